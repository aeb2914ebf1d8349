/*
 * Draws two lines from a MarketUSIndex, the actual and forecast values of each item, plus a dashed
 * horizontal line at the mean of the actual values. setGlobalIndexData builds the series, placing
 * item 0 at the highest x index, and drops the forecast line when its values sum to zero.
 * calcMinMax turns the stored mean into pixel coordinates, and onDraw paints that line over the
 * base chart. A long press starts highlighting under the finger. Moves keep the highlight
 * following the finger, and lifting or cancelling clears it, with each step reported to the
 * OnHoldListener together with the mean.
 */
package com.quaroza.quote.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;

import base.stock.chart.utils.GestureDetector2;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;

import com.github.mikephil.charting.mod.charts.LineChart;
import com.github.mikephil.charting.mod.data.LineData;
import com.github.mikephil.charting.mod.data.LineDataSet;
import com.quaroza.kernel.data.chart.Entry;
import com.quaroza.kernel.data.chart.Highlight;
import com.quaroza.kernel.data.quote.MarketUSIndex;
import com.quaroza.quote.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GlobalIndexChart extends LineChart {

  OnHoldListener onHoldListener;
  protected GestureDetector2 gestureDetector;
  protected LongGestureListener listener;
  protected boolean inLongPress = false;

  /**
   * Receives the hold state, the highlighted x index (-1 when no point lies under the touch) and
   * the actual mean on every highlight update.
   */
  interface OnHoldListener {

    public void onHold(boolean inLongPress, int index, float actualMean);
  }

  public OnHoldListener getOnHoldListener() {
    return onHoldListener;
  }

  public void setOnHoldListener(OnHoldListener onHoldListener) {
    this.onHoldListener = onHoldListener;
  }

  public GlobalIndexChart(Context context, AttributeSet attrs) {
    super(context, attrs);
    initLineChart();
  }

  public GlobalIndexChart(Context context) {
    this(context, null);
  }

  private void initLineChart() {
    // At most 24 visible values, the same item count GlobalIndexChartLayout requires of its data.
    setMaxVisibleValueCount(24);
    setDescription("");
    setNoDataText("");
    setAutoAdjustYRangeEnabled(true);
    setFixYLabelsEnabled(false);
    setDrawGridBackground(false);
    setStartAtZero(false);
    setDrawHorizontalGrid(false);
    setDrawVerticalGrid(false);
    setDrawLegend(false);
    setHardwareAccelerated(GlobalIndexChart.class, false);
    setTouchEnabled(true);
    setDrawXLabels(false);
    setDrawYLabels(false);
    setBackgroundColor(
        ResourceUtil.getColorFromTheme(getContext(), android.R.attr.colorBackground));
    setDrawYValues(false);
    // The detector feeds LongGestureListener, the only place in this class that sets inLongPress
    // to true.
    listener = new LongGestureListener();
    gestureDetector = new GestureDetector2(getContext(), listener);
    meanPaint.setColor(ResourceUtil.getColor(getContext(), R.color.grey_8));
    meanPaint.setStrokeWidth(3);
    // The mean line is drawn as 5 px dashes with 5 px gaps.
    meanPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));

  }

  @Override
  public void prepare() {
    // Clears the inherited fixed-Y flag before the base preparation, so every prepare starts with
    // fixed Y values off.
    mFixedYValues = false;
    super.prepare();
  }

  public void setGlobalIndexData(MarketUSIndex marketEuropeIndex) {
    // Clears the previous chart and touch state before the new series are built.
    reset();
    refreshTouch();
    List<Entry> actualEntries = new ArrayList<>();
    List<Entry> forecastEntries = new ArrayList<>();
    List<String> labels = new ArrayList<>();
    int count = marketEuropeIndex.getItems().length;
    for (int i = 0; i < count; i++) {
      labels.add(marketEuropeIndex.getItems()[i].getDate());
      // Item i goes to x index count - i - 1, so with 3 items item 0 lands at x 2 and item 2 at x
      // 0. The reversals below then put the entries and labels in ascending x order.
      actualEntries.add(new Entry(NumberUtil.parseFloat(marketEuropeIndex.getItems()[i].getActual()),
          count - i - 1));
      forecastEntries.add(
          new Entry(NumberUtil.parseFloat(marketEuropeIndex.getItems()[i].getForecast()),
              count - i - 1));
    }
    Collections.reverse(actualEntries);
    Collections.reverse(forecastEntries);
    Collections.reverse(labels);
    LineDataSet actualLine = new LineDataSet(actualEntries, "actual");
    actualLine.setLineWidth(1);
    actualLine.setColor(ResourceUtil.getColorFromTheme(getContext(), base.stock.R.attr.actualColor));
    actualLine.setDrawCircles(false);
    LineDataSet forecastLine = new LineDataSet(forecastEntries, "forecast");
    forecastLine.setLineWidth(1);
    forecastLine.setColor(ResourceUtil.getColorFromTheme(getContext(), base.stock.R.attr.forecastColor));
    forecastLine.setDrawCircles(false);
    List<LineDataSet> lines = new ArrayList<>();
    lines.add(actualLine);
    lines.add(forecastLine);
    LineData lineData = new LineData(labels, lines);
    setData(lineData);
    // Plain mean of the actual series, stored for the dashed line and for the hold callback.
    actualMean = actualLine.getSum() / actualLine.size();
    // A forecast sum of exactly zero, for example when all forecasts are zero, rebuilds the data
    // with the actual line alone.
    if (forecastLine.getSum() == 0) {
      lines.remove(forecastLine);
      LineData newData = new LineData(labels, lines);
      setData(newData);
    }
  }

  /**
   * Mean-line state: meanPaint is styled in initLineChart, and meanLine holds startX, startY, endX
   * and endY in view pixels.
   */
  Paint meanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  float actualMean = 0.f;
  float[] meanLine = new float[4];

  @Override
  protected void calcMinMax(boolean fixedValues) {
    super.calcMinMax(fixedValues);
    // horizontal line across the chart at the height of the actual mean
    meanLine[0] = 0;
    // getViewYValue gives the mean's fraction of the Y range, and pixel Y grows downward, so that
    // fraction is subtracted from the height. With min 10, max 20 and mean 15 the fraction is 0.5,
    // and the line sits at half the height.
    meanLine[1] = (float) (getHeight() - getViewYValue(actualMean) * getHeight());
    meanLine[2] = getWidth();
    meanLine[3] = meanLine[1];
  }

  private double getViewYValue(float yValue) {
    return (yValue - getYMin()) / (getYMax() - getYMin());
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Drawn after super.onDraw so the dashed line lies over the series.
    mDrawCanvas.save();
    mDrawCanvas
        .drawLine(meanLine[0], meanLine[1], meanLine[2], meanLine[3], meanPaint);
    mDrawCanvas.restore();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Every event reaches the detector first so it can recognise a long press.
    gestureDetector.onTouchEvent(event);

    final int action = MotionEventCompat.getActionMasked(event);
    switch (action) {
      case MotionEvent.ACTION_MOVE:
        // Before a long press, moves do not highlight, although the event is still consumed below.
        if (inLongPress) {
          highlightTouchPoint(event);
        }
        break;

      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // Lets scrolling parents intercept again. The final highlightTouchPoint, with inLongPress
        // now false, clears the highlight and tells the listener the hold ended.
        getParent().requestDisallowInterceptTouchEvent(false);
        inLongPress = false;
        highlightTouchPoint(event);
    }

    // Returning true keeps this view receiving the rest of every gesture.
    return true;
  }

  private void highlightTouchPoint(MotionEvent event) {
    Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
    if (h != null) {
      highlightValues(new Highlight[]{h});
    }
    // Outside a long press any highlight is removed, including one set just above.
    if (!inLongPress) {
      highlightValues(null);
    }
    if (onHoldListener != null) {
      onHoldListener.onHold(inLongPress, h == null ? -1 : h.getXIndex(), actualMean);
    }
  }

  private class LongGestureListener extends GestureDetector2.SimpleOnGestureListener {

    @Override
    public void onLongPress(MotionEvent e) {
      inLongPress = true;
      // Stops parent views from taking over the drag while the finger moves along the chart.
      getParent().requestDisallowInterceptTouchEvent(true);
      highlightTouchPoint(e);
    }
  }
}
