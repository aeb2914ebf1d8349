/*
 * Binds a list of index items into rows that show date, actual value, forecast and change rate.
 * onCreateViewHolder inflates one row layout, onBindViewHolder hands the item at that position to
 * the holder, and the holder parses and formats the item's string fields.
 */
package com.quaroza.quote.ui.market;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.stock.tools.NumberUtil;
import base.stock.tools.view.ViewUtil;
import base.stock.widget.SimpleViewHolder;

import com.quaroza.kernel.data.quote.MarketUSIndex;
import com.quaroza.quote.R;
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter;

public class USStockGlobalIndexDetailAdapter extends RecyclerArrayAdapter<MarketUSIndex.Item, USStockGlobalIndexDetailAdapter.GlobalIndexHolder> {

  @Override
  public GlobalIndexHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new GlobalIndexHolder(ViewUtil.newInstance(parent, R.layout.list_item_usstock_global_index_detail));
  }

  @Override
  public void onBindViewHolder(GlobalIndexHolder holder, int position) {
    holder.bindData(get(position));
  }

  /**
   * Looks up the four text views once per inflated row, so rebinding only sets text.
   */
  class GlobalIndexHolder extends SimpleViewHolder {

    TextView dateView;
    TextView actualView;
    TextView forecastView;
    TextView changeView;

    public GlobalIndexHolder(View itemView) {
      super(itemView);
      dateView = (TextView) itemView.findViewById(R.id.date_tv);
      actualView = (TextView) itemView.findViewById(R.id.actual_tv);
      forecastView = (TextView) itemView.findViewById(R.id.forecast_tv);
      changeView = (TextView) itemView.findViewById(R.id.change_tv);
    }

    public void bindData(final MarketUSIndex.Item item) {
      dateView.setText(item.getDate());
      // Actual and forecast are strings parsed with parseFloatNaN and then formatted with the same
      // 2, 2 arguments. The change rate goes through the same parser into a percentage string and
      // takes the item's own change color.
      actualView.setText(NumberUtil.floatToStringWithUnit(NumberUtil.parseFloatNaN(item.getActual()), 2, 2));
      forecastView.setText(NumberUtil.floatToStringWithUnit(NumberUtil.parseFloatNaN(item.getForecast()), 2, 2));
      changeView.setText(NumberUtil.doubleToPercentageString(NumberUtil.parseFloatNaN(item.getChangeRate())));
      changeView.setTextColor(item.getChangeColor());
    }

  }
}
