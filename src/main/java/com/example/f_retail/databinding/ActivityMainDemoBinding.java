/*
 * Binds the activity_main_demo layout, whose LinearLayout root holds four required TextViews.
 * inflate creates the tree, and bind looks up each child in turn, throwing a NullPointerException
 * that names the first id not found.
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

import com.example.f_retail.R;

public final class ActivityMainDemoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView sdkDevTools;

  @NonNull
  public final TextView textSdkDevDemo;

  @NonNull
  public final TextView textViewTokenStatus;

  @NonNull
  public final TextView tvCompileTime;

  private ActivityMainDemoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView sdkDevTools, @NonNull TextView textSdkDevDemo,
      @NonNull TextView textViewTokenStatus, @NonNull TextView tvCompileTime) {
    this.rootView = rootView;
    this.sdkDevTools = sdkDevTools;
    this.textSdkDevDemo = textSdkDevDemo;
    this.textViewTokenStatus = textViewTokenStatus;
    this.tvCompileTime = tvCompileTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainDemoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView after inflating, so attachToParent with a null parent throws.
    View root = inflater.inflate(R.layout.activity_main_demo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainDemoBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so when a break exits the block, id names the view that
    // was missing. For example, if sdk_dev_tools exists but text_sdk_dev_demo does not, the
    // message names text_sdk_dev_demo, and the later ids are never looked up.
    missingId: {
      id = R.id.sdk_dev_tools;
      TextView sdkDevTools = ViewBindings.findChildViewById(rootView, id);
      if (sdkDevTools == null) {
        break missingId;
      }

      id = R.id.text_sdk_dev_demo;
      TextView textSdkDevDemo = ViewBindings.findChildViewById(rootView, id);
      if (textSdkDevDemo == null) {
        break missingId;
      }

      id = R.id.textView_token_status;
      TextView textViewTokenStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewTokenStatus == null) {
        break missingId;
      }

      id = R.id.tv_compile_time;
      TextView tvCompileTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCompileTime == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException.
      return new ActivityMainDemoBinding((LinearLayout) rootView, sdkDevTools, textSdkDevDemo,
          textViewTokenStatus, tvCompileTime);
    }
    // getResourceName gives the id in its full package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
