/*
 * A candlestick price chart view that extends the base stock chart. For the visible index range it
 * works out the y range from candle highs and lows, or from mid prices in yield mode, widened by
 * comparison series and indicator values. It then draws either candle bodies or a close-price line
 * with a gradient fill, plus overlays: gap bands, trading-session shading, min/max flags, trend
 * lines, records and company action markers. Touch handling snaps horizontal translation to whole
 * data steps and carries the leftover pixels into the next pass. Reaching the left edge sends one
 * history-load request, and that request is re-armed when notifyDataSetChanged delivers new data.
 */
package base.stock.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import base.stock.chart.data.CandleStyle;
import base.stock.chart.data.ChartMode;
import base.stock.chart.data.CompanyActionMarker;
import base.stock.chart.dataprovider.CandleChartDataProvider;
import base.stock.chart.render.CompanyActionMarkerRenderer;
import base.stock.chart.render.HighlightRendererCandleChart;
import base.stock.chart.render.OnDayHourMinClickWidget;
import base.stock.chart.render.PriceAlertClickWidget;
import base.stock.chart.render.TrendLineRender;
import base.stock.chart.render.XAxisRendererCandleChart;
import base.stock.chart.render.YAxisRendererCandleChart;
import base.stock.chart.utils.ChartConditionUtil;
import base.stock.chart.utils.ChartDataProvider;
import base.stock.chart.utils.ChartDataUtils;
import base.stock.data.ChartPeriod;
import base.stock.data.config.ColorConfigs;
import base.stock.tools.LanguageUtil;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.view.Toasts;

import com.github.mikephil.charting.mod.R;
import com.github.mikephil.charting.mod.renderer.XAxisRenderer;
import com.garvidex.IndexType;
import com.garvidex.interfaces.IChartIndex;
import com.garvidex.type.Calculator;
import com.quaroza.chart.config.ChartConfig;
import com.quaroza.kernel.data.chart.CandleData;
import com.quaroza.kernel.data.chart.CandleEntry;
import com.quaroza.kernel.data.chart.Entry;
import com.quaroza.stock.utils.ChartResourceUtils;

import entrties.ResultEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class CandleChart extends BaseStockChart<CandleData> implements CandleChartDataProvider {

  /**
   * Fill paint for gap bands; its color comes from the candle_chart_gap color resource.
   */
  protected Paint gapPaint;
  /**
   * X scale in force at the last translation snap in limitTransAndScale; 0 means there is no
   * remainder to carry over.
   */
  protected float dxStep;
  /**
   * Pixel remainder left over after snapping translation to whole data steps; it is added back on
   * the next limitTransAndScale pass and rescaled if the x scale changed.
   */
  protected float dxRemain;
  // The Arrow Width
  public static final int ARROW_WIDTH = DensityUtil.dp2px(34f);
  // Space between the flag text and its arrow
  public static final int TEXT_ARROW_SPACE = 15;
  /**
   * Vertical spread of each arrowhead barb in pixels: one barb goes 10 px above the shaft and one
   * 10 px below.
   */
  public static final int ARROW_HEIGHT = 10;
  /**
   * Fraction of the data range added as padding, half above the max and half below the min; for
   * prices 90..110 the padding is 20 * 0.2 / 2 = 2, giving a y range of 88..112.
   */
  public static final float MAX_ZOOM = 0.2f;
  private TrendLineRender trendLineRender;
  private BaseStockChart.onIndexChangeListener onIndexChangeListener;
  /**
   * Holds [minX, minPrice, maxX, maxPrice] in data units as set by updateVisibleDataMinMax;
   * drawMinMaxFlag converts it to pixels in place, and the next calcEntriesMinMax refills it.
   */
  private float[] visibleDataMaxMinPosition = new float[4];
  /**
   * Formatted price texts for the min and max flags; they are refreshed only when the stored min
   * or max value changes.
   */
  private String minFlagText = "";
  private String maxFlagText = "";
  /**
   * Set when a history request is sent from the left edge so that later left-edge events do not
   * send more requests; notifyDataSetChanged clears it.
   */
  private boolean loadingHistoryData = false;
  private OnLoadHistoryDataListener onLoadHistoryDataListener;
  /**
   * Chart whose progress indicator is hidden when new data arrives.
   */
  private CandleIndexChart parentChart;

  private boolean drawGap = true;
  /**
   * With STROKE, rising candle bodies are drawn hollow and other bodies are filled.
   */
  private CandleStyle candleStyle = CandleStyle.STROKE;

  /**
   * Reused for each candle body so that drawing allocates no rect per candle.
   */
  private RectF rect = new RectF();

  private CompanyActionMarkerRenderer companyActionMarker;

  /**
   * Called with the current data when the user scrolls the chart to its leftmost position.
   */
  public interface OnLoadHistoryDataListener {

    void onLoadHistory(CandleData refData);
  }

  public CandleChart(Context context) {
    this(context, null);
  }

  /**
   * Switches to the advisor layout; isShowPeriodName also returns true after this call.
   */
  public void setAdvisorMode() {
    isAdvisorMode = true;
    initAdviosMode();
  }

  /**
   * Unfilled price gaps in data units: left is the gap's x, right equals left, and top/bottom are
   * the remaining price bounds; the list is ordered from newest gap to oldest.
   */
  private List<RectF> gaps = new ArrayList<>();
  /**
   * Session shading ranges in x units, built by updateMarketChartLineShadow from entry type codes
   * 1, 3 and 5 and spanning the content rect height.
   */
  private ArrayList<RectF> preMarketShadowRectFs = new ArrayList<>();
  private ArrayList<RectF> afterHourShadowRectFs = new ArrayList<>();
  private ArrayList<RectF> overnightShadowRectFs = new ArrayList<>();
  /**
   * Scratch rects that receive transformed pixel copies, so the stored data-unit rects are left
   * untouched.
   */
  private RectF drawableGap = new RectF();
  private RectF drawableMarketShadow = new RectF();
  protected Paint mRiseLinePaint;
  protected Paint mEqualLinePaint;
  protected Paint mDownLinePaint;
  private boolean isAdvisorMode = false;
  protected Paint mMaxMinFlagPaint;
  private boolean drawMinMaxFlag = true;
  protected Paint mParamsPaint;
  /**
   * Vertical gradient for the fill under the line, cached until the view height changes.
   */
  protected LinearGradient duringMarketLineShader;
  protected int duringMarketLineShaderHeight;
  /**
   * End color of that gradient; it is set to the chart background color.
   */
  protected int filledColorEnd;

  /**
   * Removes all company action markers.
   */
  public void clearMarket() {
    companyActionMarker.clear();
  }

  /**
   * Toggles trend lines and returns the new state. When they become enabled, a toast says they
   * only apply to daily periods or do not apply to line style, but the animation still starts;
   * drawStockData draws them only in candle mode on daily periods.
   */
  public boolean toggleTrendLine() {
    trendLineRender.toggleTrendLine();
    if (trendLineRender.isEnable()) {
      if (getData() != null && !ChartPeriod.isDayK(getData().getPeriod())) {
        Toasts.show(R.string.common_trendline_only_support_to_daily);
      } else if (candleStyle == CandleStyle.LINE) {
        Toasts.show(R.string.common_this_candle_pattern_does_not);
      }
      trendLineRender.startAnimate();
    }
    invalidate();
    return trendLineRender.isEnable();
  }

  /**
   * Uses postInvalidate so the request is queued on the view's message loop.
   */
  public void setTrendLineEnable(boolean trendLineEnable){
    trendLineRender.setEnable(trendLineEnable);
    postInvalidate();
  }

  public boolean isTrendLineEnabled() {
    return trendLineRender.isEnable();
  }

  public String getTrendLineMessage() {
    return trendLineRender.getTrendLineMessage();
  }

  /**
   * Landscape uses the candle-specific x renderer and shows x labels; portrait uses the plain
   * renderer and hides them. Offsets are recalculated because label visibility changes the space
   * the labels reserve.
   */
  public void adjustXLabelRenderer(boolean landscape) {
    if (landscape) {
      xAxisRenderer = new XAxisRendererCandleChart(this);
    } else {
      xAxisRenderer = new XAxisRenderer(CandleChart.this);
    }
    setDrawXLabels(landscape);
    calculateOffsets();
  }

  @Override
  public LinkedHashMap<String, Pair<String, Integer>> generateHighlightInfoTexts(int index) {
    LinkedHashMap<String, Pair<String, Integer>> texts = new LinkedHashMap<>();
    double preClose = getData().getFirstPreClose();

    CandleEntry e = (CandleEntry) getEntry(index);
    CandleEntry ePre = (CandleEntry) getEntry(index - 1);
    if (e != null) {
      int colorOpen = textColor;
      int colorClose = textColor;
      int colorHigh = textColor;
      int colorLow = textColor;
      if (ePre != null) {
        preClose = ePre.getClose();
      }
      if (!Double.isNaN(preClose)) {
        colorOpen = ChartDataProvider.getInstance().getDisplayColor(Double.compare(e.getOpen(), preClose));
        colorClose = ChartDataProvider.getInstance().getDisplayColor(Double.compare(e.getClose(), preClose));
        colorHigh = ChartDataProvider.getInstance().getDisplayColor(Double.compare(e.getHigh(), preClose));
        colorLow = ChartDataProvider.getInstance().getDisplayColor(Double.compare(e.getLow(), preClose));
      }

      String timeZone = ChartDataProvider.getInstance().getTimeZone(getData().getContract());
      String date = TimeUtil.toDate(e.time, timeZone);
      // The first entry has no predecessor, so its own time is used as the last entry time.
      long lastEntryTime = ePre == null ? e.time : ePre.time;
      texts.put("entry_time", new Pair<>(String.valueOf(e.time), 0));
      texts.put("last_entry_time", new Pair<>(String.valueOf(lastEntryTime), 0));
      // The "week" key holds HH:mm text in this branch, month text in the next branch, and a
      // weekday name otherwise.
      if (getData().isMinuteKLine() || getData().getPeriod() == ChartPeriod.ONE_MONTH) { // 如果是日内，展示时间
        String week = TimeUtil.toString(e.time, "HH:mm", timeZone);
        texts.put("date", new Pair(date, textColor));
        texts.put("week", new Pair(week, textColor));
      } else if (getData().getPeriod() == ChartPeriod.monthK
          || getData().getPeriod() == ChartPeriod.seasonK
          || getData().getPeriod() == ChartPeriod.yearK
          || getData().getPeriod() == ChartPeriod.FIVE_YEAR) {
        String month = TimeUtil.toMonth(e.time, timeZone); //月
        texts.put("date", new Pair(date, textColor));
        texts.put("week", new Pair<>(month, textColor));
      } else {
        String week = TimeUtil.toWeekCN(e.time, timeZone); // 星期
        texts.put("date", new Pair(date, textColor));
        texts.put("week", new Pair<>(week, textColor));
      }
      String high = contract.formatPrice(e.getHigh());
      String low = contract.formatPrice(e.getLow());
      String open = contract.formatPrice(e.getOpen());
      String close = contract.formatPrice(e.getClose());
      String amount = NumberUtil.doubleBigToStringWithUnit(e.getAmount().doubleValue(), 2, 2);
      // Digital currency volumes are shown with 4 decimals instead of being shortened with a unit
      // suffix.
      String volume = contract.isDigiccy()
          ? NumberUtil.formatNumber(e.getVolume(), 4)
          : NumberUtil.doubleBigToStringWithUnit(e.getVolume(), 2, 2);

      texts.put("high", new Pair<>(high, colorHigh));
      texts.put("low", new Pair<>(low, colorLow));
      texts.put("open", new Pair<>(open, colorOpen));
      texts.put("close", new Pair<>(close, colorClose));
      // Without a valid baseline, the change ratio shows "--%" in the default color.
      if (!Double.isNaN(preClose)) {
        String ratio = NumberUtil.calcRatioString(e.getClose(), preClose);
        texts.put("changRatio", new Pair<String, Integer>(ratio, colorClose));
      } else {
        texts.put("changRatio",
            new Pair<>("--%", ColorConfigs.getDefaultColor()));
      }
      putHoldingInfo(texts, e.getClose());
      texts.put("volume", new Pair<>(
          volume,
          ResourceUtil.getColorFromTheme(getContext(), R.attr.messageColorB1)
      ));
      texts.put("amount",
          new Pair<>(
              amount,
              ResourceUtil.getColorFromTheme(getContext(), R.attr.messageColorB1)
          ));
      // Yield mode adds a date-with-weekday text, the yield at 3 decimals and the mid price at 5
      // decimals.
      if (drawYTMLine) {
        String shortDate = TimeUtil.toString(e.time, TimeUtil.CURRENT_PATTERN_DATE, timeZone);
        String week = TimeUtil.getWeekString(e.time, LanguageUtil.getAppLanguage(), timeZone);
        String date2 = String.format("%s %s", shortDate, week);
        texts.put("time", new Pair(date2, textColor));
        texts.put("ytm", new Pair<>(NumberUtil.formatNumber(e.getYTM(), 3), textColor));
        texts.put("price", new Pair<>(NumberUtil.formatNumber(e.getMid(), 5), textColor));
      }
    }
    return texts;
  }

  /**
   * Only the rising paint switches between hollow and filled; initialize passes true, so rising
   * candles start hollow. drawCandleStyleChart also sets this paint's style for each body taller
   * than 1 px.
   */
  public void setColorBlindMode(boolean colorBlind) {
    if (colorBlind) {
      //只有增长的才需要去除填充
      mRisePaint.setStyle(Paint.Style.STROKE);
    } else {
      //涨跌/持平都需要填充对应颜色
      mRisePaint.setStyle(Paint.Style.FILL);
    }
  }

  /**
   * Each call adds another clickable widget to the highlight renderer.
   */
  public void setOnDayHourMinClickListener(OnDayHourMinClickWidget.OnDayHourMinClickListener onDayHourMinClickListener) {
    highlightRenderer.addClickableWidget(new OnDayHourMinClickWidget(onDayHourMinClickListener));
  }

  public void setPriceAlertClickWidgetListener(PriceAlertClickWidget.OnPriceAlertLineClickListener priceAlertClickWidgetListener) {
    highlightRenderer.addClickableWidget(new PriceAlertClickWidget(priceAlertClickWidgetListener));
  }

  /**
   * A clickable widget can consume the event only on ACTION_DOWN while a highlight is shown on a
   * daily period. The non-short-circuit | makes sure super.onTouchEvent runs in every case.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean consume = false;
    if (getData() != null && hasHighlight() && ChartPeriod.isDayK(getData().getChartPeriod())) {
      consume = event.getActionMasked() == MotionEvent.ACTION_DOWN && highlightRenderer.isClickWidget(
          event, getIndicesToHighlight());
    }
    return super.onTouchEvent(event) | consume;
  }

  @Override
  protected void onChartMoveToLeftMost() {
    super.onChartMoveToLeftMost();
    if (!loadingHistoryData) {
      loadingHistoryData = true;
      onLoadHistoryData();
    }
  }

  @Override
  public Paint getYLabelPaint() {
    return labelB2Paint;
  }

  /**
   * With no data or no listener nothing is sent, and the loading flag stays set until
   * notifyDataSetChanged.
   */
  private void onLoadHistoryData() {
    if (getData() != null && onLoadHistoryDataListener != null) {
      onLoadHistoryDataListener.onLoadHistory(getData());
    }
  }

  public void setOnLoadHistoryDataListener(OnLoadHistoryDataListener onLoadHistoryDataListener) {
    this.onLoadHistoryDataListener = onLoadHistoryDataListener;
  }

  /**
   * The cast holds because initialize installs a HighlightRendererCandleChart.
   */
  public void setChartTagChangeListener(
      HighlightRendererCandleChart.ChartTagChangeListener chartTagChangeListener) {
    ((HighlightRendererCandleChart) highlightRenderer).setChartTagChangeListener(chartTagChangeListener);
  }

  public CandleChart(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize(context);
  }

  /**
   * dxAdjustScale is set before super so that the next limitTransAndScale pass skips snapping and
   * drops any stale remainder. After the refresh, the history flag is re-armed, the parent's
   * progress is hidden and the gap bands are recomputed.
   */
  @Override
  public void notifyDataSetChanged() {
    dxAdjustScale = true;
    super.notifyDataSetChanged();
    loadingHistoryData = false;
    if (parentChart != null) {
      parentChart.hideProgress();
    }
    updateGap();
  }

  /**
   * Creates the line, flag and gap paints, then sets up the portrait layout, renderers and y label
   * formatting. setColorBlindMode is called after the paints are built and makes rising bodies
   * hollow by default.
   */
  public void initialize(Context context) {
    indexType = IndexType.MA;

    mRiseLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mRiseLinePaint.setStyle(Paint.Style.FILL);
    mRiseLinePaint.setColor(riseColor);
    mRiseLinePaint.setStrokeWidth(lineWidth);

    mEqualLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mEqualLinePaint.setStyle(Paint.Style.FILL);
    mEqualLinePaint.setColor(equalColor);
    mEqualLinePaint.setStrokeWidth(lineWidth);

    mDownLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mDownLinePaint.setStyle(Paint.Style.FILL);
    mDownLinePaint.setColor(downColor);
    mDownLinePaint.setStrokeWidth(lineWidth);

    mParamsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mParamsPaint.setStyle(Paint.Style.FILL);
    mParamsPaint.setColor(ChartDataProvider.getInstance().getTextColorPrimary(getContext()));
    mParamsPaint.setStrokeWidth(lineWidth);
    mParamsPaint.setTextSize(labelTextSizeLandscape);
    mParamsPaint.setTextAlign(Paint.Align.LEFT);
    mParamsPaint.setTypeface(ResourceUtil.getDefaultFont(getContext()));

    gapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    gapPaint.setStyle(Paint.Style.FILL);
    gapPaint.setColor(
        ContextCompat.getColor(context, R.color.candle_chart_gap));

    mMaxMinFlagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mMaxMinFlagPaint.setStyle(Paint.Style.FILL);
    mMaxMinFlagPaint.setColor(ChartDataProvider.getInstance().getTextColorPrimary(getContext()));
    mMaxMinFlagPaint.setStrokeWidth(lineWidth);
    mMaxMinFlagPaint.setTextSize(DensityUtil.dp2px(11f));
    mMaxMinFlagPaint.setTextAlign(Paint.Align.LEFT);
    mMaxMinFlagPaint.setTypeface(ResourceUtil.getDefaultFont(getContext()));

    setColorBlindMode(true);
    this.setStartAtZero(false);
    initPortraitMode();
    // The top offset is forced to 0 after initPortraitMode has applied its own settings.
    mOffsetTop = 0;
    highlightRenderer = new HighlightRendererCandleChart(this);
    highlightRenderer.setDrawHighlightXLabelEnabled(true);
    highlightRenderer.setDrawHighlightYLabelEnabled(true);
    highlightRenderer.setDrawHighlightInfoEnabled(true);
    highlightRenderer.setHighlightTouchOrCurrentY(true);
    yAxisRenderer = new YAxisRendererCandleChart(this);
    xAxisRenderer.setDrawXLabels(false);
    setHardwareAccelerated(CandleChart.class, false);
    trendLineRender = new TrendLineRender(this, this);
    companyActionMarker = new CompanyActionMarkerRenderer(this);
    filledColorEnd = ChartDataProvider.getInstance().getChartBgColor(context);
    // Y-axis labels use the contract's price format for the label value; the two flag arguments
    // are ignored.
    mYLabels.setFormatValueHandler(
        (values, labelIndex, firstFlag, secondFlag) -> contract.formatPrice(values[labelIndex]));
  }

  @Override
  protected void onSetData(int stockTask, boolean hasDrawData) {
    super.onSetData(stockTask, hasDrawData);
    updateGap();
    updateMarketChartLineShadow();
    trendLineRender.prepare();
  }

  @Override
  protected void initPortraitMode() {
    super.initPortraitMode();
    setContentPaddingTop(DensityUtil.dp2px(getContext(), 0f));
    setContentPaddingBottom(DensityUtil.dp2px(getContext(), 10f));
    setOffsetTop(0);
    setOffsetBottom(0);
    mYLabels.setLabelCount(5);
  }

  @Override
  protected void initLandScapeMode() {
    super.initLandScapeMode();
    setContentPaddingTop(DensityUtil.dp2px(getContext(), 10f));
    setContentPaddingBottom(DensityUtil.dp2px(getContext(), 10f));
    setOffsetBottom(0);
    mYLabels.setLabelCount(5);
  }

  /**
   * Calls the base portrait init, not this class's override, then adds borders on all four sides
   * and 30 dp of top padding.
   */
  protected void initAdviosMode() {
    super.initPortraitMode();
    setBorderPositions(new BorderPosition[]{
        BorderPosition.TOP,
        BorderPosition.LEFT,
        BorderPosition.RIGHT,
        BorderPosition.BOTTOM
    });
    setContentPaddingTop(DensityUtil.dp2px(getContext(), 30f));
    setContentPaddingBottom(DensityUtil.dp2px(getContext(), 10f));
    setOffsetBottom(0);
  }

  public void setCandleStyle(CandleStyle candleStyle) {
    this.candleStyle = candleStyle;
    invalidate();
  }

  public CandleStyle getCandleStyle() {
    return candleStyle;
  }

  public void setDrawCompanyActionMarker(boolean drawCompanyActionMarker) {
    this.companyActionMarker.setEnabled(drawCompanyActionMarker);
    invalidate();
  }

  /**
   * The trend-line renderer's canvas follows the measured view size; its bitmap is recycled on
   * detach.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    trendLineRender.setUpCanvas(getMeasuredWidth(), getMeasuredHeight());
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    trendLineRender.recycleBitmap();
  }

  /**
   * Keeps the wick paints in step with the rise, equal and down colors refreshed by the base
   * class.
   */
  @Override
  protected void updateRiseDownColor() {
    super.updateRiseDownColor();
    mRiseLinePaint.setColor(riseColor);
    mEqualLinePaint.setColor(equalColor);
    mDownLinePaint.setColor(downColor);
  }

  @Override
  protected void drawVerticalGrid() {
    if (!mDrawVerticalGrid || mCurrentData == null || !preMarketShadowRectFs.isEmpty() || !overnightShadowRectFs.isEmpty()) {
      return;
    }

    float[] position = new float[2];
    float pre = 0;
    Rect bounds = new Rect();

    CandleData data = (CandleData) getData();
    if (data.getPeriod() == ChartPeriod.yearK) {
      super.drawVerticalGrid();
      return;
    }

    Pair<Integer, Integer> boundary = getIndexBoundary();
    Iterator<Pair<Integer, String>> iterator = data.iterator(boundary.first, boundary.second);

    while (iterator.hasNext()) {
      Pair<Integer, String> entryText = iterator.next();
      position[0] = entryText.first;
      if (mXLabels.isCenterLabelsEnabled()) {
        position[0] += 0.5f;
      }
      transformPointArray(position);
      // bounds still hold the previous label's text bounds plus margin, so a label closer than
      // that width to the previous accepted position is skipped. With the previous label at 100 px
      // and a width of 60, a label at 140 is dropped and one at 170 is kept. pre == 0 lets the
      // first label through.
      float cur = position[0] - bounds.left;
      if (cur - pre < bounds.width() && pre != 0) {
        continue;
      }
      // pre is updated before the off-screen check, so a label outside the content area still
      // counts as the previous one.
      pre = cur;

      String label = entryText.second;
      getXLabelPaint().getTextBounds(label, 0, label.length(), bounds);
      bounds.right += getXlabelMargin();

      if (position[0] < mOffsetLeft || position[0] > getWidth() - mOffsetRight) {
        continue;
      }

      mDrawCanvas.drawLine(
          position[0],
          mOffsetTop,
          position[0],
          getHeight() - mOffsetBottom,
          mGridPaint);
    }
  }

  @Override
  public int getXlabelMargin() {
    if (isLandscapeMode()) {
      return xlabelMarginLandscape;
    }
    return xlableMarginPortrait;
  }

  @Override
  protected Pair<Double, Double> calcIndexMinMax() {
    List<CandleEntry> entries = (List<CandleEntry>) getData().getEntries();
    Pair<Integer, Integer> boundary = getIndexBoundary();
    int startIndex = boundary.first;
    int endIndex = boundary.second;
    double maxIndex = 0;
    double minIndex = Float.MAX_VALUE;
    List<ResultEntry> resultEntries = (List) Calculator.getInstance().calculateWithCodeCache(indexType, entries);
    for (ResultEntry resultEntry : resultEntries) {
      float[] results = resultEntry.$();
      for (int i = 0; i < results.length; i++) {
        if (i >= startIndex && i <= endIndex && !Float.isNaN(results[i])) {
          maxIndex = Math.max(results[i], maxIndex);
          minIndex = Math.min(results[i], minIndex);
        }
      }
    }
    return new Pair<Double, Double>(minIndex, maxIndex);
  }


  @Override
  protected void calcEntriesMinMax(Pair<Double, Double> indexMinMax, boolean supportAdvisor) {
    Pair<Integer, Integer> boundary = getIndexBoundary();
    int startIndex = boundary.first;
    int endIndex = boundary.second;

    // The scan starts from max 0 and min Double.MAX_VALUE; the flag indices stay 0 if no entry is
    // visible.
    double maxEntry = 0;
    double minEntry = Double.MAX_VALUE;
    int maxEntryIndex = 0;
    int minEntryIndex = 0;
    for (Entry e : getData().getEntries()) {
      CandleEntry c = (CandleEntry) e;
      int idx = c.getXIndex();
      if (idx >= startIndex && idx <= endIndex) {
        // In yield mode both extremes come from the mid price rather than from high and low.
        if (this.drawYTMLine) {
          double by = ((CandleEntry) e).getMid();
          if (maxEntry < by) {
            maxEntry = by;
            maxEntryIndex = idx;
          }
          if (minEntry > by) {
            minEntry = by;
            minEntryIndex = idx;
          }
        } else {
          if (maxEntry < ((CandleEntry) e).getHigh()) {
            maxEntry = ((CandleEntry) e).getHigh();
            maxEntryIndex = idx;
          }
          if (minEntry > ((CandleEntry) e).getLow()) {
            minEntry = ((CandleEntry) e).getLow();
            minEntryIndex = idx;
          }
        }
      }
    }
    // Flags sit at candle centers (x + 0.5). They are recorded before comparison and indicator
    // values are merged, so they mark the main series only.
    updateVisibleDataMinMax(minEntryIndex + 0.5f, maxEntryIndex + 0.5f, (float) minEntry, (float) maxEntry);
    // Each supported comparison series is first re-aligned and rescaled onto this chart's x
    // indices, then its visible highs and lows widen the range.
    for (CandleData value : compareData.values()) {
      if (ChartConditionUtil.isSupportCompare(getData(), value)) {
        modifyCompareQuoteData(value);
        for (CandleEntry e : value.getEntries()) {
          int idx = e.getXIndex();
          if (idx >= startIndex && idx <= endIndex) {
            if (maxEntry < e.getHigh()) {
              maxEntry = e.getHigh();
            }
            if (minEntry > e.getLow()) {
              minEntry = e.getLow();
            }
          }
        }
      }
    }
    // Merging in the indicator extremes lets indicator lines drawn on this chart fit inside the
    // range.
    minEntry = (float) Math.min(indexMinMax.first, minEntry);
    maxEntry = (float) Math.max(indexMinMax.second, maxEntry);

    double max = (maxEntry - minEntry) * MAX_ZOOM / 2.0;
    updateYChartMinMax(minEntry - max, maxEntry + max);

    // The yield axis gets the same padding with a floor of 0.001, so a flat yield of 3 still gets
    // the range 2.999..3.001.
    double ytmMax = (Math.max((getData().getYytmMax() - getData().getYytmMin()) * MAX_ZOOM / 2.0, 0.001f));
    updateYTMYChartMinMax(getData().getYytmMin() - ytmMax, getData().getYytmMax() + ytmMax);

    // The override below also resets the gradient path.
    updateDeltaX();
  }

  @Override
  protected void prepareYLabels() {
    super.prepareYLabelsByMinMax(this.getYChartMin(), this.getYChartMax());
    prepareYLabelDecimals();
  }

  /**
   * Stores the marker under its date and schedules a redraw.
   */
  public void addMarker(CompanyActionMarker companyActionMarker) {
    this.companyActionMarker.put(companyActionMarker.getDate(), companyActionMarker);
    this.postInvalidate();
  }

  /**
   * Maps comparison entries onto this chart's x indices through a time key normalized to the chart
   * period. Unmatched entries continue one index past the last match, and entries before any match
   * get -1 and a NaN scale. It then picks a base entry near the left visible edge and rescales the
   * comparison closes from there so that they meet the base close at that x.
   */
  private void modifyCompareQuoteData(CandleData compareQuoteData) {
    if (getData() == null || compareQuoteData == null) {
      return;
    }
    Pair<Integer, Integer> boundary = getIndexBoundary();
    int leftIndex = boundary.first;
    List<CandleEntry> dataEntries = (List<CandleEntry>) getData().getEntries();
    List<CandleEntry> compareEntries = (List<CandleEntry>) compareQuoteData.getEntries();
    int nearestIndex = -1;
    int candidate = -1;

    // matchHelper maps time keys to x indices; it is rebuilt only when its size differs from the
    // main entry count.
    if (matchHelper.size() != dataEntries.size()) {
      for (CandleEntry e : dataEntries) {
        long key = ChartDataUtils.formatTimeByPeriod(e, getData().getPeriod());
        matchHelper.put(key, e.getXIndex());
      }
    }
    for (CandleEntry e : compareEntries) {
      long key = ChartDataUtils.formatTimeByPeriod(e, getData().getPeriod());
      Integer index = matchHelper.get(key);
      if (index != null) {
        e.setXIndex(index);
        candidate = index;
        // nearestIndex ends up as the last matched index lying left of leftIndex - 1.
        if (index < leftIndex - 1) {
          nearestIndex = index;
        }
      } else if (candidate != -1) {
        e.setXIndex(candidate);
        candidate++;
      } else {
        e.setXIndex(-1);
        e.setScaleTime(Double.NaN);
      }
    }

    // Without such a match, the comparison entry nearest to leftIndex supplies the index.
    if (nearestIndex == -1) {
      nearestIndex = compareEntries.get(ChartDataUtils.locateNearestXIndexPosition(compareEntries, leftIndex)).getXIndex();
    }
    if (Math.max(nearestIndex, 0) < dataEntries.size()) {
      CandleEntry baseEntry = dataEntries.get(Math.max(nearestIndex, 0));
      int entriesSize = compareEntries.size();
      for (int i = 0; i < entriesSize; i++) {
        CandleEntry compareEntry = compareEntries.get(i);
        if (compareEntry.getXIndex() == baseEntry.getXIndex()) {
          for (int j = i; j < entriesSize; j++) {
            // The ratio uses the entry at i for every j. With a base close of 50 and a comparison
            // real close of 200, every entry from i onward is scaled by 0.25 and its volume is set
            // to 0.
            double scaleRatio = baseEntry.getClose() / compareEntry.getRealClose();
            CandleEntry modifyEntry = compareEntries.get(j);
            modifyEntry.setScaleTime(scaleRatio);
            modifyEntry.setVolume(0);
          }
          break;
        }
      }
    }
  }

  @Override
  protected void drawStockData() {
    Pair<Integer, Integer> boundary = getIndexBoundary();
    int startIndex = boundary.first;
    int endIndex = boundary.second;
    CandleData data = getData();
    List<CandleEntry> entries = (List<CandleEntry>) data.getEntries();
    //记录K线点的size
    int indexLength = endIndex - startIndex;
    // 每个点的buffer通过每个K线的实心区域矩形的四个点来记录
    float[] drawBuffer = new float[(indexLength + 1) * 4];
    // Mid-price buffer, used only by the yield-mode line.
    float[] drawBufferMid = new float[(indexLength + 1) * 4];
    float[] compareBuffer = new float[(indexLength + 1) * 4];
    // Comparison series take CompareQuotePaint entries in order, starting at position 1.
    int quotePaintIndex = 1;
    // indexLength is endIndex - startIndex, so 188 means 189 visible candles.
    if (indexLength >= 188 || candleStyle == CandleStyle.LINE) {
      // Too many candles to draw bars, or line style chosen: draw as a line
      if (drawYTMLine) {
        drawYTMLineChart(startIndex, endIndex, entries, drawBufferMid, drawBuffer, mLinePaint);
      } else {
        drawLineStyleChart(startIndex, endIndex, entries, drawBuffer, mLinePaint);
      }
      for (CandleData value : compareData.values()) {
        if (value != null) {
          Arrays.fill(compareBuffer, 0);
          drawLineStyleChart(startIndex, endIndex, value.getEntries(), compareBuffer,
              ChartResourceUtils.CompareQuotePaint[quotePaintIndex++]);
        }
      }
      // Records and company action markers go at each segment's end point, using the close y and
      // the previous close y; the first entry (j == 0) gets none.
      for (int j = 0; j < entries.size(); j++) {
        CandleEntry bean = entries.get(j);
        int valueIndex = bean.getXIndex();
        if (valueIndex < startIndex || valueIndex > endIndex) {
          continue;
        }
        int lineIndex = (valueIndex - startIndex) * 4;
        if (j <= 0 || lineIndex < 0 || lineIndex >= drawBuffer.length) {
          continue;
        }
        recordRenderer.onDraw(mDrawCanvas, bean,
            drawBuffer[lineIndex + 2], drawBuffer[lineIndex + 1], drawBuffer[lineIndex + 3],
            data.getPeriod(), data.getContract());

        companyActionMarker.drawCompanyAction(mDrawCanvas, data, drawBuffer[lineIndex + 2], drawBuffer[lineIndex + 3], bean);
      }

      drawLineAtEnd();
    } else {

      // The single call passes false, so candle colors follow each entry's change state.
      drawCandleStyleChart(startIndex, endIndex, data, entries, false);

      for (CandleData value : compareData.values()) {
        Arrays.fill(drawBuffer, 0);
        if (ChartConditionUtil.isSupportCompare(getData(), value)) {
          drawLineStyleChart(startIndex, endIndex, value.getEntries(), drawBuffer,
              ChartResourceUtils.CompareQuotePaint[quotePaintIndex++]);
        }
      }

      // Overlays drawn after the candles and comparison lines, in this order: trend lines (daily
      // only), min/max flags, gap bands, session shading, indicators and the end line.
      if (ChartPeriod.isDayK(getData().getPeriod())) {
        trendLineRender.drawTrendLine(mDrawCanvas, startIndex, endIndex);
      }
      drawMinMaxFlag();
      drawGapShadow(boundary.first);
      drawMarketShadow();
      drawCodeIndex(startIndex, endIndex, entries);
      drawLineAtEnd();
    }
  }

  /**
   * For each visible entry, the body spans [index + barSpace/2, index + 1 - barSpace/2] between
   * open and close, and the wick runs through the center from high to low. Paints follow
   * getChangeState against the previous entry: -1 uses the decline paints, 0 the equal paints and
   * 1 the rise paints.
   */
  private void drawCandleStyleChart(int startIndex, int endIndex, CandleData data,
      List<? extends CandleEntry> entries,
      boolean useDrawEqual) {
    Paint usePaint;
    Paint usePaintLine;
    float[] drawBuffer;
    for (int i = 0; i < entries.size(); i++) {
      CandleEntry e = entries.get(i);
      int index = e.getXIndex();
      if (index < startIndex || index > endIndex) {
        continue;
      }

      float left = index + barSpace / 2;
      float right = index + 1 - barSpace / 2;
      float top = (float) Math.max(e.getClose(), e.getOpen());
      float bottom = (float) Math.min(e.getClose(), e.getOpen());

      rect.set(left, top, right, bottom);
      transformRect(rect);

      // A fresh 4-float buffer per candle holds (center x, high) and (center x, low), transformed
      // to pixels.
      drawBuffer = new float[4];
      drawBuffer[0] = index + 0.5f;
      drawBuffer[1] = (float) e.getHigh();
      drawBuffer[2] = index + 0.5f;
      drawBuffer[3] = (float) e.getLow();
      transformPointArray(drawBuffer);

      usePaint = mRisePaint;
      usePaintLine = mRiseLinePaint;
      // Pixel y of the open and close ticks for AMERICAN style: a decline opens at the body's top
      // edge, which holds max(open, close), and a rise opens at its bottom edge.
      float openPrice = 0;
      float closePrice = 0;
      if (!useDrawEqual) {
        int priceCompare = e.getChangeState(i > 0 ? entries.get(i - 1) : null);
        switch (priceCompare) {
          case -1:
            usePaint = mDeclinePaint;
            usePaintLine = mDownLinePaint;
            openPrice = rect.top;
            closePrice = rect.bottom;
            break;
          case 0:
            usePaint = mEqualPaint;
            usePaintLine = mEqualLinePaint;
            break;
          case 1:
            usePaint = mRisePaint;
            usePaintLine = mRiseLinePaint;
            openPrice = rect.bottom;
            closePrice = rect.top;
            break;
          default:
            break;
        }
      } else {
        usePaint = mEqualPaint;
        usePaintLine = mEqualLinePaint;
      }

      // AMERICAN style draws the full high-low wick, an open tick to the left and a close tick to
      // the right, with no body.
      if (candleStyle == CandleStyle.AMERICAN) {
        mDrawCanvas.drawLine(drawBuffer[0], drawBuffer[1], drawBuffer[0], drawBuffer[3],
            usePaintLine);
        mDrawCanvas.drawLine(rect.left, openPrice, drawBuffer[0], openPrice, usePaintLine);
        mDrawCanvas.drawLine(drawBuffer[0], closePrice, rect.right, closePrice, usePaintLine);
      } else {
        // Other styles draw the wick in two parts, from the body edges to the high and to the low,
        // so that it does not cross a hollow body.
        mDrawCanvas.drawLine(drawBuffer[0], rect.top, drawBuffer[0], drawBuffer[1], usePaintLine);
        mDrawCanvas.drawLine(drawBuffer[0], rect.bottom, drawBuffer[0], drawBuffer[3],
            usePaintLine);

        // Bodies 1 px tall or less are drawn as a horizontal line.
        if (Math.abs(rect.top - rect.bottom) <= 1f) {
          mDrawCanvas.drawLine(rect.left, rect.top, rect.right, rect.top, usePaint);
        } else {
          // Setting the style here on every candle overrides any earlier setColorBlindMode choice
          // for bodies. Filled bodies are widened by 1 px on each side.
          if (candleStyle == CandleStyle.STROKE && usePaint == mRisePaint) {
            usePaint.setStyle(Paint.Style.STROKE);
          } else {
            usePaint.setStyle(Paint.Style.FILL);
            rect.left = rect.left - 1;
            rect.right = rect.right + 1;
          }
          mDrawCanvas.drawRect(rect, usePaint);
        }
      }
      recordRenderer.onDraw(mDrawCanvas, e, drawBuffer[0], drawBuffer[1], drawBuffer[3],
          data.getPeriod(), data.getContract());

      companyActionMarker.drawCompanyAction(mDrawCanvas, data, drawBuffer[0], drawBuffer[3], e);
    }
  }

  /**
   * Each slot of 4 floats holds a segment from (index - 0.5, previous close) to (index + 0.5,
   * close). After the transform, the gradient fill and the lines are drawn from the offset found
   * by locateBadPointIndex. When the entries cover less than the visible span, a larger buffer is
   * used and slots count from the first entry's x + 1. For example, first x 0, endIndex 100 and 50
   * entries give a 400-float buffer with startIndex 1.
   */
  private void drawLineStyleChart(int startIndex, int endIndex, List<? extends CandleEntry> entries,
      float[] drawBuffer, Paint paint) {
    if (!entries.isEmpty()) {
      int indexStart = entries.get(0).getXIndex();
      int end = endIndex - indexStart;
      if (end > entries.size()) {
        drawBuffer = new float[end * 4];
        startIndex = indexStart + 1;
      }
    }

    for (int j = 0; j < entries.size(); j++) {
      CandleEntry bean = entries.get(j);
      int valueIndex = bean.getXIndex();
      if (valueIndex < startIndex || valueIndex > endIndex) {
        continue;
      }
      int lineIndex = (valueIndex - startIndex) * 4;
      if (lineIndex < 0 || lineIndex >= drawBuffer.length) {
        continue;
      }
      // The first entry uses itself as the previous entry, giving a flat segment at its close.
      CandleEntry beanPre = entries.get(Math.max(j - 1, 0));
      drawBuffer[lineIndex] = valueIndex - 0.5f;
      drawBuffer[lineIndex + 1] = (float) beanPre.getClose();
      drawBuffer[lineIndex + 2] = valueIndex + 0.5f;
      drawBuffer[lineIndex + 3] = (float) bean.getClose();
    }

    transformPointArray(drawBuffer);
    int offset = locateBadPointIndex(drawBuffer);
    drawPortraitChartLineShadow(offset, drawBuffer.length - offset, drawBuffer);
    mDrawCanvas.drawLines(drawBuffer, offset, drawBuffer.length - offset, paint);
  }

  /**
   * Same slot layout as drawLineStyleChart, with two series: mid prices and yields mapped linearly
   * onto the price axis. With a yield axis of 2..4 and a price axis of 100..110, a yield of 3 maps
   * to 105. Mapped values are also stored on the entries. Both lines start at the offset found on
   * the mid line.
   */
  private void drawYTMLineChart(
      int startIndex, int endIndex, List<? extends CandleEntry> entries,
      float[] ytmLine, float[] lineChart, Paint linePaint
  ) {
    if (!entries.isEmpty()) {
      int indexStart = entries.get(0).getXIndex();
      int end = endIndex - indexStart;
      if (end > entries.size()) {
        ytmLine = new float[end * 4];
        lineChart = new float[end * 4];
        startIndex = indexStart + 1;
      }
    }

    for (int j = 0; j < entries.size(); j++) {
      CandleEntry bean = entries.get(j);
      int valueIndex = bean.getXIndex();
      if (valueIndex < startIndex || valueIndex > endIndex) {
        continue;
      }

      int lineIndex = (valueIndex - startIndex) * 4;
      if (lineIndex < 0 || lineIndex >= ytmLine.length) {
        continue;
      }

      CandleEntry beanPre = entries.get(Math.max(j - 1, 0));
      ytmLine[lineIndex] = valueIndex - 0.5f;
      ytmLine[lineIndex + 1] = (float) (beanPre.getYTM() - getmYTMYChartMin())
          / (getmYTMYChartMax() - getmYTMYChartMin()) * (getYChartMax() - getYChartMin())
          + getYChartMin();

      ytmLine[lineIndex + 2] = valueIndex + 0.5f;
      ytmLine[lineIndex + 3] = (float) (bean.getYTM() - getmYTMYChartMin())
          / (getmYTMYChartMax() - getmYTMYChartMin()) * (getYChartMax() - getYChartMin())
          + getYChartMin();

      beanPre.setYtmMapingValue(ytmLine[lineIndex + 1]);
      bean.setYtmMapingValue(ytmLine[lineIndex + 3]);

      lineChart[lineIndex] = valueIndex - 0.5f;
      lineChart[lineIndex + 1] = (float) beanPre.getMid();

      lineChart[lineIndex + 2] = valueIndex + 0.5f;
      lineChart[lineIndex + 3] = (float) bean.getMid();
    }

    transformPointArray(ytmLine);
    transformPointArray(lineChart);
    int offset = locateBadPointIndex(lineChart);
    drawPortraitChartLineShadow(offset, lineChart.length - offset, lineChart);

    mDrawCanvas.drawLines(lineChart, offset, lineChart.length - offset, linePaint);
    mDrawCanvas.drawLines(ytmLine, offset, ytmLine.length - offset, mAvgLinePaint);
  }

  @Override
  protected void updateDeltaX() {
    super.updateDeltaX();
    duringMarketPath = new Path();
  }

  /**
   * The gradient is rebuilt only when missing or when the view height changes; it runs from the
   * theme start color at the top to the background color at view height.
   */
  private void ensureLineShader() {
    if (duringMarketLineShader != null && duringMarketLineShaderHeight == getHeight()) {
      return;
    }
    duringMarketLineShaderHeight = getHeight();
    duringMarketLineShader = new LinearGradient(0, 0, 0, duringMarketLineShaderHeight,
        new int[]{
            ResourceUtil.getColorFromTheme(getContext(), R.attr.duringMarketFillStartColor),
            filledColorEnd
        },
        null,
        Shader.TileMode.MIRROR);
  }

  @Override
  public void prepareContentRect() {
    super.prepareContentRect();
    updateMarketChartLineShadow();
  }

  /**
   * Splits the entries into runs of equal type; a run closes when the type changes or at the last
   * entry and covers x from start + 0.5 to i + 0.5. Types 5, 1 and 3 go to the overnight,
   * pre-market and after-hours lists; other types are not recorded. For types [1,1,2,2,2], this
   * yields a pre-market run from 0.5 to 2.5. Without data or content height, the previous lists
   * are kept.
   */
  public void updateMarketChartLineShadow() {
    if (getData() == null || mContentRect.height() == 0) {
      return;
    }
    overnightShadowRectFs.clear();
    preMarketShadowRectFs.clear();
    afterHourShadowRectFs.clear();
    List<CandleEntry> data = (List<CandleEntry>) getData().getEntries();
    int dataCount = data.size();
    int type = -1;
    int start = 0;
    for (int i = 0; i < dataCount; i++) {
      if (type == -1) {
        type = data.get(i).getType();
        start = i;
      }
      if (type != data.get(i).getType() || i == dataCount - 1) {
        if (type == 5) {
          overnightShadowRectFs.add(new RectF(start + 0.5f, mContentRect.top, i + 0.5f, mContentRect.bottom));
        } else if (type == 1) {
          preMarketShadowRectFs.add(new RectF(start + 0.5f, mContentRect.top, i + 0.5f, mContentRect.bottom));
        } else if (type == 3) {
          afterHourShadowRectFs.add(new RectF(start + 0.5f, mContentRect.top, i + 0.5f, mContentRect.bottom));
        }
        type = data.get(i).getType();
        start = i;
      }
    }
  }

  /**
   * Collects line points across draw calls until updateDeltaX replaces it with a new path.
   */
  Path duringMarketPath = new Path();

  /**
   * Appends every (x, y) pair of the buffer to the shared path, then fills a copy closed down to
   * the content bottom and back to the content's left edge with the vertical gradient.
   */
  private void drawPortraitChartLineShadow(int startIndex, int length, float[] drawBuffer) {
    ensureLineShader();
    //画渐变背景色
    if (duringMarketPath.isEmpty() && length > 0) {
      duringMarketPath.moveTo(drawBuffer[startIndex], drawBuffer[startIndex + 1]);
    }
    for (int i = startIndex; i < startIndex + length; i += 2) {
      duringMarketPath.lineTo(drawBuffer[i], drawBuffer[i + 1]);
    }
    Path drawPath = new Path(duringMarketPath);
    drawPath.lineTo(drawBuffer[startIndex + length - 2], mContentRect.bottom);
    drawPath.lineTo(mContentRect.left, mContentRect.bottom);
    drawPath.close();
    mRenderPaint.setShader(duringMarketLineShader);
    mDrawCanvas.drawPath(drawPath, mRenderPaint);
  }

  public CompanyActionMarker isTouchedCompanyAction(MotionEvent event) {
    return companyActionMarker.isTouchedCompanyAction(event);
  }

  /**
   * Needs at least 40 entries and scans the newest 38 adjacent pairs from right to left. A gap
   * down needs left low > right high * 1.001 and a gap up needs left high * 1.001 < right low.
   * Later entries then shrink each band, and only bands with an unfilled part are kept.
   */
  public void updateGap() {
    if (getData() == null || getData().getEntries().size() < 40) {
      gaps.clear();
      return;
    }

    int gapOffset = 2;
    int limitCount = 38;

    List<CandleEntry> entries = (List<CandleEntry>) getData().getEntries();
    int count = entries.size();
    List<RectF> gapsTemp = new ArrayList<>();
    for (int i = count - 1; i >= count - limitCount; i--) {
      if (i < 1) {
        break;
      }
      CandleEntry entryLeft = entries.get(i - 1);
      CandleEntry entryRight = entries.get(i);
      float left = i - 1 + 0.5f;
      // right temporarily holds the gap direction: 1 for a gap down, -1 for a gap up
      if (entryLeft.getLow() > entryRight.getHigh() * 1.001) {
        gapsTemp.add(new RectF(left, (float) entryLeft.getLow(), 1, (float) entryRight.getHigh()));
      } else if (entryLeft.getHigh() * 1.001 < entryRight.getLow()) {
        gapsTemp.add(new RectF(left, (float) entryRight.getLow(), -1, (float) entryLeft.getHigh()));
      }
    }

    gaps.clear();

    for (RectF gapRect : gapsTemp) {
      // Starts at the entry after the gap's right candle, since (int)(i - 0.5 + 2) is i + 1. A
      // later high of 10.1 shrinks the example band to 10.1..10.2, and a high of 10.3 closes it.
      for (int i = (int) (gapRect.left + gapOffset); i < count; i++) {
        CandleEntry entry = entries.get(i);
        if (gapRect.right == -1 && entry.getLow() < gapRect.top) {
          gapRect.top = (float) entry.getLow();
        }
        if (gapRect.right == 1 && entry.getHigh() > gapRect.bottom) {
          gapRect.bottom = (float) entry.getHigh();
        }
      }
      // A band with top at or below bottom has been filled and is dropped; kept bands get zero
      // width, and the draw stretches them to the content's right edge.
      if (gapRect.top > gapRect.bottom) {
        gapRect.right = gapRect.left;
        gaps.add(gapRect);
      }
    }
  }

  private void drawGapShadow(int startIndex) {
    // Gap bands are drawn only for day, week and five-minute periods.
    if ((getData().getPeriod() == ChartPeriod.dayK || getData().getPeriod() == ChartPeriod.weekK || getData().getPeriod() == ChartPeriod.fiveMinutes)
        && drawGap && !gaps.isEmpty()) {
      // gaps[0] is the newest gap, so this check skips drawing when the visible range starts right
      // of every gap.
      if (startIndex - 1 > gaps.get(0).left) {
        return;
      }
      for (RectF gapRect : gaps) {
        drawableGap.set(gapRect);
        transformRect(drawableGap);
        drawableGap.right = getContentRect().right;
        mDrawCanvas.drawRect(drawableGap, gapPaint);
      }
    }
  }

  /**
   * Only minute periods are shaded. Pre-market runs get a divider at their right edge, after-hours
   * runs a divider at their left edge, and overnight runs a darker fill with the normal fill drawn
   * on top.
   */
  private void drawMarketShadow() {
    if (ChartPeriod.isMinuteK(getData().getPeriod())) {
      for (RectF preMarketShadowRectF : preMarketShadowRectFs) {
        drawableMarketShadow.set(preMarketShadowRectF);
        transformRect(drawableMarketShadow);
        drawableMarketShadow.top = mContentRect.top;
        drawableMarketShadow.bottom = mContentRect.bottom;
        mDrawCanvas.drawRect(drawableMarketShadow, marketAreaLinePaint);
        mDrawCanvas.drawLine(drawableMarketShadow.right, mOffsetTop, drawableMarketShadow.right,
            getHeight(), preAfterMarketDividerLinePaint);
      }

      for (RectF preMarketShadowRectF : overnightShadowRectFs) {
        drawableMarketShadow.set(preMarketShadowRectF);
        transformRect(drawableMarketShadow);
        drawableMarketShadow.top = mContentRect.top;
        drawableMarketShadow.bottom = mContentRect.bottom;
        mDrawCanvas.drawRect(drawableMarketShadow, marketAreaLinePaintDarker);
        mDrawCanvas.drawRect(drawableMarketShadow, marketAreaLinePaint);

      }

      for (RectF preMarketShadowRectF : afterHourShadowRectFs) {
        drawableMarketShadow.set(preMarketShadowRectF);
        transformRect(drawableMarketShadow);
        drawableMarketShadow.top = mContentRect.top;
        drawableMarketShadow.bottom = mContentRect.bottom;
        mDrawCanvas.drawRect(drawableMarketShadow, marketAreaLinePaint);
        mDrawCanvas.drawLine(drawableMarketShadow.left, mOffsetTop, drawableMarketShadow.left,
            getHeight(), preAfterMarketDividerLinePaint);
      }

    }
  }

  /**
   * Converts the stored positions to pixels in place. Each flag's arrow and text point toward the
   * chart center: a point right of the middle gets its arrow and text to the left. The min flag
   * sits 15 px below its point with text 10 px lower; the max flag sits 15 px above its point.
   */
  private void drawMinMaxFlag() {
    if (!drawMinMaxFlag) {
      return;
    }
    int bestParent = (int) (getMeasuredWidth() * 0.5);
    transformPointArray(visibleDataMaxMinPosition);
    if (visibleDataMaxMinPosition[0] > bestParent) {
      drawRightArrow(visibleDataMaxMinPosition[0], visibleDataMaxMinPosition[1] + TEXT_ARROW_SPACE,
          mDrawCanvas);
      drawMinMaxValueLeft(
          minFlagText, visibleDataMaxMinPosition[0],
          visibleDataMaxMinPosition[1] + TEXT_ARROW_SPACE + 10
      );
    } else {
      drawLeftArrow(visibleDataMaxMinPosition[0], visibleDataMaxMinPosition[1] + TEXT_ARROW_SPACE,
          mDrawCanvas);
      drawMinMaxValueRight(
          minFlagText, visibleDataMaxMinPosition[0],
          visibleDataMaxMinPosition[1] + TEXT_ARROW_SPACE + 10
      );
    }

    // When min and max land on the same pixel, only the min flag is drawn.
    if (visibleDataMaxMinPosition[1] == visibleDataMaxMinPosition[3]
        && visibleDataMaxMinPosition[0] == visibleDataMaxMinPosition[2]) {
      return;
    }

    if (visibleDataMaxMinPosition[2] > bestParent) {
      drawRightArrow(visibleDataMaxMinPosition[2], visibleDataMaxMinPosition[3] - TEXT_ARROW_SPACE,
          mDrawCanvas);
      drawMinMaxValueLeft(
          maxFlagText, visibleDataMaxMinPosition[2], visibleDataMaxMinPosition[3]
      );
    } else {
      drawLeftArrow(visibleDataMaxMinPosition[2], visibleDataMaxMinPosition[3] - TEXT_ARROW_SPACE,
          mDrawCanvas);
      drawMinMaxValueRight(
          maxFlagText, visibleDataMaxMinPosition[2], visibleDataMaxMinPosition[3]
      );
    }
  }

  /**
   * The text ends 15 px left of the arrow's tail; a 40 px text for a point at x 500 starts at 500
   * - ARROW_WIDTH - 15 - 40.
   */
  private void drawMinMaxValueLeft(String flagText, float endX, float y) {
    int offset = 15;
    float textWidth = mMaxMinFlagPaint.measureText(flagText, 0, flagText.length());
    mDrawCanvas.drawText(flagText, endX - ARROW_WIDTH - offset - textWidth, y, mMaxMinFlagPaint);
  }

  private void drawMinMaxValueRight(String flagText, float endX, float y) {
    int offset = 15;
    mDrawCanvas.drawText(flagText, endX + ARROW_WIDTH + offset, y, mMaxMinFlagPaint);
  }

  private void drawRightArrow(float endX, float y, Canvas canvas) {
    drawArrow(endX, y, canvas, endX - ARROW_WIDTH, mLinePaint, endX - 10);
  }

  private void drawLeftArrow(float endX, float y, Canvas canvas) {
    drawArrow(endX, y, canvas, endX + ARROW_WIDTH, mLinePaint, endX + 10);
  }

  /**
   * The shaft runs from startX to endX, and both barbs run from startX to x2. The shared paint's
   * color is restored afterwards because the same paint also draws the price line.
   */
  private void drawArrow(float startX, float y, Canvas canvas, float endX, Paint paint,
      float x2) {
    int oldTextColor = paint.getColor();
    paint.setColor(ChartConfig.PRIMARY_TEXT_COLOR);
    canvas.drawLine(startX, y, endX, y, paint);
    canvas.drawLine(startX, y, x2, y - ARROW_HEIGHT, paint);
    canvas.drawLine(startX, y, x2, y + ARROW_HEIGHT, paint);
    paint.setColor(oldTextColor);
  }

  public void setDrawGap(boolean drawGap) {
    this.drawGap = drawGap;
    invalidate();
  }

  /**
   * A call with the current value skips the redraw.
   */
  public void setDrawYTM(boolean drawYTMLine) {
    if (drawYTMLine == this.drawYTMLine) {
      return;
    }
    this.drawYTMLine = drawYTMLine;
    invalidate();
  }

  /**
   * No redraw is requested; the change shows on the next draw.
   */
  public void setDrawMinMaxFlag(boolean drawMinMaxFlag) {
    this.drawMinMaxFlag = drawMinMaxFlag;
  }

  private void updateVisibleDataMinMax(float minx, float maxX, float min, float max) {
    if (visibleDataMaxMinPosition[1] != min || visibleDataMaxMinPosition[3] != max) {
      // Formatting is costly, so only redo it when the values change
      minFlagText = contract.formatPrice(min);
      maxFlagText = contract.formatPrice(max);
    }
    visibleDataMaxMinPosition[0] = minx;
    visibleDataMaxMinPosition[1] = min;
    visibleDataMaxMinPosition[2] = maxX;
    visibleDataMaxMinPosition[3] = max;
  }

  /**
   * A change of x scale since the last pass counts as scale adjustment and turns off snapping for
   * that pass.
   */
  private float lastScaleX = 0f;
  private boolean isScrollEnd = false;
  /**
   * One-shot request to skip snapping; the next limitTransAndScale pass consumes it.
   */
  protected boolean dxAdjustScale = false;

  @Override
  protected void limitTransAndScale() {
    if (mContentRect == null) {
      return;
    }
    mMatrixTouch.getValues(vals);

    float newTransX;

    final float curTransX = vals[Matrix.MTRANS_X];
    final float curScaleX = vals[Matrix.MSCALE_X];
    // Copied then cleared so that the request affects only this pass.
    boolean dxAdjustScale = this.dxAdjustScale;
    this.dxAdjustScale = false;

    if (curScaleX != lastScaleX) {
      dxAdjustScale = true;
      lastScaleX = curScaleX;
    }
    final float curTransY = vals[Matrix.MTRANS_Y];
    final float curScaleY = vals[Matrix.MSCALE_Y];

    if (DEBUG) {
      Log.i("MPChart", "curTransX: " + curTransX + ", curScaleX: " + curScaleX);
      Log.i("MPChart", "curTransY: " + curTransY + ", curScaleY: " + curScaleY);
    }

    mScaleX = Math.max(getMinScaleX(), Math.min(getMaxScaleX(), curScaleX));
    mScaleY = Math.max(getMinScaleY(), Math.min(getMaxScaleY(), curScaleY));
    mMatrixConcat.getValues(valsVal2Px);
    // At the same scale as the last snap the expression reduces to mScaleX. Otherwise the
    // remainder is rescaled: a remainder of 6 at scale 2 becomes 9 at scale 3.
    if (vals[Matrix.MSCALE_X] == dxStep) {
      float newScale = getDeltaX() / (getDeltaX() / mScaleX);
      mScaleX = newScale;
    } else if (dxStep != 0) {
      dxRemain = dxRemain / dxStep *  vals[Matrix.MSCALE_X];
    }

    float newMinTransX = getMinTransX();
    // Portrait lets the content be dragged past the left limit by 40 dp, or by 80 dp once the
    // chart has been touched.
    if (!isLandscapeMode() && newMinTransX < 0) {
      newMinTransX -= (hasTouched ? DensityUtil.dp2px(80f) : DensityUtil.dp2px(40f));
    }
    // Counts as the scroll end when the translation is within one x unit's pixel width of the
    // extended minimum.
    isScrollEnd = curTransX <= newMinTransX + valsVal2Px[0];
    newTransX = curTransX + dxRemain;
    newTransX = Math.min(Math.max(newTransX, newMinTransX), getMaxTransX());
    final float maxTransY = getMaxTransY();
    float newTransY = Math.max(Math.min(curTransY, maxTransY), getMinTransY());
    if (!dxAdjustScale) {
      // Snap the translation to whole data steps and keep the remainder for the next move
      float curTrans = newTransX - getMinTransX();
      float transScale = valsVal2Px[0];
      float transScaleTimes = Math.round(curTrans / transScale);
      float newTransXIntX = transScaleTimes * transScale;
      float snappedTransX = getMinTransX() + newTransXIntX;
      dxStep = vals[Matrix.MSCALE_X];
      dxRemain = newTransX - snappedTransX;
      newTransX = snappedTransX;
    } else {
      dxRemain = 0;
      dxStep = 0;
    }

    if (DEBUG) {
      Log.i("MPChart", "scale-X: " + mScaleX + ", newMinTransX: " + newMinTransX + ", newTransX: "
          + newTransX);
      Log.i("MPChart", "scale-Y: " + mScaleY + ", maxTransY: " + maxTransY + ", newTransY: "
          + newTransY);
    }

    vals[Matrix.MTRANS_X] = newTransX;
    vals[Matrix.MSCALE_X] = mScaleX;
    vals[Matrix.MTRANS_Y] = newTransY;
    vals[Matrix.MSCALE_Y] = mScaleY;
    mMatrixTouch.setValues(vals);
  }

  public boolean isScrollEnd() {
    return isScrollEnd;
  }

  /**
   * The listener is notified before the redraw with the new index type.
   */
  protected void renderIndex(IndexType type) {
    this.indexType = type;
    callOnIndexChanged();
    invalidate();
  }

  private void callOnIndexChanged() {
    if (this.onIndexChangeListener != null) {
      this.onIndexChangeListener.onIndexChanged(indexType);
    }
  }

  public void setOnIndexChangeListener(
      BaseStockChart.onIndexChangeListener onIndexChangeListener) {
    this.onIndexChangeListener = onIndexChangeListener;
  }

  @Override
  public IndexType getIndexType() {
    return indexType;
  }

  public void setParentChart(CandleIndexChart parentChart) {
    this.parentChart = parentChart;
  }

  @Override
  public IChartIndex getChartIndex() {
    return chartIndex;
  }

  /**
   * Period names are shown only in advisor mode.
   */
  @Override
  public boolean isShowPeriodName() {
    return isAdvisorMode;
  }

  @Override
  public void setChartMode(ChartMode mode) {
    super.setChartMode(mode);
    if (isLandscapeMode()) {
      initLandScapeMode();
    } else {
      initPortraitMode();
    }
  }

  @Override
  public int getColor(double value, double base) {
    if (Math.abs(value) < Math.abs(base * 5e-05)) {
      return textColor;
    }
    if (value < 0) {
      return downColor;
    }
    return riseColor;
  }

  @Override
  public boolean isDrawChangeRatioEnabled() {
    // Change ratios are drawn only when comparison series exist.
    return !compareData.isEmpty();
  }

  @Override
  public float getMinScaleX() {
    if (getData() != null && getData().getContract() != null && getData().getContract().isBond()) {
      return 1f;
    } else {
      return super.getMinScaleX();
    }
  }

  @Override
  public float getMaxScaleX() {
    if (getData() != null && getData().getContract() != null && getData().getContract().isBond()) {
      return 1f;
    } else {
      return super.getMaxScaleX();
    }
  }

  @Override
  public boolean isCandleChart() {
    return true;
  }
}
