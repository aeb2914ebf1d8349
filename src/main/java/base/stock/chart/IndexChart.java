/*
 * Draws the secondary pane of a stock chart. For VOL it draws volume bars or lines; for any other
 * index type it draws an indicator series computed by Calculator from the candle entries. Before
 * drawing, calcIndexMinMax scans the computed indicator values inside the visible index boundary,
 * and calcEntriesMinMax turns them, or the largest visible volume, into the Y range.
 * prepareYLabels then builds evenly spaced labels, with unit and magnitude taken from the
 * contract, and drawStockData paints the series plus a baseline. A single tap moves to the next
 * type in the quick-switch list, skipping types shown by extra charts, and passes it to the switch
 * listener. Paints and formatted volume strings go to the highlight and x-axis renderers through
 * their DP interfaces.
 */
package base.stock.chart;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;

import base.stock.chart.data.ChartMode;
import base.stock.chart.interfaces.OnIndexChartSwitchListener;
import base.stock.chart.render.HighlightRendererIndexChart;
import base.stock.chart.render.OnDayHourMinClickWidget;
import base.stock.chart.render.XAxisRendererCandleChart;
import base.stock.chart.render.XAxisRendererTimeChart;
import base.stock.data.ChartPeriod;
import base.stock.data.IContract;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.hardware.DensityUtil;

import com.github.mikephil.charting.mod.R;
import com.garvidex.IndexType;
import com.garvidex.interfaces.IChartIndex;
import com.garvidex.type.Calculator;
import com.quaroza.kernel.data.chart.BaseChartData;
import com.quaroza.kernel.data.chart.CandleData;
import com.quaroza.kernel.data.chart.CandleDataset;
import com.quaroza.kernel.data.chart.CandleEntry;
import com.quaroza.kernel.data.chart.Entry;
import com.quaroza.kernel.data.chart.IndexEntry;
import com.quaroza.kernel.data.chart.TimeData;
import com.quaroza.kernel.data.chart.TimeDataset;

import entrties.ResultEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IndexChart<T extends BaseChartData> extends BaseStockChart<T> implements
        HighlightRendererIndexChart.DP, XAxisRendererCandleChart.DP, XAxisRendererTimeChart.DP {

    /**
     * Converted to pixels once in initialize and kept in innerLegendContentRegionOffset.
     */
    public static final float INNER_LEGEND_CONTENT_REGION_OFFSET = 2f; //in dp
    /**
     * In landscape, updateYChartMinMaxWithLegend stretches mDeltaY by this height in pixels so the
     * legend has room above and below the indicator lines.
     */
    public static final int INDEX_REGION_HEIGHT = 20; //in dp

    /**
     * Threshold on the visible index span in drawVolume: spans up to this many indices draw
     * rectangles, and wider spans draw one vertical line per entry.
     */
    public static final int DRAW_LINE_COUNT = 400;
    /**
     * Reused for every volume bar: prepareBar fills it in value coordinates and
     * transformRectWithPhase converts it in place to pixels.
     */
    private RectF mBarRect = new RectF();

    protected float innerLegendContentRegionOffset;

    private BaseStockChart.onIndexChangeListener onIndexChangeListener;
    private OnIndexChartSwitchListener onIndexChartSwitchListener;

    private List<? extends IChartIndex> indexTypes;
    private static final String INDEX_SEPARATOR = "    ";

    /**
     * Largest volume inside the visible boundary, set in the VOL branch of calcEntriesMinMax and
     * shown by getMaxVolumeString.
     */
    private long maxVolume;
    /**
     * Set by hideVol; nothing in this class clears it again.
     */
    private boolean hideMaxVolume = false;
    private boolean chartMoveToLeftMost = false;
    private boolean quickSwitchIndexEnable = true;
    /**
     * Other index charts whose current types are taken out of the quick-switch cycle, so a tap
     * never selects a type already shown elsewhere.
     */
    private List<IndexChart> extraCharts = new ArrayList<>();

    public IndexChart(Context context) {
        this(context, null);
    }

    public IndexChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Starts on VOL with three Y labels from zero and no X or Y axis labels. setDrawMode(1)
     * installs the time-chart x-axis renderer. The index highlight renderer replaces the inherited
     * one and draws only the X label of the highlighted point.
     */
    protected void initialize(Context context) {
        indexType = IndexType.VOL;
        getYLabels().setLabelCount(3);
        setStartAtZero(true);
        setDrawXLabels(false);
        setDrawMode(1);
        mGridPaint.setColor(ResourceUtil.getColorFromTheme(getContext(), R.attr.colorA3));

        innerLegendContentRegionOffset = DensityUtil.dp2px(context, INNER_LEGEND_CONTENT_REGION_OFFSET);

        yAxisRenderer.setDrawYLabels(false);

        highlightRenderer = new HighlightRendererIndexChart(this);
        highlightRenderer.setDrawHighlightXLabelEnabled(true);
        highlightRenderer.setDrawHighlightYLabelEnabled(false);
        highlightRenderer.setDrawHighlightInfoEnabled(false);
        highlightRenderer.setHighlightTouchOrCurrentY(true);
        highlightRenderer.setDrawHighlightCurrentPointEnabled(false);

        setHardwareAccelerated(IndexChart.class, false);

        barSpace = 0.75f;

        setDrawHorizontalGrid(false);
    }

    @Override
    public void setChartMode(ChartMode mode) {
        // In portrait, the B1 label paint goes back to the portrait text size after the base class
        // applies the mode.
        super.setChartMode(mode);
        if (!isLandscapeMode()) {
            labelB1Paint.setTextSize(labelTextSizePortrait);
        }
    }

    public void setIndexOnDrawCallback(HighlightRendererIndexChart.ChartIndexValueOnDrawCallback callback) {
        ((HighlightRendererIndexChart) highlightRenderer).setIndexOnDrawCallback(callback);
    }

    /**
     * A new x-axis renderer is created on every call, so settings made on the previous renderer do
     * not carry over. Mode 3 is the candle layout and every other mode uses the time layout.
     */
    @Override
    public void setDrawMode(int mode) {
        super.setDrawMode(mode);
        if (3 == mode) {
            xAxisRenderer = new XAxisRendererCandleChart(this);
        } else {
            xAxisRenderer = new XAxisRendererTimeChart(this);
        }
    }


    @Override
    protected void initPortraitMode() {
        super.initPortraitMode();
        mOffsetTop = 0;
        setContentPaddingTop(DensityUtil.dp2px(getContext(), 2f));
    }

    @Override
    protected void initLandScapeMode() {
        super.initLandScapeMode();
        setOffsetTop(0);
        setContentPaddingTop(DensityUtil.dp2px(getContext(), 2f));
    }


    @Override
    public void setData(T data) {
        super.setData(data);
    }

    /**
     * In the VOL branch the entries are taken as consecutive x indices starting at the first
     * entry's xIndex. For example, if the first xIndex is 100 and the boundary is 105..110, list
     * positions 5..10 are scanned. The Y range becomes 0..largest visible volume. The other branch
     * uses the indicator min and max and adds legend headroom. updateDeltaX runs after either
     * branch.
     */
    @Override
    protected void calcEntriesMinMax(Pair<Double, Double> indexMinMax, boolean isSetter) {
        Pair<Integer, Integer> pair = getIndexBoundary();
        int firstIndex = pair.first;
        int lastIndex = pair.second;

        List<Entry> list = getDataSet().getEntries();

        if (indexType == IndexType.VOL) {
            int firstXIndex = 0;
            if (!list.isEmpty()) {
                firstXIndex = list.get(0).getXIndex();
            }

            double maxRange = 0;
            for (int i = 0; i < list.size(); i++) {
                IndexEntry entry = (IndexEntry) list.get(i);

                int xIndex = firstXIndex + i;
                if (xIndex >= firstIndex && xIndex <= lastIndex) {
                    if (maxRange < entry.getVolume()) {
                        maxRange = entry.getVolume();
                    }
                }
            }

            maxVolume = (long) maxRange;
            updateYChartMinMax(0.0, maxRange);

        } else {
            updateYChartMinMaxWithLegend((float) Math.min(indexMinMax.first, Double.MAX_VALUE),
                    (float) Math.max(indexMinMax.second, -Double.MAX_VALUE));

        }
        updateDeltaX();
    }

    /**
     * VOL needs no indicator scan, so it returns the defaults. For other types the indicator is
     * computed over all entries of dataset 0, and each result series is scanned, treating array
     * position i as the x index checked against the visible boundary. NaN values are skipped, and
     * min and max start from DEFAULT_MIN and DEFAULT_MAX.
     */
    @Override
    protected Pair<Double, Double> calcIndexMinMax() {
        Pair<Integer, Integer> pair = getIndexBoundary();
        int firstIndex = pair.first;
        int lastIndex = pair.second;

        if (indexType == IndexType.VOL) {
            return new Pair(DEFAULT_MIN, DEFAULT_MAX);
        } else {
            List<CandleEntry> allData = ((BaseChartData) getData()).getDataSetByIndex(0).getEntries();
            double indexMax = DEFAULT_MAX;
            double indexMin = DEFAULT_MIN;
            List<ResultEntry> idxDataList = Calculator.getInstance().calculateWithCodeCache(indexType, allData);
            for (ResultEntry entry : idxDataList) {
                float[] values = entry.getValues();
                for (int i = 0; i < values.length; i++) {
                    if (i >= firstIndex && i <= lastIndex) {
                        if (!Float.isNaN(values[i])) {
                            indexMax = Math.max(values[i], indexMax);
                            indexMin = Math.min(values[i], indexMin);
                        }
                    }
                }
            }
            return new Pair(indexMin, indexMax);
        }
    }

    /**
     * A tap cycles the index type only when quick switching is enabled; the base handling runs
     * either way.
     */
    @Override
    public void onSingleTapUp(MotionEvent e) {
        super.onSingleTapUp(e);

        if (quickSwitchIndexEnable) {
            switchIndexType();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean multiWidgetClick = false;
        //多功能小挂件点击检查
        if (getData() != null && hasHighlight() && ((BaseChartData) getData()).getChartPeriod() == ChartPeriod.dayK) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                multiWidgetClick = highlightRenderer.isClickWidget(event, getIndicesToHighlight());
            }
        }

        // The event counts as handled if either the base chart or the widget check handled it.
        return super.onTouchEvent(event) | multiWidgetClick;
    }


    public void setQuickSwitchIndexEnable(boolean quickSwitchIndexEnable) {
        this.quickSwitchIndexEnable = quickSwitchIndexEnable;
    }

    public void setExtraCharts(List<IndexChart> extraCharts) {
        this.extraCharts = extraCharts;
    }

    /**
     * Builds the cycle from the quick-switch types, removes each extra chart's type, finds the
     * current type and asks the listener to render the next one, wrapping to the first. Example:
     * types A, B, C with an extra chart on B give A, C; if the current type is C, A is chosen. If
     * the current type is not in the cycle, nothing happens.
     */
    private void switchIndexType() {
        if (!CollectionUtil.isEmpty(indexTypes)) {
            List<IndexType> showIndex = new ArrayList<>(indexTypes.size());
            for (IChartIndex e : indexTypes) {
                showIndex.add(e.getIndexType());
            }

            for (IndexChart e : extraCharts) {
                showIndex.remove(e.getIndexType());
            }

            for (int i = 0; i < showIndex.size(); i++) {
                if (showIndex.get(i) == indexType) {
                    if (i < showIndex.size() - 1) {
                        onIndexChartSwitchListener.renderIndex(showIndex.get(i + 1));
                        return;
                    } else {
                        onIndexChartSwitchListener.renderIndex(showIndex.get(0));
                        return;
                    }
                }
            }
        }
    }

    /**
     * Stores the cycle list and the listener that switchIndexType calls, so both are set together.
     */
    public void setQuickSwitchIndexTypes(List<? extends IChartIndex> indexTypes
            , OnIndexChartSwitchListener onIndexChartSwitchListener) {
        this.indexTypes = indexTypes;
        this.onIndexChartSwitchListener = onIndexChartSwitchListener;
    }

    public List<? extends IChartIndex> getQuickSwitchIndexTypes() {
        return this.indexTypes;
    }

    /**
     * Example: content height 200 px and 20 dp at density 3 (60 px) give a scale of 1.3, so the Y
     * range grows by 30%.
     */
    protected void updateYChartMinMaxWithLegend(double indexMin, double indexMax) {
        super.updateYChartMinMax(indexMin, indexMax);
        if (isLandscapeMode()) {
            //给横屏指标折线图上下留出legend绘制区域
            float scale = (1 + (float) DensityUtil.dp2px((float) INDEX_REGION_HEIGHT) / mContentRect.height());
            mDeltaY *= scale;
        }
    }

    @Override
    protected void onSetData(int interval, boolean isSetter) {
        super.onSetData(interval, isSetter);
        BaseChartData data = getData();

        // The bitmap cache runs only for the ALL period and is stopped for every other period.
        if (data.getPeriod() == ChartPeriod.ALL) {
            startCacheBitmap(getClass());
        } else {
            stopCacheBitmap(getClass());
        }
    }

    @Override
    protected void drawStockData() {
        Pair<Integer, Integer> pair = getIndexBoundary();
        int firstIndex = pair.first;
        int lastIndex = pair.second;

        // Volume sits directly on the bottom edge, so its bottom padding is 0. Indicators get 6 of
        // padding, and their bar spacing depends on whether the data is candle or time-sharing.
        if (indexType == IndexType.VOL) {
            setContentPaddingBottom(0);
            drawVolume(firstIndex, lastIndex, getDataSet().getEntries());
        } else {
            setContentPaddingBottom(6);

            if (getData() instanceof CandleData) {
                indexBarSpace = 0.55f;
                CandleData data = (CandleData) getData();
                CandleDataset dataSet = (CandleDataset) data.getDataSet();
                drawCodeIndex(firstIndex, lastIndex, dataSet.getEntries());
            } else if (getData() instanceof TimeData) {
                indexBarSpace = 0.85f;
                TimeData timeData = (TimeData) getData();
                TimeDataset dataSet = (TimeDataset) timeData.getDataSet();
                drawCodeIndex(firstIndex, lastIndex, dataSet.getEntries());
            }
        }
        //添加xLine
        mDrawCanvas.drawLine(
                mContentRect.left, mContentRect.bottom,
                mContentRect.right, mContentRect.bottom,
                mGridPaint);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // After a layout change the hour/minute helper cache is cleared and the chart is prepared
        // again, so cached positions are not reused for the new size.
        super.layout(l, t, r, b);
        hourMinChartHelper.clearCache();
        prepare();
    }

    /**
     * Draws volume as lines or bars from the x-axis up to each entry's volume.
     */
    private void drawVolume(int start, int end, List<Entry> list) {
        boolean useLocalIndex = end - start <= DRAW_LINE_COUNT;

        float phaseX = mPhaseX;

        // During an animation mPhaseX is below 1, so only the leading fraction of entries is
        // drawn.
        float maxEntryCount = getDataSet().getEntryCount() * phaseX;
        float vol;
        int xIndex, firstXIndex = 0;
        if (!list.isEmpty()) {
            firstXIndex = list.get(0).getXIndex();
        }

        Paint mPaint;
        for (int i = 0; i < maxEntryCount; i++) {
            IndexEntry entry = (IndexEntry) list.get(i);

            xIndex = firstXIndex + i;
            // As in calcEntriesMinMax, list position i maps to xIndex firstXIndex + i, and only
            // entries inside start..end are painted.
            if (xIndex >= start && xIndex <= end) {
                if (!entry.isRise()) {
                    mPaint = mDeclinePaint;
                } else {
                    mPaint = mRisePaint;
                }
                // In candle mode the colour comes from the change against the previous entry.
                // State 0 uses the equal paint, 1 the rise paint and -1 the decline paint. Any
                // other state keeps the colour from isRise. The first entry is compared against
                // null.
                if (((BaseChartData) getData()).getDrawMode() == 3) {
                    CandleEntry r = i > 0 ? (CandleEntry) list.get(i - 1) : null;
                    int state = entry.getChangeState(r);
                    if (state != -1) {
                        switch (state) {
                            case 0:
                                mPaint = mEqualPaint;
                                break;
                            case 1:
                                mPaint = mRisePaint;
                                break;
                            default:
                                break;
                        }
                    } else {
                        mPaint = mDeclinePaint;
                    }
                }

                vol = (float) (entry.getVolume());

                // Wide ranges and pre/post-market views draw thin lines. Narrower ranges draw bars
                // using barSpace.
                if (!useLocalIndex || isShowPrePostMarket()) {
                    float[] pts = new float[]{xIndex, vol};
                    transformPointArray(pts);
                    //画线
                    mDrawCanvas.drawLine(pts[0], mContentRect.bottom, pts[0], pts[1], mPaint);
                } else {
                    //画矩形
                    prepareBar(xIndex, vol, barSpace);
                    transformRectWithPhase(mBarRect);
                    mDrawCanvas.drawRect(mBarRect, mPaint);
                }
            }
        }
    }

    private void prepareUnit(double volume, int index, String name) {

    }

    @Override
    protected void prepareYLabels() {
        double interval;
        int decimals;
        String unit = "";
        int magnitude;

        int entryCount;
        double minHeight;
        double contentRange;

        // VOL and OBV take their range from the values at the top offset and at the bottom of the
        // view. The bottom value is floored and the top value rounded before the Y range is reset.
        // The unit starts as shares only for VOL. A CN contract switches to lots with magnitude
        // 100, options and futures to lots, and digital currencies to coins. Hong Kong index
        // contracts clear the unit.
        if (indexType == IndexType.VOL || indexType == IndexType.OBV) {
            double right = getValuesByTouchPoint(0, mOffsetTop).y;
            double left = getValuesByTouchPoint(0, getMeasuredHeight() - mOffsetBottom).y;

            double minValue = Math.floor(left);
            double maxValue = Math.round(right);

            updateYChartMinMax(minValue, maxValue);
            if (indexType == IndexType.VOL) {
                unit = getResources().getString(R.string.common_shares);
            }
            if (contract != null) {
                if (contract.isCn()) {
                    unit = getResources().getString(R.string.common_lots);
                    magnitude = 100;
                } else if (contract.isOption() || contract.isFuture()) {
                    unit = getResources().getString(R.string.common_lots);
                    magnitude = 1;
                } else if (contract.isDigiccy()) {
                    unit = getResources().getString(R.string.common_coins);
                    magnitude = 1;
                } else {
                    if (contract.isIndex() && contract.isHk()) {
                        unit = "";
                    }
                    magnitude = 1;
                }
            } else {
                magnitude = 1;
            }

            mYLabels.magnitude = magnitude;
            mYLabels.unit = unit;
            // Example: max 25000 with magnitude 100 gives log10(250) = 2.39, which truncates to 2,
            // so 1 decimal. Digital-currency contracts always use 4 decimals.
            decimals = 3 - (int) (Math.log10(maxValue / mYLabels.magnitude));
            if (contract != null && contract.isDigiccy()) {
                mYLabels.decimals = 4;
            } else {
                mYLabels.decimals = decimals;
            }
            mYLabels.volumeMode = true;

            minHeight = minValue;
            entryCount = mYLabels.getLabelCount();
            mYLabels.entryCount = entryCount;
            contentRange = maxValue - minValue;

            // With no labels or an empty or negative range, the label array is emptied. Otherwise
            // labels are evenly spaced from the minimum. For example, 3 labels over 0..1000 give
            // an interval of 500 and labels 0, 500, 1000.
            if (entryCount == 0 || contentRange <= 0.0D) {
                mYLabels.entries = new float[0];
                mYLabels.entryCount = 0;
            } else {
                // The array is only grown, never shrunk, so it can be longer than entryCount;
                // entryCount tells how many entries are valid.
                if (mYLabels.entries.length < entryCount) {
                    mYLabels.entries = new float[entryCount];
                }

                interval = contentRange / (double) (entryCount - 1);
                for (int i = 0; i < entryCount; ++i) {
                    mYLabels.entries[i] = (float) minHeight;
                    minHeight += interval;
                }
            }
        } else {
            // Indicators use the Y range already computed, with magnitude 1 and the same decimals
            // rule and spacing as the volume branch.
            double yChartMin = getYChartMin();
            double yChartMax = getYChartMax();
            mYLabels.magnitude = 1.0f;
            decimals = 3 - (int) (Math.log10(yChartMax / mYLabels.magnitude));
            mYLabels.decimals = decimals;
            mYLabels.volumeMode = false;

            minHeight = yChartMin;
            entryCount = mYLabels.getLabelCount();
            mYLabels.entryCount = entryCount;
            contentRange = yChartMax - yChartMin;
            if (entryCount == 0 || contentRange <= 0.0D) {
                mYLabels.entries = new float[0];
                mYLabels.entryCount = 0;
            } else {
                if (mYLabels.entries.length < entryCount) {
                    mYLabels.entries = new float[entryCount];
                }

                interval = contentRange / (double) (entryCount - 1);
                for (int i = 0; i < entryCount; ++i) {
                    mYLabels.entries[i] = (float) minHeight;
                    minHeight += interval;
                }
            }
        }

    }

    /**
     * The bar covers the middle of the unit slot starting at x. With barSpace 0.75 it runs from x
     * + 0.375 to x + 0.625, a quarter of the slot. Its top and bottom are ordered so that a
     * positive value spans down to 0 and a negative value spans up to 0.
     */
    private void prepareBar(float x, float open, float barSpacePercent) {
        float barSpaceHalf = barSpacePercent / 2f;
        float left = x + barSpaceHalf;
        float right = x + 1f - barSpaceHalf;

        float top = open >= 0 ? open : 0;
        float bottom = open <= 0 ? open : 0;
        mBarRect.set(left, top, right, bottom);
    }

    @Override
    protected void drawVerticalGrid() {
        if (!mDrawVerticalGrid || mCurrentData == null) {
            return;
        }

        // Only non-year candle data draws day separators here; year K uses the base grid and every
        // other mode uses the time-sharing grid.
        if (drawMode == 3 && (getData() instanceof CandleData)) {
            //绘制day分割线
            float[] position = new float[2];
            Rect bounds = new Rect();
            CandleData data = (CandleData) getData();

            if (data.getPeriod() == ChartPeriod.yearK) {
                super.drawVerticalGrid();
                return;
            }

            Pair<Integer, Integer> pair = getIndexBoundary();
            int firstIndex = pair.first;
            int lastIndex = pair.second;
            float lastLabelLeft = 0;

            for (Iterator<Pair<Integer, String>> iterator = data.iterator(firstIndex, lastIndex); iterator.hasNext(); ) {

                Pair<Integer, String> entry = iterator.next();
                position[0] = entry.first;

                if (mXLabels.isCenterLabelsEnabled()) {
                    position[0] += 0.5f;
                }
                transformPointArray(position);
                // Overlap is checked against the bounds measured for the previous label, since
                // bounds is only refilled after the check. The first label is never skipped
                // because lastLabelLeft starts at 0.
                float labelLeft = position[0] - bounds.left;
                // skip labels that would overlap the previous one
                if (labelLeft - lastLabelLeft < bounds.width() && lastLabelLeft != 0) {
                    continue;
                }
                String text = entry.second;
                getXLabelPaint().getTextBounds(text, 0, text.length(), bounds);
                bounds.right += getXlabelMargin();

                // Separators are drawn only when they fall inside the horizontal content offsets,
                // but a separator outside still updates lastLabelLeft.
                if (position[0] >= mOffsetLeft && position[0] <= getWidth() - mOffsetRight) {
                    mDrawCanvas.drawLine(position[0], mOffsetTop, position[0], getHeight() - mOffsetBottom, mGridPaint);
                }
                lastLabelLeft = labelLeft;
            }
        } else {
            drawTimeSharingGrid();
        }
    }

    @Override
    protected void updateScaleableState() {
        // Dragging and scaling are allowed only for the candle layout in landscape.
        if (drawMode == 3 && isLandscapeMode()) {
            setDragScaleEnabled(true);
        } else {
            setDragScaleEnabled(false);
        }
    }

    /**
     * X translation and X scale are written back unchanged. Only Y scale and Y translation are
     * clamped to their minimum and maximum before the matrix values are stored again.
     */
    @Override
    protected void limitTransAndScale() {
        if (mContentRect == null) {
            return;
        }

        mMatrixTouch.getValues(vals);

        final float curTransX = vals[Matrix.MTRANS_X];
        final float curScaleX = vals[Matrix.MSCALE_X];

        final float curTransY = vals[Matrix.MTRANS_Y];
        final float curScaleY = vals[Matrix.MSCALE_Y];

        if (DEBUG) {
            Log.i("MPChart", "curTransX: " + curTransX + ", curScaleX: " + curScaleX);
            Log.i("MPChart", "curTransY: " + curTransY + ", curScaleY: " + curScaleY);
        }

        mScaleX = curScaleX;

        mScaleY = Math.max(getMinScaleY(), Math.min(getMaxScaleY(), curScaleY));

        float xPos = curTransX;

        float yPos = Math.max(Math.min(curTransY, getMaxTransY()), getMinTransY());

        vals[Matrix.MTRANS_X] = xPos;
        vals[Matrix.MSCALE_X] = mScaleX;

        vals[Matrix.MTRANS_Y] = yPos;
        vals[Matrix.MSCALE_Y] = mScaleY;

        mMatrixTouch.setValues(vals);
    }

    @Override
    protected void autoMove() {
    }

    @Override
    public void initialZoom() {
        invalidate();
    }

    /**
     * Switches the drawn indicator, notifies the index-change listener if one is set, and redraws.
     */
    public void renderIndex(IndexType type) {
        indexType = type;
        callOnIndexChanged();
        invalidate();
    }

    private void callOnIndexChanged() {
        if (onIndexChangeListener != null) {
            onIndexChangeListener.onIndexChanged(indexType);
        }
    }

    @Override
    public IndexType getIndexType() {
        return indexType;
    }

    @Override
    public Paint getIndexBgPaint() {
        return mGridBackgroundPaint;
    }

    @Override
    public Paint getIndexLabelPaint() {
        return labelB1Paint;
    }

    @Override
    public Paint getTimeDotPaint() {
        return labelB1Paint;
    }

    @Override
    public Paint getIndexLabelB2Paint() {
        return labelB2Paint;
    }

    @Override
    public String getMaxVolumeString() {
        // Returns an empty string once hideVol has been called.
        if (hideMaxVolume) {
            return "";
        }
        return formatVolume(maxVolume);
    }

    @Override
    public String getTotalVolumeString() {
        // Total volume exists only for time-sharing data; candle data gives an empty string.
        if (getData() instanceof TimeData) {
            TimeData data = (TimeData) getData();
            return formatVolume(data.getTotalVolume());
        }
        return "";
    }

    /**
     * Divides by the current label magnitude, truncates to a whole number and appends the unit.
     * Example: 12345 with magnitude 100 becomes 123 before NumberUtil formats it and the unit is
     * appended. Results depend on the magnitude and unit last set in prepareYLabels.
     */
    @Override
    public String formatVolume(double value) {
        double v = value / mYLabels.magnitude;

        String newString = NumberUtil.formatVolume((long) v);
        newString += (" " + mYLabels.unit);

        return newString;
    }

    @Override
    public float getMiniLandscapeTextSize() {
        return this.labelTextSizePortrait;
    }

    /**
     * The X label margin used in the grid overlap check depends on orientation.
     */
    @Override
    public int getXlabelMargin() {
        if (isLandscapeMode()) {
            return xlabelMarginLandscape;
        }
        return xlableMarginPortrait;
    }

    @Override
    public boolean isCandleChart() {
        return false;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }


    @Override
    public void computeScroll() {
    }

    public void setOnIndexChangeListener(BaseStockChart.onIndexChangeListener listener) {
        this.onIndexChangeListener = listener;
    }

    /**
     * Each call adds one more clickable widget to the highlight renderer; earlier widgets stay
     * registered.
     */
    public void setOnDayHourMinClickListener(OnDayHourMinClickWidget.OnDayHourMinClickListener listener) {
        this.highlightRenderer.addClickableWidget(new OnDayHourMinClickWidget(listener));
    }

    @Override
    public IContract getContract() {
        return this.contract;
    }

    /**
     * From now on, getMaxVolumeString returns an empty string.
     */
    public void hideVol() {
        hideMaxVolume = true;
    }
}
