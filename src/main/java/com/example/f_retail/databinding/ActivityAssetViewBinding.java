/*
 * Binds the activity_asset_view layout. The inflate methods create the view tree, and bind checks
 * for the required trade_assets_layout child; if that child is absent, bind throws a
 * NullPointerException naming the missing resource.
 */
package com.example.f_retail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import base.stock.trade.ui.widget.OmnibusStockCapitalView;

import com.example.f_retail.R;

public final class ActivityAssetViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final OmnibusStockCapitalView tradeAssetsLayout;

  private ActivityAssetViewBinding(@NonNull FrameLayout rootView,
      @NonNull OmnibusStockCapitalView tradeAssetsLayout) {
    this.rootView = rootView;
    this.tradeAssetsLayout = tradeAssetsLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAssetViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAssetViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view afterwards, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_asset_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAssetViewBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of the labeled block skips the constructor and leaves id holding the lookup
    // that failed, for use in the error message.
    missingId: {
      id = R.id.trade_assets_layout;
      OmnibusStockCapitalView tradeAssetsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tradeAssetsLayout == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type throws ClassCastException here.
      return new ActivityAssetViewBinding((FrameLayout) rootView, tradeAssetsLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
