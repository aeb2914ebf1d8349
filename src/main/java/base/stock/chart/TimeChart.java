/*
 * Draws an intraday price chart. It draws the price line and can add an average-price line, a bond
 * YTM line, compare series, shading for overnight, pre-market and after-hours sessions, magic
 * points, trade records and the texts shown when a point is highlighted. A new data set goes
 * through setData and onSetData, which clear caches and start or stop the wave effect.
 * calcEntriesMinMax then fixes the Y range, and updateDeltaX sizes the point buffers through
 * updateDrawablePoints. drawStockData fills the buffers from validIndex onward, maps them to
 * pixels and draws them. The buffers hold four floats per segment (x0, y0, x1, y1) for
 * maxPointCount - 1 segments, and every drawing helper indexes them that way.
 */
package base.stock.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Pair;

import base.stock.chart.dataprovider.TimeChartDataProvider;
import base.stock.chart.render.HighlightRendererCandleChart;
import base.stock.chart.render.HighlightRendererTimeChart;
import base.stock.chart.render.MagicPointRender;
import base.stock.chart.render.PriceAlertClickWidget;
import base.stock.chart.render.UsLv2MarketTapeRenderer;
import base.stock.chart.render.XAxisRendererTimeChart;
import base.stock.chart.render.YAxisRendererTimeChart;
import base.stock.chart.utils.ChartConditionUtil;
import base.stock.chart.utils.ChartDataProvider;
import base.stock.chart.utils.ChartDataUtils;
import base.stock.data.ChartPeriod;
import base.stock.data.IContract;
import base.stock.tools.ColorUtil;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.hardware.DensityUtil;

import com.github.mikephil.charting.mod.R;
import com.github.mikephil.charting.mod.charts.BarLineChartBase;
import com.github.mikephil.charting.mod.utils.Utils;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.chart.CustomTradingTimeData;
import com.quaroza.kernel.data.chart.Entry;
import com.quaroza.kernel.data.chart.TimeData;
import com.quaroza.kernel.data.chart.TimeDataset;
import com.quaroza.kernel.data.chart.TimeEntry;
import com.quaroza.kernel.data.quote.HourMinOpenCloseStatus;
import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.stock.BaseUIPrefs;
import com.quaroza.stock.utils.ChartResourceUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class TimeChart extends BaseStockChart<TimeData> implements TimeChartDataProvider, AdditionalEffectView.AdditionalEffectDataProvider {
    /**
     * getColor treats a change smaller than this fraction of the base price as flat. With base 100
     * the threshold is 0.005, so a change of 0.004 gets textColor.
     */
    protected static final double NO_NOTICEABLE_RISE_DOWN_RATIO = 0.00005d;


    /**
     * Padding fraction added above and below the Y range in calcEntriesMinMax. At 0 the range
     * stays exactly at the data extremes.
     */
    protected static final float REMAIN_SPACE_RATIO = 0F;

    /**
     * Alpha out of 255 for volumeBgPaint, so the chart background shows through about 20 percent.
     */
    private static final int VOLUME_HIGHLIGHT_BG_ALPHA = 204;

    /**
     * Draws the level-2 ask/bid band under the lines, and supplies the custom min/max pair kept in
     * usLv2MarketTapeMinMax.
     */
    private UsLv2MarketTapeRenderer usLv2MarketTapeRenderer;
    protected boolean drawChangeRatioEnabled = false;
    protected Paint timeDotPaint = new Paint();
    protected Paint preAfterMarketLinePaint = new Paint();
    /**
     * Segment buffers: segment i joins entry i-1 to entry i and sits at offset (i-1)*4. The
     * *Points arrays hold chart values and the *DrawablePoints arrays hold the same layout in
     * pixels after transformPointArray.
     */
    float[] avgLinePoints;
    float[] avgLineDrawablePoints;
    float[] ytmLinePoints;
    float[] ytmLineDrawablePoints;
    float[] minHoursPoints;
    float[] minHoursDrawablePoints;
    // 多线图
    float[] minHoursPointsCompare;
    float[] minHoursPointsCompareDrawable;

    // 画渐变色
    protected boolean drawLineShadow = true;
    protected boolean drawMinHourLine = true;
    private boolean isMagicPointsEnabled = false;//是否开启魔法点模式
    private boolean drawPreCloseLine = true;
    protected LinearGradient prePostLineShader;//盘前盘后阴影
    protected LinearGradient duringMarketLineShader;//盘中阴影
    /**
     * Data seen at the previous onSetData. It is compared with the new data to decide whether the
     * wave effect starts or ends.
     */
    protected TimeData preTimeData;
    /**
     * Bottom colour of both fill gradients, taken from the chart background so the fill fades into
     * it.
     */
    protected int filledColorEnd;
    private MagicPointRender magicPointRender;
    /**
     * First segment index that drawStockData rebuilds. It starts at 1, drops to two below the
     * drawn count after each draw so that only the newest segments are recomputed, and goes back
     * to 1 whenever the buffers are reallocated.
     */
    int validIndex = 1;
    /**
     * Fill outline for portrait mode that grows across draws. moveTo is applied only while it is
     * empty, and it is recreated when the buffers are reallocated.
     */
    Path duringMarketPath = new Path();
    static final int MIN_VALID_INDEX = 1;
    protected Paint volumePaint;
    protected Paint volumeBgPaint;
    protected AdditionalEffectView additionalEffectView;

    /**
     * initialize runs first, so the renderers and paints exist before the tape renderer is
     * created. The one-argument constructor reaches this one with null attrs.
     */
    public TimeChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
        usLv2MarketTapeRenderer = new UsLv2MarketTapeRenderer(this);
    }

    public TimeChart(Context context) {
        this(context, null);
    }

    /**
     * Order matters here: initPaint must run before the mode setup, because initPortraitMode and
     * initLandScapeMode both set volumePaint's text size. Portrait mode then overrides the 10dp
     * top padding set just below. Hardware acceleration is turned off for this class, and X labels
     * are not drawn by the X-axis renderer.
     */
    protected void initialize(Context context) {
        setStartAtZero(false);
        setDragScaleEnabled(false);
        setDrawChangeRatioEnabled(true);
        initPaint(context);

        // set text offset
        setContentPaddingTop(DensityUtil.dp2px(getContext(), 10.0F));
        if (isLandscapeMode()) {
            initLandScapeMode();
        } else {
            initPortraitMode();
        }
        // Each renderer gets this chart as its data provider, so the renderers must be created
        // after the paints and label settings are ready.
        yAxisRenderer = new YAxisRendererTimeChart(this);
        xAxisRenderer = new XAxisRendererTimeChart(this);
        highlightRenderer = new HighlightRendererTimeChart(this);
        highlightRenderer.setDrawHighlightXLabelEnabled(true);
        highlightRenderer.setDrawHighlightYLabelEnabled(true);
        highlightRenderer.setDrawHighlightInfoEnabled(true);
        highlightRenderer.setDrawHighlightCurrentPointEnabled(true);
        highlightRenderer.setHighlightTouchOrCurrentY(true);
        setHardwareAccelerated(TimeChart.class, false);
        filledColorEnd = ChartDataProvider.getInstance()
                .getChartBgColor(context);
        magicPointRender = new MagicPointRender(this);
        xAxisRenderer.setDrawXLabels(false);
    }

    @Override
    protected void initPortraitMode() {
        super.initPortraitMode();
        setBorderPositions(new BarLineChartBase.BorderPosition[]{});
        if (BaseUIPrefs.isProVersion()) {
            setContentPaddingTop(DensityUtil.dp2px(getContext(), 4.0F));
        } else {
            setContentPaddingTop(DensityUtil.dp2px(getContext(), 24.0F));
        }
        setContentPaddingBottom(DensityUtil.dp2px(getContext(), 10.0F));
        setOffsetTop(0);
        volumePaint.setTextSize(labelTextSizePortrait);

        mYLabels.setLabelCount(3);
    }

    @Override
    protected void initLandScapeMode() {
        // Landscape mode draws all four borders and uses the landscape label size for the volume
        // text.
        super.initLandScapeMode();
        setBorderPositions(new BarLineChartBase.BorderPosition[]{BarLineChartBase.BorderPosition.TOP,
                BarLineChartBase.BorderPosition.BOTTOM, BarLineChartBase.BorderPosition.LEFT,
                BarLineChartBase.BorderPosition.RIGHT});
        volumePaint.setTextSize(labelTextSizeLandscape);
        mYLabels.setLabelCount(3);
    }

    /**
     * Builds the paints shared by the volume, time-dot and extended-session lines. volumePaint
     * starts with the landscape size, which initPortraitMode replaces when needed.
     */
    private void initPaint(Context context) {
        volumePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        volumePaint.setStyle(Paint.Style.FILL);
        volumePaint.setColor(ChartDataProvider.getInstance().getTextColorPrimary(context));
        volumePaint.setStrokeWidth(lineWidth);
        volumePaint.setTextSize(labelTextSizeLandscape);
        volumePaint.setTextAlign(Paint.Align.LEFT);
        volumePaint.setTypeface(ResourceUtil.getDefaultFont(getContext()));

        volumeBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        volumeBgPaint.setColor(ChartDataProvider.getInstance().getChartBgColor(context));
        volumeBgPaint.setAlpha(VOLUME_HIGHLIGHT_BG_ALPHA);

        timeDotPaint.setAntiAlias(true);
        timeDotPaint.setColor(ResourceUtil.getColorFromTheme(getContext(), R.attr.timeDotColor));
        preAfterMarketLinePaint.setAntiAlias(true);
        // Lines for the overnight, pre-market and after-hours sessions use the main line colour at
        // half alpha, so they read as secondary to regular hours.
        preAfterMarketLinePaint.setColor(ColorUtil.getAlphaColor(0.5f, ResourceUtil.getColorFromTheme(getContext(), R.attr.minHourLineColor)));
        preAfterMarketLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.time_line_width));

        yLabelYOffset = Utils.convertDpToPixel(5);
    }

    /**
     * set force to open magic points
     */
    public void setMagicPointsEnabled(boolean magicPointsEnabled) {
        // Only flips the flag. magicPointRender.prepare runs on the next onSetData while the flag
        // is on, or right away through toggleMagicPoints.
        isMagicPointsEnabled = magicPointsEnabled;
        invalidate();
    }

    /**
     * 更新魔法点模式的状态
     */
    public boolean toggleMagicPoints() {
        // Prepares the renderer with the current pre/post-market mode before the redraw, then
        // returns the new state so callers can update their controls.
        isMagicPointsEnabled = !isMagicPointsEnabled;
        magicPointRender.prepare(isShowPrePostMarket());
        invalidate();
        return isMagicPointsEnabled;
    }

    @Override
    public int getDrawMode() {
        return drawMode;
    }

    @Override
    public int getMaxPointCount() {
        return maxPointCount;
    }

    @Override
    public IContract getContract() {
        return contract;
    }

    @Override
    public Paint getTimeDotPaint() {
        return timeDotPaint;
    }

    @Override
    public TimeDataset getDataSet() {
        // The chart uses only the first data set; getEntries reads it and returns null when it is
        // missing.
        return (TimeDataset) getDataSetByIndex(0);
    }

    @Override
    protected void drawVerticalGrid() {
        // The time-sharing grid needs mCurrentData, so it is skipped until data is present.
        if (mDrawVerticalGrid && mCurrentData != null) {
            drawTimeSharingGrid();
        }
    }

    @Override
    protected void calcEntriesMinMax(Pair<Double, Double> pair, boolean force) {
        double minVal;
        double maxVal;
        if (drawAvgPrice) {
            minVal = Math.min(getData().getYMin(), getData().getAvgMin());
            maxVal = Math.max(getData().getYMax(), getData().getAvgMax());
        } else {
            minVal = getData().getYMin();
            maxVal = getData().getYMax();
        }
        for (String s : compareData.keySet()) {
            TimeData timeData = compareData.get(s);
            // modifyCompareQuoteData changes the compare entries in place (xIndex, scale and
            // volume) before their prices widen the range.
            if (ChartConditionUtil.isSupportCompare(getData(), timeData)) {
                if (timeData != null) {
                    modifyCompareQuoteData(timeData, ChartDataProvider.getInstance().
                            getPreClosePrice(new IBContract(s, "")));
                    for (TimeEntry entry : timeData.getEntries()) {
                        if (maxVal < entry.getPrice()) {
                            maxVal = entry.getPrice();
                        }
                        if (minVal > entry.getPrice()) {
                            minVal = entry.getPrice();
                        }
                    }
                }
            }
        }
        double baseY = getData().getBaseY();

        // The base price is pulled into the range only for hourMinute and prePostHourMinute
        // periods, and only when it lies within 1% of the data. With base 100, min 100.5 and max
        // 102, min becomes 100. With min 101.5 (above 101) the range is left alone.
        if (baseY > 0
                && !(minVal > baseY * 1.01) && !(maxVal < baseY * 0.99)
                && (getData().getChartPeriod() == ChartPeriod.hourMinute || getData().getChartPeriod() == ChartPeriod
                .prePostHourMinute)) {
            minVal = (float) Math.min(baseY, minVal);
            maxVal = (float) Math.max(baseY, maxVal);
        }
        // When max and min are nearly equal, padding is taken as a fraction of min instead of the
        // span, so a flat line still gets room once the ratio is non-zero.
        if (near(maxVal, minVal)) {
            maxVal = maxVal + REMAIN_SPACE_RATIO * minVal;
            minVal = minVal - REMAIN_SPACE_RATIO * minVal;
        } else {
            maxVal = maxVal + (maxVal - minVal) * REMAIN_SPACE_RATIO;
            minVal = minVal - (maxVal - minVal) * REMAIN_SPACE_RATIO;
        }
        // clearDrawablePointsCache nulls avgLinePoints. The following updateDeltaX then
        // reallocates every buffer and resets validIndex to 1, so all segments are transformed
        // again against the new range.
        if (getYChartMin() != minVal || getYChartMax() != maxVal) {
            clearDrawablePointsCache();
        }
        updateYChartMinMax(minVal, maxVal);

        // YTM线
        double padding = Math.max((getData().getYytmMax() - getData().getYytmMin()) * 0.2f / 2, 0.001f);
        updateYTMYChartMinMax(getData().getYytmMin() - padding, getData().getYytmMax() + padding);
        updateDeltaX();
    }

    /**
     * 修改比较线数据
     *
     * @param compareData compareData
     * @param compareFirstPrice 比较合约的昨收价
     */
    private void modifyCompareQuoteData(TimeData compareData, double compareFirstPrice) {
        // 按时间把比较线的点对齐到主数据的 xIndex，匹配不上的点置为 -1
        if (getData() != null) {
            List<TimeEntry> currentEntries = (List<TimeEntry>) getData().getEntries();
            // The time-to-xIndex map is refilled only when its size differs from the main entry
            // count. Main entries that format to the same time key collapse into one map entry.
            if (matchHelper.size() != currentEntries.size()) {
                //防止重新生成
                for (TimeEntry timeEntry : currentEntries) {
                    matchHelper.put(ChartDataUtils.formatTimeByPeriod(timeEntry, getData().getPeriod()),
                            timeEntry.getXIndex());
                }
            }

            List<TimeEntry> timeEntries = (List<TimeEntry>) compareData.getEntries();
            // Holds the main-chart xIndex of the first compare entry whose time matched, or -1
            // when none matched.
            int firstNonEqualMomentIndex = -1; // 记录第一个时间点相等的点。
            //元素替换
            for (TimeEntry timeEntry : timeEntries) {
                Integer xIndex = matchHelper.get(ChartDataUtils.formatTimeByPeriod(timeEntry, getData().getPeriod()));
                if (xIndex != null) {
                    if (firstNonEqualMomentIndex == -1) {
                        firstNonEqualMomentIndex = xIndex;
                    }
                    timeEntry.setXIndex(xIndex);
                } else {
                    timeEntry.setXIndex(-1);
                }
            }

            int timeEnyriesLength = timeEntries.size();
            double scaleTime;
            // By default the compare series is scaled by the ratio of the two pre-close prices. A
            // main pre-close of 50 and a compare pre-close of 200 give 0.25, which places the
            // compare line on the main price axis.
            scaleTime = getContract().getPreClose() / compareFirstPrice;

            // 全部周期时，以第一个匹配点的价格比作为缩放比例
            if (getData().getPeriod() == ChartPeriod.ALL && compareData.getPeriod() == ChartPeriod.ALL) {
                // The matched xIndex is looked up in both lists, and the real prices at that
                // moment set the scale, so both series start from the same point.
                int currPosition = ChartDataUtils.locateXIndexPosition(currentEntries, firstNonEqualMomentIndex);

                int currentPosition = ChartDataUtils.locateXIndexPosition(timeEntries, firstNonEqualMomentIndex);

                scaleTime = currentEntries.get(currPosition).getRealPrice()
                        / timeEntries.get(currentPosition).getRealPrice();
            }
            for (int i = 0; i < timeEnyriesLength; i++) {
                TimeEntry timeEntry = timeEntries.get(i);
                // Unmatched entries get a NaN scale and xIndex 0. drawStockData skips compare
                // entries with xIndex 0, so these entries never produce a segment.
                if (timeEntry.getXIndex() == -1) {
                    timeEntry.setScaleTime(Double.NaN);
                    timeEntry.setXIndex(0);
                } else {
                    timeEntry.setScaleTime(scaleTime);
                }
                timeEntry.setVolume(0); // 多线里面，不绘制量值
            }
        }
    }


    /**
     * Assumes highlightRenderer is the HighlightRendererTimeChart set in initialize, since a cast
     * is needed to reach the listener setter.
     */
    public void setChartTagChangeListener(HighlightRendererCandleChart.ChartTagChangeListener chartTagChangeListener) {
        ((HighlightRendererTimeChart) highlightRenderer).setChartTagChangeListener(chartTagChangeListener);
    }

    @Override
    protected void updateDeltaX() {
        super.updateDeltaX();

        updateDrawablePoints();
    }

    @Override
    protected void onSetData(int entryCount, boolean reset) {
        super.onSetData(entryCount, reset);
        if (reset) {
            clearDrawablePointsCache();

            usLv2MarketTapeMinMax = null;
        }

        if (isMagicPointsEnabled) {
            magicPointRender.prepare(isShowPrePostMarket());
        }
        if (preTimeData != null && getData() != null &&
                (!preTimeData.matchKey(getData().getContract()) || !preTimeData.matchPeriod(getData().getPeriod()))
                || entryCount != 1) {
            preTimeData = getData();
            if (additionalEffectView != null) {
                additionalEffectView.endAnimation();
            }
        } else {
            preTimeData = getData();
            if (additionalEffectView != null && !mDataNotSet) {
                // post() delays beginWave until the current message finishes, so it runs after
                // this data update has been applied.
                post(() -> {
                    additionalEffectView.beginWave();
                });
                // 需要手动触发绘制
                invalidate();
            }
        }
    }

    /**
     * postInvalidate lets this be called from a thread other than the UI thread.
     */
    public void setDrawPreCloseLine(boolean drawPreCloseLine) {
        this.drawPreCloseLine = drawPreCloseLine;
        postInvalidate();
    }

    public void setAdditionalEffectView(AdditionalEffectView additionalEffectView) {
        this.additionalEffectView = additionalEffectView;
    }

    @Override
    public List<TimeEntry> getEntries() {
        if (getDataSet() == null) {
            return null;
        }
        return getDataSet().getEntries();
    }

    @Override
    protected void drawStockData() {
        usLv2MarketTapeRenderer.onDraw(mDrawCanvas);
        List<TimeEntry> timeEntries = getEntries();
        int entryCount = timeEntries.size();
        if (drawPreCloseLine) {
            drawPreCloseLine();
        }

        if (entryCount <= 1) {
            return;
        }
        // For example, with 100 entries and validIndex 1, the loop builds segments 1 to 99.
        // validIndex becomes 98, so the next draw with 101 entries rebuilds only segments 98 to
        // 100.
        int effectiveMaxPointCount = Math.min(maxPointCount, entryCount);
        int startIndex = validIndex;
        int drawMultiplier = 0;  //记录有效数据的个数

        // 生成画线的点数据
        for (int i = startIndex; i < effectiveMaxPointCount; i++) {
            drawMultiplier++;
            int j = i - 1;
            if (!fixBadPoints(i)) {
                setLinePointsValue(i, timeEntries.get(j), timeEntries.get(i));
            }
        }
        validIndex = Math.max(MIN_VALID_INDEX, Math.max(validIndex, effectiveMaxPointCount) - 2);

        // Each segment has two points. drawLen counts points and startDrawIndex is a float offset,
        // so only the rebuilt range is converted to pixels.
        int drawLen = drawMultiplier * 2;
        int startDrawIndex = (startIndex - 1) * 4;
        transformPointArray(avgLineDrawablePoints, startDrawIndex, avgLinePoints, startDrawIndex, drawLen);
        transformPointArray(minHoursDrawablePoints, startDrawIndex, minHoursPoints, startDrawIndex, drawLen);
        if (drawYTMLine) {
            transformPointArray(ytmLineDrawablePoints, startDrawIndex, ytmLinePoints, startDrawIndex, drawLen);
        }

        // Compare series are drawn only when the period supports them. Colours come from
        // CompareQuotePaint starting at index 1. mLinePaint's colour is saved and restored around
        // each series so the main line keeps its own colour.
        if (getData().getChartPeriod().isSupportCompare()) {
            int count = 1;
            for (TimeData data : compareData.values()) {
                if (ChartConditionUtil.isSupportCompare(getData(), data)) {
                    // The buffers are shared by all compare series, so they are cleared first to
                    // keep the previous series' segments from being drawn again.
                    Arrays.fill(minHoursPointsCompare, 0);
                    Arrays.fill(minHoursPointsCompareDrawable, 0);
                    List<TimeEntry> curTimeEntries = (List<TimeEntry>) data.getEntries();
                    int curEntryCount = curTimeEntries.size();
                    for (int i = 1; i < curEntryCount; i++) {
                        // Compare segments go to the slot of the entry's main-chart xIndex. Index
                        // 0 (unmatched) and indexes at or beyond maxPointCount are skipped, so
                        // they cannot write outside the buffer.
                        if (!fixBadPoints(i) && curTimeEntries.get(i).getXIndex() != 0
                                && curTimeEntries.get(i).getXIndex() < maxPointCount) {
                            setPointsVal(minHoursPointsCompare, curTimeEntries.get(i).getXIndex(), curTimeEntries.get(i - 1),
                                    curTimeEntries.get(i));
                        }
                    }
                    int curStartIndex = ChartDataUtils.locateNearestXIndexPosition(curTimeEntries, 1);
                    // Drawing starts at the segment of the first compare entry located near xIndex
                    // 1. drawLength is the number of points (two floats each) from there to the
                    // end of the buffer.
                    int compareStartDrawIndex = Math.max(curTimeEntries.get(curStartIndex).getXIndex() - 1, 0) * 4;
                    int drawLength = (minHoursPointsCompare.length - compareStartDrawIndex) / 2;
                    int temp = mLinePaint.getColor();
                    transformPointArray(minHoursPointsCompareDrawable, compareStartDrawIndex, minHoursPointsCompare
                            , compareStartDrawIndex, drawLength);
                    Paint linePaint = ChartResourceUtils.CompareQuotePaint[count];
                    mLinePaint.setColor(linePaint.getColor());
                    mDrawCanvas.drawLines(minHoursPointsCompareDrawable, mLinePaint);
                    mLinePaint.setColor(temp);
                    count++;
                }
            }
        }
        // Session boundaries come from CustomTradingTimeData, so getData() must be that subtype
        // here or the cast throws.
        CustomTradingTimeData customTradingTimeData = (CustomTradingTimeData) getData();

        // Each pair is a start and end entry index for one session. Overnight, pre-market and
        // after-hours use the dimmed paint and regular hours use mLinePaint. The shader set on
        // mRenderPaint before each call is the gradient its landscape fill uses.
        if (isShowPrePostMarket()) {
            kotlin.Pair<Integer, Integer> overnight = customTradingTimeData.getHourMinOpenCloseStatus().getOvernightStartCount();
            kotlin.Pair<Integer, Integer> prePart = customTradingTimeData.getHourMinOpenCloseStatus().getPreMarketStartCount();
            kotlin.Pair<Integer, Integer> duringPart = customTradingTimeData.getHourMinOpenCloseStatus().getDuringMarketStartCount();
            kotlin.Pair<Integer, Integer> postPart = customTradingTimeData.getHourMinOpenCloseStatus().getAfterHoursStartCount();
            //绘制夜盘曲线
            drawDoubleLines(mDrawCanvas, preAfterMarketLinePaint, overnight);

            // 绘制盘前、盘中、盘后曲线
            drawDoubleLines(mDrawCanvas, preAfterMarketLinePaint, prePart);
            mRenderPaint.setShader(duringMarketLineShader);
            drawDoubleLines(mDrawCanvas, mLinePaint, duringPart);
            mRenderPaint.setShader(prePostLineShader);
            drawDoubleLines(mDrawCanvas, preAfterMarketLinePaint, postPart);
        } else {
            // Without extended sessions, the fill is drawn first so the lines sit on top. The
            // average line is left out for the ALL period.
            drawPortraitChartLineShadow(startDrawIndex, drawLen);
            if (drawAvgPrice && getData().getPeriod() != ChartPeriod.ALL) {
                mDrawCanvas.drawLines(avgLineDrawablePoints, mAvgLinePaint);
            }
            mDrawCanvas.drawLines(minHoursDrawablePoints, mLinePaint);

            // 债券YTM收益率线
            if (drawYTMLine) {
                mDrawCanvas.drawLines(ytmLineDrawablePoints, mAvgLinePaint);
            }
        }

        // Magic points are drawn only for real-time periods and not for bonds, bond yields,
        // options, WI or MLEG contracts. They receive the pre-market and after-hours full ranges
        // so they can treat those sessions apart.
        if (isMagicPointsEnabled && getData().getPeriod().isRealTime() && !contract.isBond() && !contract.isBondYield()
                && !contract.isOption() && !contract.isWI() && !contract.isMLEG()) {
            magicPointRender.drawMagicPoints(mDrawCanvas, minHoursDrawablePoints, effectiveMaxPointCount, mRisePaint,
                    mDeclinePaint,
                    customTradingTimeData.getHourMinOpenCloseStatus().getPreMarketStartFullCount(),
                    customTradingTimeData.getHourMinOpenCloseStatus().getAfterHoursStartFullCount()
            );
        }
        drawLineAtEnd();
        // 绘制交易记录
        drawTradeRecord(effectiveMaxPointCount, timeEntries);
    }

    /**
     * 绘制记录
     *
     * @param effectiveMaxPointCount effectiveMaxPointCount
     */
    private void drawTradeRecord(int effectiveMaxPointCount, List<TimeEntry> timeEntries) {
        for (int i = 1; i < effectiveMaxPointCount; i++) {
            if (!fixBadPoints(i)) {
                int curXIndex = i - 1;
                TimeEntry timeEntry = timeEntries.get(i);
                recordRenderer.onDraw(mDrawCanvas, timeEntry, minHoursDrawablePoints[curXIndex * 4 + 2],
                        minHoursDrawablePoints[curXIndex * 4 + 3], minHoursDrawablePoints[curXIndex * 4 + 3], getData().getPeriod(),
                        getData().getContract());
            }
        }
    }


    @Override
    protected void drawAdditional() {
        super.drawAdditional();
        CustomTradingTimeData customTradingTimeData = (CustomTradingTimeData) getData();
        if (isShowPrePostMarket()) {
            drawMarketChartLineShadow(customTradingTimeData.getHourMinOpenCloseStatus());
        } else {
            if (getData().getPeriod() == ChartPeriod.fiveDays) {
                drawMarketChartLineShadow(customTradingTimeData.getHourMinOpenCloseStatus());
            }
        }
    }

    /**
     * 绘制上一个收盘价格。
     */
    private void drawPreCloseLine() {
        float baseY;
        if (getData() == null) {
            baseY = 0;
        } else {
            baseY = (float) getData().getBaseY();
        }
        if (isMinHourChart() && drawMinHourLine) {
            float[] preCloseLinePoints = new float[]{0f, baseY, maxPointCount, baseY};
            transformPointArray(preCloseLinePoints);
            mDrawCanvas.drawLine(preCloseLinePoints[0], preCloseLinePoints[1], preCloseLinePoints[2],
                    preCloseLinePoints[3], preCloseLine);
        }
    }

    /**
     * startIndex is a float offset and drawLineLength a point count, so the end offset is start
     * plus twice the count. For example, 388 and 6 give 400, which appends the points at offsets
     * 388 through 398. A copy of the growing path is closed down to the bottom and back to the
     * left edge, so the stored path stays open for the next draw.
     */
    private void drawPortraitChartLineShadow(int startIndex, int drawLineLength) {

        if (drawLineShadow && startIndex + drawLineLength != 0) {
            ensureLineShader();
            // 每个点占两个坐标值
            int endIndex = startIndex + drawLineLength * 2;
            if (duringMarketPath.isEmpty()) {
                duringMarketPath.moveTo(minHoursDrawablePoints[startIndex], minHoursDrawablePoints[startIndex + 1]);
            }
            for (int i = startIndex; i < endIndex; i += 2) {
                duringMarketPath.lineTo(minHoursDrawablePoints[i], minHoursDrawablePoints[i + 1]);
            }
            Path path = new Path(duringMarketPath);
            path.lineTo(minHoursDrawablePoints[endIndex - 2], mContentRect.bottom);
            path.lineTo(mContentRect.left, mContentRect.bottom);
            path.close();
            mRenderPaint.setShader(duringMarketLineShader);
            mDrawCanvas.drawPath(path, mRenderPaint);
        }
    }

    /**
     * Offsets are in floats of minHoursDrawablePoints. The outline runs along the points, drops to
     * the bottom under the last point and returns under the first. It fills with whatever shader
     * and style mRenderPaint currently has.
     */
    private void drawLandscapeChartLineShadow(int fromIndex, int toIndex) {

        if (drawLineShadow && fromIndex != toIndex) {
            ensureLineShader();
            Path path = new Path();
            path.moveTo(minHoursDrawablePoints[fromIndex], minHoursDrawablePoints[fromIndex + 1]);
            for (int i = fromIndex; i < toIndex; i += 2) {
                path.lineTo(minHoursDrawablePoints[i], minHoursDrawablePoints[i + 1]);
            }
            path.lineTo(minHoursDrawablePoints[toIndex - 2], mContentRect.bottom);
            path.lineTo(minHoursDrawablePoints[fromIndex], mContentRect.bottom);
            path.close();
            mDrawCanvas.drawPath(path, mRenderPaint);
        }
    }

    /**
     * 绘制夜盘，盘前盘后曲线背景阴影描述
     */
    private void drawMarketChartLineShadow(HourMinOpenCloseStatus hourMinOpenCloseStatus) {
        if (getData().getPeriod() == ChartPeriod.fiveDays) {
            int countIndex = 0;
            for (HourMinOpenCloseStatus status : hourMinOpenCloseStatus.getMultiHourMinOpenCloseStatus()) {
                countIndex = drawMarketChartLineMaskItem(countIndex, 4, status);
            }
        } else {
            drawMarketChartLineMaskItem(0, 1, hourMinOpenCloseStatus);
        }
    }

    /**
     * The overnight range is drawn with the darker paint. A second rectangle runs from overnight
     * start to pre-market end, so it also covers the overnight range, and gets an end divider.
     * After-hours gets a start divider. The return value advances by the day's trading minutes
     * divided by divideCount; 390 minutes with a divisor of 4 adds 97.
     */
    private int drawMarketChartLineMaskItem(int startIndex, int divideCount, HourMinOpenCloseStatus hourMinOpenCloseStatus) {
        kotlin.Pair<Integer, Integer> overnight = hourMinOpenCloseStatus.getOvernightStartFullCount();
        kotlin.Pair<Integer, Integer> prePart = hourMinOpenCloseStatus.getPreMarketStartFullCount();
        kotlin.Pair<Integer, Integer> postPart = hourMinOpenCloseStatus.getAfterHoursStartFullCount();
        //画夜盘阴影
        drawMarketChartLineShadow(startIndex + overnight.getFirst() / divideCount, startIndex + overnight.getSecond() / divideCount, false, false,
                marketAreaLinePaintDarker);
        //画盘前盘后阴影
        drawMarketChartLineShadow(startIndex + overnight.getFirst() / divideCount, startIndex + prePart.getSecond() / divideCount, false, true,
                marketAreaLinePaint);
        drawMarketChartLineShadow(startIndex + postPart.getFirst() / divideCount, startIndex + postPart.getSecond() / divideCount, true, false,
                marketAreaLinePaint);
        return startIndex + StockMarket.OpenAndCloseTime.getMinutesCount(hourMinOpenCloseStatus.getTradeTimeList()) / divideCount;
    }

    /**
     * 画盘前盘后背景阴影
     */
    private void drawMarketChartLineShadow(int fromIndex, int toIndex, boolean drawStartDivider, boolean drawEndDivider, Paint paint) {
        // fromIndex和toIndex相同时不绘制
        if (toIndex == fromIndex) {
            return;
        }
        ensureLineShader();
        Path path = new Path();
        // X comes from the index's share of the buffer, scaled to the view width, not from the
        // chart matrix. With a 1560-float buffer, index 60 maps to 240/1560, about 0.154 of the
        // width. The end uses toIndex - 1.
        float startXPos = (float) (fromIndex << 2) / minHoursDrawablePoints.length * (float) getMeasuredWidth();
        float endXPos = (float) ((toIndex - 1) << 2) / minHoursDrawablePoints.length * (float) getMeasuredWidth();
        path.moveTo(startXPos, mContentRect.top);
        path.lineTo(endXPos, mContentRect.top);
        path.lineTo(endXPos, getHeight());
        path.lineTo(startXPos, getHeight());
        path.close();
        mDrawCanvas.drawPath(path, paint);
        //画分割线，区分盘前盘后区域
        if (drawStartDivider) {
            mDrawCanvas.drawLine(startXPos, mOffsetTop, startXPos, getHeight(), preAfterMarketDividerLinePaint);
        }
        if (drawEndDivider) {
            mDrawCanvas.drawLine(endXPos, mOffsetTop, endXPos, getHeight(), preAfterMarketDividerLinePaint);
        }
    }

    /**
     * 绘制画线坐标点
     *
     * @param i         position 对应
     * @param entry     entry1
     * @param nextEntry entry2
     */
    protected void setLinePointsValue(int i, TimeEntry entry, TimeEntry nextEntry) {
        if (drawAvgPrice) {
            int key = (i - 1) * 4;
            avgLinePoints[key] = i - 0.5f;
            avgLinePoints[key + 1] = (float) entry.getAvgPrice();
            avgLinePoints[key + 2] = i + 0.5f;
            avgLinePoints[key + 3] = (float) nextEntry.getAvgPrice();
        }

        // YTM线
        if (drawYTMLine) {
            int key = (i - 1) * 4;
            ytmLinePoints[key] = i - 0.5f;
            // YTM is mapped linearly from its own range into the price range so both share one
            // axis. With YTM 2.95 to 3.55 and price 99 to 101, a YTM of 3.25 maps to 100. The
            // mapped value is also stored on both entries.
            ytmLinePoints[key + 1] = (float) (entry.getYTM() - getmYTMYChartMin())
                    / (getmYTMYChartMax() - getmYTMYChartMin()) * (getYChartMax() - getYChartMin()) + getYChartMin();
            ytmLinePoints[key + 2] = i + 0.5f;
            ytmLinePoints[key + 3] = (float) (nextEntry.getYTM() - getmYTMYChartMin())
                    / (getmYTMYChartMax() - getmYTMYChartMin()) * (getYChartMax() - getYChartMin()) + getYChartMin();
            entry.setYtmMapingValue(ytmLinePoints[key + 1]);
            nextEntry.setYtmMapingValue(ytmLinePoints[key + 3]);
        }
        setPointsVal(minHoursPoints, i, entry, nextEntry);
    }

    public void setDrawAvgPrice(boolean drawAvgPrice) {
        // The cache clear forces the buffers to be rebuilt from index 1, so segments built before
        // the change pick up the new flag.
        this.drawAvgPrice = drawAvgPrice;
        clearDrawablePointsCache();
        invalidate();
    }

    public void setDrawYTM(boolean drawYTM) {
        // Nothing happens when the value is unchanged, so repeated calls do not reset the buffers.
        if (drawYTM != drawYTMLine) {
            this.drawYTMLine = drawYTM;
            clearDrawablePointsCache();
            invalidate();
        }
    }

    public void setCanDrawAvgPrice(boolean canDrawAvgPrice) {
        // Can only turn the average line off. Passing true leaves the current setting unchanged.
        if (!canDrawAvgPrice) {
            setDrawAvgPrice(false);
        }
    }

    /**
     * 修正错误点，当前总是返回 false。
     *
     * @param i index;
     */
    protected boolean fixBadPoints(int i) {
        if (getData().getPeriod() == ChartPeriod.fiveDays) {
            getData();
        }
        return false;
    }

    private void updateDrawablePoints() {
        // Buffers are reallocated when avgLinePoints is null or its length no longer matches
        // maxPointCount, and only when maxPointCount is positive. For 391 points each array gets
        // 1560 floats. The reset of validIndex and the path makes the next draw start over.
        if (avgLinePoints == null || avgLinePoints.length != (maxPointCount - 1) * 4) {
            if (maxPointCount > 0) {
                avgLinePoints = new float[(maxPointCount - 1) * 4];
                ytmLinePoints = new float[(maxPointCount - 1) * 4];
                avgLineDrawablePoints = new float[(maxPointCount - 1) * 4];
                ytmLineDrawablePoints = new float[(maxPointCount - 1) * 4];
                minHoursPoints = new float[(maxPointCount - 1) * 4];
                minHoursPointsCompare = new float[(maxPointCount - 1) * 4];
                minHoursPointsCompareDrawable = new float[(maxPointCount - 1) * 4];
                minHoursDrawablePoints = new float[(maxPointCount - 1) * 4];
                validIndex = 1;
                duringMarketPath = new Path();
            }
        }
    }

    private void ensureLineShader() {
        // Both gradients are built together, keyed on prePostLineShader being null, and run
        // vertically across the view height as it is when built. The pre/post gradient starts at
        // half alpha. clearDrawablePointsCache nulls the key so they are rebuilt.
        if (prePostLineShader == null) {
            int duringMarketStartColor = ResourceUtil
                    .getColorFromTheme(getContext(), R.attr.duringMarketFillStartColor);
            prePostLineShader = new LinearGradient(0, 0, 0, getHeight(),
                    new int[]{ColorUtil.getAlphaColor(0.5f, duringMarketStartColor), filledColorEnd},
                    null, Shader.TileMode.MIRROR);
            duringMarketLineShader = new LinearGradient(0, 0, 0, getHeight(),
                    new int[]{duringMarketStartColor, filledColorEnd}, null, Shader.TileMode.MIRROR);
        }
    }

    /**
     * 是否有必要画分钟与分时的连线
     */
    protected boolean isMinHourChart() {
        // True for real-time periods, the five-day period or drawMode 8. drawPreCloseLine uses it
        // to decide whether the base line is drawn.
        return getData().getPeriod().isRealTime() || getData().getPeriod() == ChartPeriod.fiveDays
                || drawMode == 8;
    }


    /**
     * 绘制两个线
     *
     * @param canvas           canvas
     * @param disPaint         画笔
     * @param hourMinOpenClose 绘制时间范围。
     */

    public void drawDoubleLines(Canvas canvas, Paint disPaint, kotlin.Pair<Integer, Integer> hourMinOpenClose) {
        // 如果前面没有数据，这里不绘制
        if (hourMinOpenClose.getSecond() == 0) {
            return;
        }
        int startDrawIndex = hourMinOpenClose.getFirst() << 2;
        int drawLen = (hourMinOpenClose.getSecond() - hourMinOpenClose.getFirst() - 1) << 2;
        mRenderPaint.setStyle(Paint.Style.STROKE);
        if (drawAvgPrice) {
            canvas.drawLines(avgLineDrawablePoints, startDrawIndex, drawLen, mAvgLinePaint);
        }
        canvas.drawLines(minHoursDrawablePoints, startDrawIndex, drawLen, disPaint);
        mRenderPaint.setStyle(Paint.Style.FILL);
        drawLandscapeChartLineShadow(startDrawIndex, (hourMinOpenClose.getSecond() - 1) << 2);
    }

    /**
     * Copies the four floats of the previous segment into the segment at float offset i, so i must
     * be at least 4.
     */
    private void fakePoints(int i, float[] pointsVal) {
        pointsVal[i] = pointsVal[i - 4];
        pointsVal[i + 1] = pointsVal[i - 3];
        pointsVal[i + 2] = pointsVal[i - 2];
        pointsVal[i + 3] = pointsVal[i - 1];
    }

    /**
     * Segment j sits at (j-1)*4 and runs from x j-1 to x j. For j = 3 this writes offsets 8 to 11
     * as (2, price of entry, 3, price of nextEntry).
     */
    private void setPointsVal(float[] pointsVal, int j, TimeEntry entry, TimeEntry nextEntry) {
        int index = (j - 1) * 4;
        pointsVal[index] = j - 1;
        pointsVal[index + 1] = (float) entry.getPrice();
        pointsVal[index + 2] = j;
        pointsVal[index + 3] = (float) nextEntry.getPrice();
    }

    @Override
    public boolean isDrawChangeRatioEnabled() {
        return drawChangeRatioEnabled;
    }

    @Override
    public int getColor(double curPrice, double basePrice) {
        // curPrice is treated as a change: its sign picks the rise or decline colour, unless it is
        // below the flat threshold of basePrice. With base 20, a change of -0.0005 is under 0.001,
        // so it gets textColor.
        if (Math.abs(curPrice) < Math.abs(basePrice * NO_NOTICEABLE_RISE_DOWN_RATIO)) {
            return textColor;
        } else if (curPrice < 0) {
            return downColor;
        } else {
            return riseColor;
        }
    }

    @Override
    public String getMaxVolumeString() {
        return formatVolume(getData().getMaxVolume());
    }

    @Override
    public Paint getVolumePaint() {
        return volumePaint;
    }

    @Override
    public String formatVolume(double volume) {
        // Volume is divided by the magnitude set in setYLabelUnit. For A-shares, 12,345 shares
        // become 123.45 before formatting, followed by the lots unit.
        return NumberUtil.formatVolumeInt(volume / mYLabels.magnitude) + mYLabels.unit;
    }

    @Override
    public Paint getVolumeBgPaint() {
        return volumeBgPaint;
    }

    @Override
    protected void prepareYLabels() {
        if (drawYTMLine) {
            getYLabels().setLabelCount(5);
        }
        float from = getYChartMin();
        float to = getYChartMax();
        int labelCount = mYLabels.getLabelCount();
        double range = to - from;

        if (labelCount == 0 || range <= 0) {
            mYLabels.entries = new float[0];
            mYLabels.entryCount = 0;
            return;
        }
        setYLablesEntries(labelCount, range / (labelCount - 1), from);
        setYLabelUnit();
        prepareYLabelDecimals();
    }

    private void setYLabelUnit() {
        String unit = getResources().getString(R.string.common_shares);
        int magnitude = 1;
        // A-shares count in lots of 100. Options and futures count in lots with a magnitude of 1.
        // Digital currencies count in coins. Everything else, including a null contract, counts in
        // shares.
        if (contract != null && contract.isCn()) {
            unit = getResources().getString(R.string.common_lots);
            magnitude = 100;
        } else if (contract != null && (contract.isOption() || contract.isFuture())) {
            unit = getResources().getString(R.string.common_lots);
            magnitude = 1;
        } else if (contract != null && contract.isDigiccy()) {
            unit = getResources().getString(R.string.common_coins);
            magnitude = 1;
        }
        mYLabels.magnitude = magnitude;
        mYLabels.unit = unit;
    }

    @Override
    public LinkedHashMap<String, Pair<String, Integer>> generateHighlightInfoTexts(int index) {
        LinkedHashMap<String, Pair<String, Integer>> highlightInfompationTexts = new LinkedHashMap<>();
        TimeEntry timeEntry = (TimeEntry) getEntry(index);
        TimeEntry preEntry = (TimeEntry) getEntry(index - 1);
        double baseY = getData().getBaseY();
        int color = timeEntry.getPrice() >= baseY ? riseColor : downColor;

        String price = contract.formatPrice(timeEntry.getPrice());
        String avgPriceStr = contract.formatPrice(timeEntry.getAvgPrice());
        ChartPeriod chartPeriod = getData().getPeriod();
        String timeZone = getData().getTimeZone();

        putEntryTime(timeEntry, preEntry, highlightInfompationTexts);

        highlightInfompationTexts.put("price", new Pair<>(price, color));
        highlightInfompationTexts.put("avg_price", new Pair<>(avgPriceStr, color));
        putHoldingInfo(highlightInfompationTexts, timeEntry.price);
        putVolumeInfo(timeEntry, highlightInfompationTexts);
        if (chartPeriod == ChartPeriod.ALL) {
            putAllPeriodInfo(index, highlightInfompationTexts, timeEntry, baseY, timeZone);
        } else {
            highlightInfompationTexts.put("changRatio",
                    new Pair<>(NumberUtil.calcRatioString(timeEntry.getPrice(), baseY), color));
            highlightInfompationTexts.put("time", new Pair<>(TimeUtil.toString(timeEntry.time, "HH:mm", timeZone),
                    textColor));
        }
        if (chartPeriod == ChartPeriod.fiveDays) {
            if (isLandscapeMode()) {
                highlightInfompationTexts.put("time",
                        new Pair<>(TimeUtil.toString(timeEntry.time, "MM-dd HH:mm", timeZone), textColor));
            } else {
                highlightInfompationTexts.put("date",
                        new Pair<>(TimeUtil.toString(timeEntry.time, "MM/dd", timeZone), textColor));
            }
        }
        if (drawYTMLine) {
            String date = String.format("%s %s", TimeUtil.toString(timeEntry.time, TimeUtil.CURRENT_PATTERN_DATE, timeZone),
                    TimeUtil.toString(timeEntry.time, "HH:mm", timeZone));
            highlightInfompationTexts.put("time", new Pair<>(date, textColor));
            highlightInfompationTexts.put("ytm",
                    new Pair<>(NumberUtil.formatNumber(timeEntry.getYTM(), 3), textColor));
            highlightInfompationTexts.put("price",
                    new Pair<>(NumberUtil.formatNumber(timeEntry.getPrice(), 5), color));
        }
        return highlightInfompationTexts;
    }

    /**
     * For the ALL period, the change is measured against the previous entry's price instead of the
     * base price, with the base as fallback for the first entry. The time shows only the date.
     */
    private void putAllPeriodInfo(int index, LinkedHashMap<String, Pair<String, Integer>> highlightInfompationTexts,
            TimeEntry timeEntry, double baseY, String timeZone) {
        double preClose = baseY;
        if (getEntry(index - 1) != null) {
            preClose = ((TimeEntry) getEntry(index - 1)).getPrice();
        }
        highlightInfompationTexts.put("changRatio",
                new Pair<>(NumberUtil.calcRatioString(timeEntry.getPrice(), preClose),
                        timeEntry.getPrice() >= preClose ? riseColor : downColor));
        highlightInfompationTexts.put("time",
                new Pair<>(TimeUtil.toString(timeEntry.time, "yyyy/MM/dd", timeZone), textColor));
    }

    public void putEntryTime(TimeEntry timeEntry, TimeEntry preEntry, LinkedHashMap<String, Pair<String, Integer>> highlightInfomationTexts) {
        // 上一个点的时间，没有上一个点时取当前点的时间
        long lastEntryTime = preEntry == null ? timeEntry.time : preEntry.time;
        // Raw timestamps go in with colour 0, since they carry data and are not styled text.
        highlightInfomationTexts.put("entry_time", new Pair<>(String.valueOf(timeEntry.time), 0));
        highlightInfomationTexts.put("last_entry_time", new Pair<>(String.valueOf(lastEntryTime), 0));
    }

    public void putVolumeInfo(TimeEntry timeEntry, LinkedHashMap<String, Pair<String, Integer>> highlightInfomationTexts) {
        String volume;
        // Options and futures always show lots. A-share volume is divided by 100 into lots.
        // Digital currency shows four decimals in coins. Other stocks show shares.
        if (!(contract.isOption() || contract.isFuture())) {
            if (contract.isCn()) {
                volume = NumberUtil.formatVolumeInt(timeEntry.getVolume() / 100) + getContext().getString(R.string.common_lots);
            } else if (contract.isDigiccy()) {
                volume = NumberUtil.formatNumber(timeEntry.getVolume(), 4) + getContext().getString(R.string.common_coins);
            } else {
                volume = NumberUtil.formatVolumeInt(timeEntry.getVolume()) + getContext().getString(R.string.common_shares);
            }
        } else {
            volume = NumberUtil.formatVolumeInt(timeEntry.getVolume()) + getContext().getString(R.string.common_lots);
        }
        int volumeColor = ChartDataProvider.getInstance().getTextColorPrimary(getContext());
        highlightInfomationTexts.put("volume", new Pair<>(volume, volumeColor));
    }


    /**
     * Builds a closed fill outline in chart values, down to bottom under the last and first
     * entries. entries must not be empty, since it reads element 0.
     */
    private Path generateFilledPath(List<? extends Entry> entries, float bottom) {
        Path filledPath = new Path();
        filledPath.moveTo(entries.get(0).getXIndex(), (float) entries.get(0)
                .getVal());
        for (int i = 1; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            filledPath.lineTo(entry.getXIndex(), (float) entry.getVal());
        }

        filledPath.lineTo(entries.get(entries.size() - 1).getXIndex(), bottom);
        filledPath.lineTo(entries.get(0).getXIndex(), bottom);
        filledPath.close();
        return filledPath;
    }

    @Override
    public void resetData() {
        super.resetData();
        if (additionalEffectView != null) {
            additionalEffectView.resetData();
        }
    }

    @Override
    protected void updateScaleableState() {
        // Drag and scale stay off for this chart whatever the base class would choose.
        setDragScaleEnabled(false);
    }

    public void setDrawChangeRatioEnabled(boolean drawChangeRatioEnabled) {
        this.drawChangeRatioEnabled = drawChangeRatioEnabled;
    }

    /**
     * Nulling avgLinePoints makes the next updateDrawablePoints reallocate every buffer. Nulling
     * prePostLineShader makes ensureLineShader rebuild both gradients. The hour-minute helper
     * cache is cleared with them.
     */
    public void clearDrawablePointsCache() {
        avgLinePoints = null;
        ytmLinePoints = null;
        prePostLineShader = null;
        hourMinChartHelper.clearCache();
    }

    @Override
    public void notifyDataSetChanged() {
        if (getData() != null) {
            // The point count follows the data's X label count before the base class recomputes
            // its state.
            currPointCount = getData().getXLabelCount();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void setData(TimeData data) {
        // Once the base class stores the data, the tape's custom range is applied again, because
        // new data objects do not carry the range from the earlier data.
        super.setData(data);
        if (usLv2MarketTapeMinMax != null && data != null && usLv2MarketTapeRenderer.isEnabled()) {
            data.setCustomMin(usLv2MarketTapeMinMax.first);
            data.setCustomMax(usLv2MarketTapeMinMax.second);
        }
    }

    /**
     * The range returned by the tape renderer for the current ask/bid data. It is null until tape
     * data arrives and again after a reset in onSetData.
     */
    private Pair<Float, Float> usLv2MarketTapeMinMax;

    /**
     * The renderer computes the range from the ask and bid lists. It is copied onto the current
     * data only while the tape is enabled.
     */
    public void setUsLv2MarketTapeData(List<List<Float>> usLv2Ask, List<List<Float>> usLv2Bid) {
        usLv2MarketTapeMinMax = usLv2MarketTapeRenderer.setAskBid(usLv2Ask, usLv2Bid);
        if (getData() != null && usLv2MarketTapeRenderer.isEnabled()) {
            getData().setCustomMin(usLv2MarketTapeMinMax.first);
            getData().setCustomMax(usLv2MarketTapeMinMax.second);
        }
        postInvalidate();
    }

    @Override
    protected void prepareMatrix() {
        super.prepareMatrix();
        usLv2MarketTapeRenderer.prepareBar();
    }

    public void switchUsLv2ABChartShow(boolean isShow) {
        // Hiding an enabled tape sets the custom min to Float.MAX_VALUE and the custom max to
        // -Float.MAX_VALUE before the renderer is disabled.
        if (getData() != null && usLv2MarketTapeRenderer.isEnabled() && !isShow) {
            getData().setCustomMin(Float.MAX_VALUE);
            getData().setCustomMax(-Float.MAX_VALUE);
        }
        usLv2MarketTapeRenderer.setEnabled(isShow);
        postInvalidate();
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    public void setPriceAlertClickWidgetListener(PriceAlertClickWidget.OnPriceAlertLineClickListener clickWidgetListener) {

    }

    @Override
    public boolean isCandleChart() {
        return false;
    }
}
