/*
 * Portrait version of the stock drawer. It supplies its own root layout and shows the list name
 * only while the search adapter is installed. It also installs a portfolio adapter that fills
 * itself from the market list, or from the full watch list when that list is empty. Item clicks go
 * through a listener stored on the view.
 */
package com.quaroza.stockdetail.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.AdapterView;

import com.quaroza.kernel.KernelService;
import com.quaroza.stockdetail.R;

public class StockPortraitDrawerView extends StockDrawerView {
  private AdapterView.OnItemClickListener onItemClickListener;

  public StockPortraitDrawerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected int getRootLayoutId() {
    return R.layout.layout_stock_detail_portrait_drawer;
  }

  @Override public void installSearchAdapter() {
    super.installSearchAdapter();
    currentListName.setVisibility(VISIBLE);
  }

  @Override public void installPortfolioAdapter() {
    currentListName.setVisibility(GONE);
    btnCancel.setVisibility(GONE);
    // The adapter is created on the first install and kept afterwards, so switching back from
    // search reuses the same instance and its data.
    if (portfolioAdapter == null) {
      portfolioAdapter = new PortfolioPortraitAdapter(getContext());
    }
    stockList.setAdapter(portfolioAdapter);
  }

  @Override public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
    // The lambda reads the field at each click, so a later call to this method replaces the
    // listener the list already holds.
    stockList.setOnItemClickListener(
        (parent, view, position, id) -> this.onItemClickListener.onItemClick(parent, view, position, id));
  }

  @Override public void notifySearchDataSetChanged() {
    searchAdapter.notifyDataSetChanged();
  }

  @Override public void onPause() {
    Handler handler = getHandler();
    // The handler is the window's, shared with every view in it, so only this drawer's queued
    // poll is removed.
    if (handler != null && handler.hasMessages(0)) {
      stopScheduleTask();
    }
  }

  class PortfolioPortraitAdapter extends PortfolioAdapter {
    PortfolioPortraitAdapter(Context context) {
      super(context);
    }

    @Override public void onBufferUpdated() {
      // Market entries take precedence; the unsorted watch list is used only when there are none.
      // The base class finishes the update after the data is set.
      if (!stockMarkets.isEmpty()) {
        setData(stockMarkets);
      } else {
        setData(KernelService.getQuoteService().getAllUnsortedWatchList());
      }
      super.onBufferUpdated();
    }

    @Override public void setFilterStockListener(FilterStockListener filterStockListener) {
      super.setFilterStockListener(filterStockListener);
      // apply search with empty text
      if (!isEmpty()) {
        getFilter().filter(null);
      }
    }
  }
}
