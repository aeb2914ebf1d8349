/*
 * Base holder for tab items; subclasses decide what a click does with the bound data.
 */
package com.quaroza.stockdetail.ui.widget;

import android.content.Context;
import android.view.View;

import base.stock.widget.SimpleViewHolder;

public abstract class TabViewHolder<T> extends SimpleViewHolder {
  public TabViewHolder(View itemView) {
    super(itemView);
  }

  public void bindData(T data) {
    // Each bind replaces the listener, so a reused view acts on its latest data.
    itemView.setOnClickListener(view -> onClickItem(itemView.getContext(), data));
  }

  public abstract void onClickItem(Context context, T data);
}
