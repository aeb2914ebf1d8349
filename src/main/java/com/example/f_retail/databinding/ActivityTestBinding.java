/*
 * Wraps the test layout: a LinearLayout root with an AssetsValueTextView and two TextViews.
 * inflate creates the tree and bind looks each view up in a fixed order, building the binding only
 * if all three are found.
 */
package com.example.f_retail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import base.stock.trade.ui.widget.AssetsValueTextView;

import com.example.f_retail.R;

public final class ActivityTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the widget class itself, so its own methods are reachable without a cast.
   */
  @NonNull
  public final AssetsValueTextView tv;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvOpen;

  private ActivityTestBinding(@NonNull LinearLayout rootView, @NonNull AssetsValueTextView tv,
      @NonNull TextView tvBack, @NonNull TextView tvOpen) {
    this.rootView = rootView;
    this.tv = tv;
    this.tvBack = tvBack;
    this.tvOpen = tvOpen;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params; attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Lookups run in the order tv, tv_back, tv_open, and id always holds the one being searched.
    // If several are missing, the exception names the first: with tv_back and tv_open both absent,
    // it names tv_back.
    missingId: {
      id = R.id.tv;
      AssetsValueTextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      id = R.id.tv_back;
      TextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tv_open;
      TextView tvOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvOpen == null) {
        break missingId;
      }

      return new ActivityTestBinding((LinearLayout) rootView, tv, tvBack, tvOpen);
    }
    // Reached only through a break, with id set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
