/*
 * Wraps the simple data layout: a ScrollView root and a single TextView. inflate creates the tree
 * and bind finds the TextView by id, throwing if it is absent.
 */
package com.example.f_retail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.f_retail.R;

public final class ActivitySimpleDataBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView tvSampleData;

  private ActivitySimpleDataBinding(@NonNull ScrollView rootView, @NonNull TextView tvSampleData) {
    this.rootView = rootView;
    this.tvSampleData = tvSampleData;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimpleDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimpleDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent supplies layout params without attaching; with attachToParent true the
    // parent must not be null.
    View root = inflater.inflate(R.layout.activity_simple_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimpleDataBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.tv_sample_data;
      // Returns null when no view below the root has this id; a view of another class fails with
      // ClassCastException when assigned to TextView.
      TextView tvSampleData = ViewBindings.findChildViewById(rootView, id);
      if (tvSampleData == null) {
        break missingId;
      }

      return new ActivitySimpleDataBinding((ScrollView) rootView, tvSampleData);
    }
    // Resolves the id to its full resource name, in the package:id/name form, so the exception
    // names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
