/*
 * Wraps a GlobalIndexChart with four axis date labels and a banner that shows the date, forecast,
 * actual value and actual mean of the point held on the chart. setData accepts only an index with
 * exactly 24 items. It fills the labels and the chart, then registers this layout as the chart's
 * hold listener. onHold maps the chart's x index back to an item and then fills or clears the
 * banner.
 */
package com.quaroza.quote.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;

import com.quaroza.kernel.data.quote.MarketUSIndex;
import com.quaroza.quote.R;

public class GlobalIndexChartLayout extends FrameLayout implements
    GlobalIndexChart.OnHoldListener {

  TextView dateTv1, dateTv2, dateTv3, dateTv4, dateBannerTv, dateForecastTv, dateActualTv, dateActualMeanTv;
  GlobalIndexChart lineChart;
  MarketUSIndex marketUSIndex;

  public GlobalIndexChartLayout(Context context) {
    this(context, null);
  }

  public GlobalIndexChartLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GlobalIndexChartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Children are inflated straight into this FrameLayout, and onFinishInflate looks them up
    // afterwards.
    final LayoutInflater inflater = LayoutInflater.from(context);
    inflater.inflate(R.layout.layout_global_index_chart, this, true);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    dateTv1 = (TextView) findViewById(R.id.date_tv1);
    dateTv2 = (TextView) findViewById(R.id.date_tv2);
    dateTv3 = (TextView) findViewById(R.id.date_tv3);
    dateTv4 = (TextView) findViewById(R.id.date_tv4);
    dateBannerTv = (TextView) findViewById(R.id.banner_date_tv);
    dateForecastTv = (TextView) findViewById(R.id.banner_forecast_tv);
    dateActualTv = (TextView) findViewById(R.id.banner_actual_tv);
    dateActualMeanTv = (TextView) findViewById(R.id.banner_actual_mean_tv);
    lineChart = (GlobalIndexChart) findViewById(R.id.line_chart);
  }

  public void setData(MarketUSIndex marketUSIndex) {
    this.marketUSIndex = marketUSIndex;
    // The data is stored even when rejected: a null index, no items, or any count other than 24
    // leaves the labels and chart unchanged.
    if (marketUSIndex == null || marketUSIndex.getItems() == null
        || marketUSIndex.getItems().length != 24) {
      return;
    }
    // Labels run left to right over items 23, 15, 8 and 0, which the chart places at x indices 0,
    // 8, 15 and 23. Each label shows the first seven characters of the item's date.
    dateTv1.setText(marketUSIndex.getItems()[23].getDate().substring(0, 7));
    dateTv2.setText(marketUSIndex.getItems()[15].getDate().substring(0, 7));
    dateTv3.setText(marketUSIndex.getItems()[8].getDate().substring(0, 7));
    dateTv4.setText(marketUSIndex.getItems()[0].getDate().substring(0, 7));

    lineChart.setGlobalIndexData(marketUSIndex);
    lineChart.setOnHoldListener(this);
  }

  @Override
  public void onHold(boolean inLongPress, int index, float actualMean) {
    // Ending a hold, or an index of -1 or beyond the items, blanks every banner field.
    if (!inLongPress || marketUSIndex.getItems() == null || index < 0
        || index >= marketUSIndex.getItems().length) {
      dateBannerTv.setText("");
      dateForecastTv.setText("");
      dateActualTv.setText("");
      dateActualMeanTv.setText("");
      return;
    }
    // Reverses the chart's mapping of item i to x index count - i - 1: with 24 items, x index 0
    // reads items[23] and x index 23 reads items[0].
    MarketUSIndex.Item item = marketUSIndex.getItems()[marketUSIndex.getItems().length - 1
        - index];
    dateBannerTv.setText(ResourceUtil.getString(R.string.common_date_s, item.getDate()));
    float forecast = NumberUtil.parseFloatNaN(item.getForecast());
    dateForecastTv.setText(ResourceUtil.getString(R.string.common_fcst_s,
        NumberUtil.floatToStringWithUnit(
            forecast, 2, 2)));
    float actual = NumberUtil.parseFloatNaN(item.getActual());
    dateActualTv.setText(ResourceUtil.getString(R.string.common_act_s,
        NumberUtil.floatToStringWithUnit(actual, 2, 2)));
    dateActualMeanTv.setText(ResourceUtil.getString(R.string.common_actual_avg_s,
        NumberUtil.doubleBigToStringWithUnit(actualMean, 2, 2)));
  }
}
