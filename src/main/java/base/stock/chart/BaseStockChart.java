/*
 * Abstract stock chart view that draws time-sharing and candlestick (K-line) data on top of a
 * bar/line chart base; subclasses supply the actual series through drawStockData. setData takes
 * the draw mode and contract from the incoming data, then hands the data to the base and decides
 * between initial zoom, auto-scroll to the newest point, or a rescale that keeps the visible point
 * density. drawData renders stock data and then the user-drawn lines, either straight onto
 * mDrawCanvas or into a cached bitmap while at least one caller holds the cache. Touches go first
 * to the user-drawn ChartLines and only then to the base chart's pan, zoom and highlight handling.
 * Every touch-matrix change is checked for reaching the left edge so a subclass can load older
 * data. The rise, decline and draw-canvas fields are shared by all drawing helpers here, so any
 * helper that changes them must restore them.
 */
package base.stock.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import base.stock.chart.data.ChartMode;
import base.stock.chart.data.LinePoint;
import base.stock.chart.drawline.ChannelLine;
import base.stock.chart.drawline.ChartLines;
import base.stock.chart.drawline.FibonacciLine;
import base.stock.chart.drawline.HorizontalLine;
import base.stock.chart.drawline.IntervalStatisticsLine;
import base.stock.chart.drawline.LinesType;
import base.stock.chart.drawline.MagnifierRenderer;
import base.stock.chart.drawline.StraightLine;
import base.stock.chart.drawline.TouchPoint;
import base.stock.chart.drawline.VerticalLine;
import base.stock.chart.render.HighlightRendererBaseStockChart;
import base.stock.chart.render.PriceAlertLineRenderer;
import base.stock.chart.render.TradeRecordRenderer;
import base.stock.chart.utils.ChartDataProvider;
import base.stock.chart.utils.FormatUtil;
import base.stock.chart.utils.HourMinChartHelper;
import base.stock.chart.utils.LineBrokenHelper;
import base.stock.data.ChartPeriod;
import base.stock.data.IContract;
import base.stock.data.config.ColorConfigs;
import base.stock.tools.ColorUtil;
import base.stock.tools.NumberUtil;
import base.stock.tools.PaintFactory;
import base.stock.tools.ResourceUtil;
import base.stock.tools.hardware.DensityUtil;

import com.github.mikephil.charting.mod.R;
import com.github.mikephil.charting.mod.charts.BarLineChartBase;
import com.github.mikephil.charting.mod.utils.PointD;
import com.github.mikephil.charting.mod.utils.SelectInfo;
import com.github.mikephil.charting.mod.utils.Utils;
import com.github.mikephil.charting.mod.utils.XLabels;
import com.github.mikephil.charting.mod.utils.YLabels;
import com.garvidex.IndexType;
import com.garvidex.interfaces.ICandleEntry;
import com.garvidex.interfaces.IChartIndex;
import com.garvidex.type.Calculator;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.chart.BaseChartData;
import com.quaroza.kernel.data.chart.CandleEntry;
import com.quaroza.kernel.data.chart.DataSet;
import com.quaroza.kernel.data.chart.Entry;
import com.quaroza.kernel.data.chart.Highlight;
import com.quaroza.kernel.data.chart.TimeData;
import com.quaroza.stock.ui.ThemeManager;
import com.quaroza.stock.utils.ChartResourceUtils;

import entrties.ResultEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import parser.Decoration;

/**
 * Implements the highlight renderer's data-provider interface, so HighlightRendererBaseStockChart
 * reads its paints, paddings, draw mode and highlight texts from this view.
 */
public abstract class BaseStockChart<T extends BaseChartData> extends BarLineChartBase<T> implements
        HighlightRendererBaseStockChart.DP {

    /**
     * Value in dp; initialize converts it to pixels and stores it in lineSeparatorHeight.
     */
    public static final int CHART_HIGHLIGHT_INFO_LINE_SEPARATOR = 2;
    /**
     * Value in dp; initialize converts it to pixels and stores it in infoPadding.
     */
    public static final int CHART_HIGHLIGHT_INFO_PADDING = 2;
    /**
     * 柱子份的间距 百分比
     */
    public static final float BAR_SPACE_LANDSCAPE = 0.2f;
    /**
     * Landscape and portrait share the same fraction; setChartMode copies the one that matches the
     * mode into barSpace.
     */
    public static final float BAR_SPACE_PORTRAIT = 0.2f;
    /**
     * Count of Y labels that initialize applies to the left axis; the candle value is there for
     * subclasses that need it.
     */
    public static final int Y_LABEL_COUNT_TIME_CHART = 3;
    public static final int Y_LABEL_COUNT_CANDLE_CHART = 5;

    protected static final int DECIMAL_COUNT = 2;
    /**
     * Fewest points allowed on one page, and so the zoom-in limit: getMaxScaleX divides the label
     * count by this value, e.g. 120 labels / 8 gives a maximum x-scale of 15.
     */
    public static final float MIN_POINTS_IN_ONE_PAGE_PORTRAIT = 8;
    public static final float MIN_POINTS_IN_ONE_PAGE_LANDSCAPE = 15;
    /**
     * Points shown on the first page of a K-line chart (see getInitialScaleX), and the point count
     * below which getMinScaleX stops allowing a full fit.
     */
    public static final int DEFAULT_POINT_NUM_ONE_PAGE_PORTRAIT = 48;
    public static final int DEFAULT_POINT_NUM_ONE_PAGE_LANDSCAPE = 80;
    /**
     * Cap on points per page when zoomed out; getMinScaleX divides the label count by it once
     * maxPointCount reaches this value.
     */
    public static final float MAX_POINTS_IN_ONE_PAGE = 600;
    /**
     * Distance from the left edge, in dp, under which refreshTouch treats the chart as scrolled
     * fully left.
     */
    private static final int OFFSET_DP_CHART_MOVE_TO_LEFT = 20;
    protected int textColor;
    protected int lineColor;
    protected int avgLineColor;
    protected int preCloseLineColor;
    protected int xlabelMarginLandscape;
    protected int xlableMarginPortrait;

    protected int labelTextSizeLandscape;
    protected int labelTextSizePortrait;
    protected int labelTextSizePortraitHighlight;
    protected int riseColor;
    protected int downColor;
    protected int equalColor;
    protected int gridColor;
    protected int indexHighlightBgColor;
    protected int highlightBgColor;
    protected int highlightClickBgColor;
    /**
     * Copied from the data in updateDrawMode; the code treats 1 as time-sharing and 3 as K-line
     * when it picks the grid, zoom and scale limits.
     */
    protected int drawMode;


    protected double latestPrice;
    protected double costPrice;
    protected boolean isHolding;
    protected boolean isShort;
    protected boolean drawCostPrice;

    /**
     * X label count at the last rescale; notifyDataSetChanged divides the new count by it to find
     * the zoom that keeps point width unchanged, and skips the rescale while it is 0.
     */
    protected int currPointCount;
    /**
     * 长按Highlight信息的pading
     */
    protected float infoPadding;
    protected float lineSeparatorHeight;
    /**
     * Taken from the data in updateDeltaX and copied into mDeltaX; getMinScaleX compares it with
     * the per-page limits.
     */
    protected int maxPointCount;
    protected float lineWidth;
    protected ChartMode chartMode = ChartMode.PortraitMode;
    protected boolean drawAvgPrice = true;
    protected boolean drawYTMLine = false;
    protected TradeRecordRenderer recordRenderer;
    /**
     * 是否首次设置data
     */
    protected boolean firstSetData = true;

    protected Paint mRisePaint;
    protected Paint mEqualPaint;
    protected Paint mDeclinePaint;
    protected Paint mHighlightBgPaint;
    protected Paint mHighlightLabelPaint;
    protected Paint mHighlightClickablePaint;
    protected Paint mLinePaint;
    protected Paint mAvgLinePaint;
    /**
     * 底部盘前盘后分割线
     */
    protected Paint preAfterMarketDividerLinePaint = new Paint();
    protected Paint brokenLinePaint;
    protected Paint holdingPricePaint;
    //盘前, 盘后 背景区域
    protected Paint marketAreaLinePaint;
    protected Paint marketAreaLinePaintDarker;

    protected IContract contract;
    protected Paint preCloseLine;
    protected Paint latestPriceLinePaint;
    /**
     * The paint of text for left and right, has dark and light mode.
     */
    protected Paint labelB1Paint;
    protected Paint labelB2Paint;

    protected IChartIndex chartIndex;
    /**
     * Starts with the volume palette; drawCodeIndex replaces it with the palette of the current
     * indexType, and drawLine uses it round-robin, one paint per index line.
     */
    protected Paint[] paintArray = ChartResourceUtils.Companion.getPaintArray(IndexType.VOL);
    protected IndexType indexType = IndexType.MA;
    protected ShowHighlightListener showHighlightListener;

    /**
     * Fraction of each bar slot kept as a gap; setChartMode resets it for the current orientation.
     */
    protected float barSpace = BAR_SPACE_LANDSCAPE;
    /**
     * Inset applied on both sides of each index bar's x slot in drawBar.
     */
    float indexBarSpace = 0.55f;

    /**
     * Only element 1 (the price) is set before mapping; element 0 stays 0 because the line spans
     * the full width regardless.
     */
    protected float[] latestPricePoints = new float[2];

    /**
     * Set by any touch with data present, and cleared by setData when the symbol or the period
     * changes.
     */
    protected boolean hasTouched = false;

    protected HourMinChartHelper hourMinChartHelper;
    /**
     * Latch that makes onChartMoveToLeftMost fire once per visit to the left edge; refreshTouch
     * clears it when the chart moves away.
     */
    private boolean chartMoveToLeftMost = false;

    protected LineBrokenHelper lineBrokenHelper;
    /**
     * User-drawn lines in draw order; hit-testing on ACTION_DOWN walks them in this same order, so
     * an earlier line wins on overlap.
     */
    private List<ChartLines> lines;
    private onLineSelectedListener onLineSelectedListener;
    /**
     * Line currently being drawn or edited; move events are routed to it, and
     * restoreDrawLinesFromDB holds off while it is unfinished or temporary.
     */
    private ChartLines touchedLine;
    /**
     * Last touch position in pixels, passed to the magnifier so it can show the area under the
     * finger.
     */
    private PointD touchedPoint = new PointD(0, 0);
    /**
     * Comparison series keyed by symbol in insertion order; clearCompareData stores null values to
     * reserve a key for each symbol before its data arrives.
     */
    protected HashMap<String, T> compareData;

    /**
     * Cleared together with compareData whenever the comparison symbols change.
     */
    protected Map<Long, Integer> matchHelper;

    /**
     * When false, onSetData neither restores stored lines nor remaps their x indexes.
     */
    protected boolean isSupportDrawLine = false;

    private boolean isShowDrawedLine = true;

    /**
     * Only hides or shows the drawn lines; the list itself stays intact, so switching back redraws
     * them unchanged.
     */
    public void setShowDrawedLine(boolean showDrawedLine) {
        isShowDrawedLine = showDrawedLine;
        invalidate();
    }

    /**
     * Drawn after the latest-price line in drawLineAtEnd.
     */
    protected PriceAlertLineRenderer alertLineRenderer;

    /**
     * Scratch copy of the requested matrix values in refreshTouch(Matrix), compared there with the
     * values the base actually applied.
     */
    protected float[] tmpVals = new float[9];

    /**
     * Prices go straight to the renderer, and the chart is invalidated so the alert lines appear
     * on the next frame.
     */
    public void setAlertLineData(List<Double> prices) {
        alertLineRenderer.setAlertLineData(prices);
        invalidate();
    }

    public BaseStockChart(Context context) {
        this(context, null);
    }

    /**
     * Helpers and collections are built before initialize sets up paints and axes; the magnifier
     * is created last, and nothing needs it until a line is focused.
     */
    public BaseStockChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        hourMinChartHelper = new HourMinChartHelper();
        lineBrokenHelper = new LineBrokenHelper();
        alertLineRenderer = new PriceAlertLineRenderer(this);
        lines = new ArrayList<>();
        compareData = new LinkedHashMap<>();
        matchHelper = new HashMap<>();

        initialize(context);
        magnifierRenderer = new MagnifierRenderer(this);
    }

    /**
     * Called at the end of setData with whether the symbol changed; a new symbol resets the zoom,
     * and stored drawn lines are then reloaded and re-anchored to the new entries' x indexes.
     */
    protected void onSetData(int mode, boolean isFirstLoadData) {
        if (isFirstLoadData) {
            initialZoom();
        }
        if (isSupportDrawLine) {
            restoreDrawLinesFromDB();
            for (ChartLines lines : this.lines) {
                lines.updateXIndex(this);
            }
        }
    }

    /**
     * Uses postInvalidate, so it may be called from a thread other than the UI thread.
     */
    public void setTradeRecords(HashMap<String, String> records) {
        recordRenderer.setTradeRecords(records);
        postInvalidate();
    }

    /**
     * Toggles trade markers without dropping the records already set.
     */
    public void setDrawTradeMarking(boolean drawable) {
        recordRenderer.setDrawable(drawable);
        postInvalidate();
    }

    public void setSupportDrawLine(boolean supportDrawLine) {
        isSupportDrawLine = supportDrawLine;
    }

    public void setOnLineSelectedListener(BaseStockChart.onLineSelectedListener onLineSelectedListener) {
        this.onLineSelectedListener = onLineSelectedListener;
    }

    /**
     * Rebuilds the drawn lines from the stored points of the current symbol. It does nothing while
     * a line is being drawn (not completed, or temporary), because clearing the list would throw
     * that line away.
     */
    public void restoreDrawLinesFromDB() {
        if (touchedLine != null && (!touchedLine.isCompleted() || touchedLine.isTemporary())) {
            //有线条正在编写，先不需要重绘
            return;
        }
        if (getData() == null) {
            return;
        }
        lines.clear();
        // Stored lines are grouped per line; the first point of each group carries the line type
        // and style.
        Collection<List<LinePoint>> dblines = LinePoint.getLinesBySymbol(getData().getContract().getSymbol());
        // Index charts keep no drawn lines, so they return here with the list already emptied.
        if (!lines.isEmpty() || this instanceof IndexChart) {
            return;
        }
        for (List<LinePoint> linePoints : dblines) {
            // Only the five listed types are rebuilt; a group of any other type leaves line null
            // and is skipped.
            LinesType type = linePoints.get(0).getType();
            ChartLines line = null;
            if (type == LinesType.StraightLine) {
                line = new StraightLine(this);
            } else if (type == LinesType.VerticalLine) {
                line = new VerticalLine(this);
            } else if (type == LinesType.HorizontalLine) {
                line = new HorizontalLine(this);
            } else if (type == LinesType.ChannelLine) {
                line = new ChannelLine(this);
            } else if (type == LinesType.FibonacciLine) {
                line = new FibonacciLine(this);
            }
            // success starts at 1 only for a known type and is then ANDed with every touch point's
            // result, so one failed point drops the whole line.
            int success = line != null ? 1 : 0;
            if (line != null) {
                int lindex = 0;
                for (TouchPoint touchPoint : line.getTouchPoints()) {
                    boolean result = false;
                    // When fewer points are stored than the line needs, the missing touch points
                    // count as failures, and the line is not added.
                    if (linePoints.size() > lindex) {
                        result = touchPoint.restoreFromLinePoint(getData().getEntries(), linePoints.get(lindex++));
                    }
                    success &= result ? 1 : 0;
                }
                // Style is read from the first point even when restoring some touch point failed;
                // the line is still dropped in that case.
                line.restoreLineStyleFromDB(linePoints.get(0));
            }
            if (success == 1) {
                lines.add(line);
            }
        }
        invalidate();
    }

    /**
     * Clearing touchedLine on detach stops a half-drawn line from blocking restoreDrawLinesFromDB
     * after the view is attached again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        touchedLine = null;
    }

    public void refreshDrawLines() {
        restoreDrawLinesFromDB();
    }

    /**
     * Runs once from the constructor: it reads theme colors and dimensions, builds every paint,
     * and sets the base chart's axis, grid, zoom and highlight options.
     */
    private void initialize(Context context) {
        int chartBgColor = ChartDataProvider.getInstance().getChartBgColor(getContext());
        highlightBgColor = ResourceUtil.getColorFromTheme(context, R.attr.colorB4);
        highlightClickBgColor = ResourceUtil.getColor(R.color.orange_ff67);
        indexHighlightBgColor = ContextCompat.getColor(context, R.color.bg_chart_highlight_rect_index);
        textColor = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary);

        gridColor = ChartDataProvider.getInstance().getGridLineColor(context);
        lineColor = ChartDataProvider.getInstance().getMinHourLineColor(context);
        avgLineColor = ContextCompat.getColor(context, R.color.line_chart_time_avg);
        preCloseLineColor = ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorTertiary);

        xlabelMarginLandscape = ResourceUtil.getDimensionPixelSize(R.dimen.candle_xlabel_margin_landscape);
        xlableMarginPortrait = ResourceUtil.getDimensionPixelSize(R.dimen.candle_xlabel_margin_portrait);

        labelTextSizePortrait = getResources().getDimensionPixelSize(R.dimen.text_size_char_label_portrait);
        labelTextSizeLandscape = getResources().getDimensionPixelSize(R.dimen.text_size_char_label_portrait);
        labelTextSizePortraitHighlight = getResources().getDimensionPixelSize(R.dimen.text_size_char_highlight_info_row_portrait);


        infoPadding = DensityUtil.dp2px(context, CHART_HIGHLIGHT_INFO_PADDING);
        lineSeparatorHeight = DensityUtil.dp2px(context, CHART_HIGHLIGHT_INFO_LINE_SEPARATOR);

        int textColorP = ChartDataProvider.getInstance().getTextColorPrimary(context);
        int textColorS = ChartDataProvider.getInstance().getTextColorSecondary(context);

        // Candle stroke width in pixels; setChartMode replaces the rise and decline widths with
        // the orientation-specific dimension.
        lineWidth = getResources().getDimensionPixelSize(R.dimen.candle_line_width_portrait);
        mRisePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRisePaint.setStyle(Paint.Style.FILL);
        // riseColor, equalColor and downColor are still 0 at construction; updateRiseDownColor
        // sets the real colors at the start of every setData.
        mRisePaint.setColor(riseColor);
        mRisePaint.setStrokeWidth(lineWidth);

        mEqualPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mEqualPaint.setStyle(Paint.Style.FILL);
        mEqualPaint.setColor(equalColor);
        mEqualPaint.setStrokeWidth(lineWidth);

        mDeclinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDeclinePaint.setStyle(Paint.Style.FILL);
        mDeclinePaint.setColor(downColor);
        mDeclinePaint.setStrokeWidth(lineWidth);

        // mHighlightPaint comes from the base class, so only its style and color are set here.
        mHighlightPaint.setStyle(Paint.Style.FILL);
        mHighlightPaint.setColor(ChartDataProvider.getInstance().getHighlightLineColor(context));

        mHighlightLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightLabelPaint.setColor(ResourceUtil.getColorFromTheme(context, R.attr.ttsdk_btnTextColor));
        mHighlightLabelPaint.setTypeface(ResourceUtil.getMediumFont(context));
        mHighlightLabelPaint.setTextAlign(Paint.Align.LEFT);
        mHighlightLabelPaint.setTextSize(labelTextSizePortrait);

        mHighlightBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightBgPaint.setStyle(Paint.Style.FILL);
        mHighlightBgPaint.setColor(highlightBgColor);

        mHighlightClickablePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightClickablePaint.setStyle(Paint.Style.FILL);
        mHighlightClickablePaint.setColor(highlightClickBgColor);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(lineColor);
        mLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.time_line_width));

        brokenLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        brokenLinePaint.setColor(ResourceUtil.getColor(R.color.chart_color_11));
        brokenLinePaint.setStrokeWidth(DensityUtil.dp2px(0.5f));
        // Dash of 3 dp and gap of 2.5 dp, used for the gaps drawn by drawBrokenLine.
        brokenLinePaint.setPathEffect(new DashPathEffect(new float[]{DensityUtil.dp2px(3f), DensityUtil.dp2px(2.5f)}, 0));

        holdingPricePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        holdingPricePaint.setColor(ResourceUtil.getColorFromTheme(getContext(), R.attr.holdingPriceColor));
        holdingPricePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.time_line_width));

        labelB1Paint = PaintFactory.createPaint(context, labelTextSizeLandscape, textColorP);
        labelB1Paint.setTextSize(labelTextSizeLandscape);
        labelB1Paint.setStyle(Paint.Style.FILL);
        labelB1Paint.setStrokeWidth(lineWidth);
        labelB1Paint.setTextAlign(Paint.Align.LEFT);

        labelB2Paint = PaintFactory.createPaint(context, labelTextSizeLandscape, textColorS);
        labelB2Paint.setTextSize(labelTextSizeLandscape);
        labelB2Paint.setStyle(Paint.Style.FILL);
        labelB2Paint.setStrokeWidth(lineWidth);
        labelB2Paint.setTextAlign(Paint.Align.LEFT);

        mAvgLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAvgLinePaint.setColor(avgLineColor);
        mAvgLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.time_avg_line_width));

        preCloseLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        preCloseLine.setColor(preCloseLineColor);
        preCloseLine.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.time_line_width));
        // One dash effect of 8 px on and 8 px off is shared by the previous-close line and the
        // latest-price line.
        DashPathEffect pathEffect = new DashPathEffect(new float[]{8, 8}, 0);
        preCloseLine.setPathEffect(pathEffect);

        //最新价格虚线
        latestPriceLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        latestPriceLinePaint.setColor(ResourceUtil.getColor(R.color.orange_f25));
        latestPriceLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.time_line_width));
        latestPriceLinePaint.setPathEffect(pathEffect);

        // Fill behind the pre- and post-market areas: text color at 4% alpha in light mode and 6%
        // in dark mode, one step stronger than marketAreaLinePaint.
        marketAreaLinePaintDarker = new Paint(Paint.ANTI_ALIAS_FLAG);
        marketAreaLinePaintDarker.setStyle(Paint.Style.FILL);
        if (ThemeManager.isLightMode(context)) {
            marketAreaLinePaintDarker.setColor(
                    ColorUtil.getAlphaColor(0.04f, ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary)));
        } else {
            marketAreaLinePaintDarker.setColor(
                    ColorUtil.getAlphaColor(0.06f, ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary)));
        }

        // Lighter area fill: 2% alpha in light mode and 4% in dark mode.
        marketAreaLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        marketAreaLinePaint.setStyle(Paint.Style.FILL);
        if (ThemeManager.isLightMode(context)) {
            marketAreaLinePaint.setColor(
                    ColorUtil.getAlphaColor(0.02f, ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary)));
        } else {
            marketAreaLinePaint.setColor(
                    ColorUtil.getAlphaColor(0.04f, ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary)));
        }

        preAfterMarketDividerLinePaint.setColor(ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorTertiary));
        preAfterMarketDividerLinePaint.setStrokeWidth(2);
        preAfterMarketDividerLinePaint.setStyle(Paint.Style.STROKE);
        float[] intervals = {5, 5};
        // 5 px dashes with 5 px gaps and a phase of 1, for the pre/post-market divider.
        preAfterMarketDividerLinePaint.setPathEffect(new DashPathEffect(intervals, 1));

        mRenderPaint.setColor(lineColor);
        // Alpha 64 out of 255, about a quarter opacity, over the price line color.
        mRenderPaint.setAlpha(64);

        mXLabelPaint.setColor(textColor);
        mYLabelPaint.setColor(textColor);
        mGridBackgroundPaint.setColor(chartBgColor);

        mInfoPaint.setTextSize(DensityUtil.dp2px(context, 18));

        // Drives fling and startScrollX; computeScroll turns its offsets into touch-matrix
        // translations.
        mScroller = new Scroller(getContext());
        // Clears the listener field inherited from the base.
        mListener = null;
        setLimitMinDecimal(true);

        setNoDataText("");
        //绘图区域背景颜色
        setBackgroundColor(chartBgColor);
        //间隔分割符
        setSeparateThousands(false);
        //设置图例不展示
        setDrawLegend(false);

        XLabels xAxis = getXLabels();
        xAxis.setPosition(XLabels.XLabelPosition.BOTTOM);
        xAxis.setCenterLabelEnabled(true);

        YLabels leftYAxis = getYLabels();
        leftYAxis.setPosition(YLabels.YLabelPosition.LEFT);
        leftYAxis.setLabelCount(Y_LABEL_COUNT_TIME_CHART);

        // 是否画网格背景
        setDrawGridBackground(false);
        setGridColor(gridColor);

        setDrawBorder(false);
        mBorderPaint.set(mGridPaint);
        mBorderPaint.setAlpha(0xff);

        setFixYLabelsEnabled(false);
        setAutoAdjustYRangeEnabled(true);
        setHighlightEnabled(true);
        setHighlightIndicatorEnabled(true);
        setDescription("");
        setPinchZoom(false);
        // Fallback lower zoom bound of 600 points per page, matching MAX_POINTS_IN_ONE_PAGE;
        // getMinScaleX overrides it in K-line mode.
        setMinScaleX(1f / 600f);

        // Both renderers get this view, so they read paints and state from it when drawing.
        highlightRenderer = new HighlightRendererBaseStockChart(this);
        recordRenderer = new TradeRecordRenderer(this);



        // X labels sit directly under the content area with no extra top margin.
        xAxis.setXLabelMarginTop(0);
    }

    /**
     * 计算Y轴min max
     */
    @Override
    protected final void calcMinMax(boolean useDefaultMinValueWhenNoData) {
        // The index range is computed first and passed on, so subclasses can fold index values
        // into the entries' Y range; the method is final so the two hooks are the only extension
        // points.
        Pair<Double, Double> result = calcIndexMinMax();
        calcEntriesMinMax(result, useDefaultMinValueWhenNoData);
    }

    /**
     * 计算图表Y轴min max（不包括Index）
     *
     * @param minmax  返回的min，max
     */
    protected void calcEntriesMinMax(Pair<Double, Double> minmax, boolean fitAll) {
        // The default ignores the index range and leaves the Y range to the base chart's own
        // calculation.
        super.calcMinMax(fitAll);
    }

    /**
     * 计算Index的min max
     */
    protected Pair<Double, Double> calcIndexMinMax() {
        // MAX_VALUE and -MAX_VALUE form an empty range, so any real index value replaces both ends
        // when a subclass merges them.
        return new Pair<>(DEFAULT_MIN, DEFAULT_MAX);
    }

    /**
     * Returns the current palette no matter which index type is asked for.
     */
    public Paint[] getPaintArray(IndexType indexType) {
        return paintArray;
    }

    /**
     * Sentinels for an empty range: min starts at the largest double and max at the most negative
     * one.
     */
    protected Double DEFAULT_MIN = Double.MAX_VALUE;
    protected Double DEFAULT_MAX = -Double.MAX_VALUE;

    /**
     * True only while setData runs; refreshTouch checks it so a data update cannot trigger a
     * history load.
     */
    protected boolean settingData = false;

    @Override
    public void setData(T data) {
        // Colors are refreshed first because the base setData may redraw with the rise and decline
        // paints.
        updateRiseDownColor();
        settingData = true;
        // Counts as a new symbol unless both the old and new data have a contract and those
        // contracts are equal, so a null on either side resets the touch state and the zoom.
        boolean isNewSymbol = true;
        if (getData() != null && data != null) {
            if (data.getContract() != null && getData().getContract() != null) {
                isNewSymbol = !data.getContract().equals(getData().getContract());
            }
        }
        // A period change on the same symbol clears hasTouched as well.
        if (isNewSymbol || (getData() != null && data != null && getData().getPeriod() != data.getPeriod())) {
            hasTouched = false;
        }
        // Takes the draw mode and contract from the incoming data before the base stores it, so
        // the base's work already sees the new mode.
        updateDrawMode(data);
        super.setData(data);
        if (getData() != null) {
            // Captured before zooming, so the first notifyDataSetChanged after this has a correct
            // base count to scale from.
            currPointCount = getData().getXLabelCount();
            // The first data sets the default zoom; later data either scrolls to the newest point
            // (minute periods viewed at the right edge) or rescales to keep the point width.
            if (firstSetData) {
                initialZoom();
                firstSetData = false;
            } else {
                if (needAutoMove(data)) {
                    autoMove();
                } else {
                    notifyDataSetChanged();
                }
            }

            // drawMode is passed as the mode, and isNewSymbol decides whether onSetData resets the
            // zoom.
            onSetData(drawMode, isNewSymbol);
        }
        settingData = false;
    }

    /**
     * Data without a contract is ignored because the symbol is the map key; data for a symbol
     * already present replaces the old entry in the same position.
     */
    public void setCompareData(T compareData) {
        if (compareData == null || compareData.getContract() == null) {
            return;
        }
        this.compareData.put(compareData.getContract().getSymbol(), compareData);
        notifyDataSetChanged();
    }

    /**
     * Resets comparisons to the given symbols, in their given order, each with null data until
     * setCompareData fills it.
     */
    public void clearCompareData(List<IBContract> otherContracts) {
        this.compareData.clear();
        this.matchHelper.clear();
        for (IContract contract : otherContracts) {
            this.compareData.put(contract.getSymbol(), null);
        }
        notifyDataSetChanged();
    }

    public HashMap<String, T> getCompareData() {
        return compareData;
    }

    /**
     * True only for intraday minute periods while the last visible index equals the last entry,
     * i.e. the user is looking at the right edge; e.g. 200 entries with visible range ending at
     * 199 makes new bars scroll into view.
     */
    public boolean needAutoMove(BaseChartData data) {
        boolean minPeriod = isMinPeriod(data);
        int curNum = getData().getEntries().size() - 1;
        return minPeriod && curNum == getIndexBoundary().second;
    }

    /**
     * Lists the minute K-line periods from 1 to 120 minutes; all others, and null data, return
     * false.
     */
    private boolean isMinPeriod(BaseChartData data) {
        if (data == null) {
            return false;
        }
        ChartPeriod period = data.getPeriod();
        return period == ChartPeriod.oneMinute || period == ChartPeriod.fiveMinutes
                || period == ChartPeriod.fifteenMinutes || period == ChartPeriod.thirtyMinutes
                || period == ChartPeriod.sixtyMinutes || period == ChartPeriod.oneHundredTwentyMinutes;
    }

    /**
     * Keeps the on-screen width of each point after the label count changes. With 100 points
     * growing to 110, scaleX is 1.1; prepare rebuilds the value mapping, the touch matrix is
     * scaled by 1.1 about x = 0, and then shifted left by x·width·(scaleX − 1), e.g. 2 · 1000 px ·
     * 0.1 = 200 px.
     */
    @Override
    public void notifyDataSetChanged() {
        BaseChartData data = getData();
        // With no data, or no count from a previous setData, there is no ratio to scale by, so
        // nothing happens.
        if (data == null || currPointCount == 0) return;
        int count = data.getXLabelCount();

        float scaleX = count / (float) currPointCount;
        mMatrixTouch.getValues(vals);
        float x = vals[Matrix.MSCALE_X];
        float deltaX = x * scaleX * mContentRect.width() * (1 - 1 / scaleX);

        prepare();
        mMatrixTouch.postScale(scaleX, 0, 0, 0);
        mMatrixTouch.postTranslate(-deltaX, 0);

        refreshTouch();
        currPointCount = count;
    }

    /**
     * Skipped in the layout editor's preview mode, where ChartDataProvider is not consulted.
     */
    protected void updateRiseDownColor() {
        if (isInEditMode()) return;
        riseColor = ChartDataProvider.getInstance().getDisplayColor(getContext(), true);
        downColor = ChartDataProvider.getInstance().getDisplayColor(getContext(), false);
        equalColor = ChartDataProvider.getInstance().getDisplayColor(0);
        mRisePaint.setColor(riseColor);
        mEqualPaint.setColor(equalColor);
        mDeclinePaint.setColor(downColor);
    }

    @Override
    protected void prepareYLabels() {
        super.prepareYLabels();
        prepareYLabelDecimals();
    }

    /**
     * The decimal count follows the contract's price accuracy at its latest price; without a
     * contract the base's decimals stay.
     */
    protected void prepareYLabelDecimals() {
        if (contract != null) {
            getYLabels().decimals = contract.getPriceAccuracy(contract.getLatestPrice());
        }
    }

    @Override
    public void refreshTouch() {
        super.refreshTouch();
        if (touchMatrixChangeListener != null) {
            touchMatrixChangeListener.onTouchChange(mMatrixTouch);
        }
    }

    @Override
    public void refreshTouch(Matrix m) {
        m.getValues(tmpVals);
        super.refreshTouch(m);
        mMatrixTouch.getValues(vals);
        //横轴的移动记录是否过大。过大函数标记为true。
        float dx = vals[Matrix.MTRANS_X] - tmpVals[Matrix.MTRANS_X];
        boolean _maxLeft = dx < -50;
        //横轴平移是否已接近左边缘
        boolean maxLeft = DensityUtil.px2dp(Math.abs(vals[Matrix.MTRANS_X])) < OFFSET_DP_CHART_MOVE_TO_LEFT;
        _maxLeft = maxLeft || _maxLeft;
        if (!maxLeft && !lineBrokenHelper.isLineBroken() || !_maxLeft || getData() == null) {
            //未移到左边缘时，重置左移到底标记
            chartMoveToLeftMost = false;
            return;
        }
        // Reaching this point with either flag set lets the broken-line helper react before the
        // load-more callback.
        lineBrokenHelper.onLoadHistoryData();
        // Fires once per edge visit, and never during setData or for custom periods.
        if (!chartMoveToLeftMost && !settingData && !ChartPeriod.isCustomPeriod(getData().getPeriod())) {
            //在没有到左则不loadMore
            chartMoveToLeftMost = true;
            onChartMoveToLeftMost();
        }
    }

    // 加载跟多历史数据
    protected void onChartMoveToLeftMost() {
    }

    /**
     * Before layout (width 0 while visible) the work is re-posted until the view is measured. In
     * K-line mode it zooms from the left edge, 1x for custom periods or the default
     * points-per-page scale otherwise, then centers on the last label; other modes just redraw.
     */
    public void initialZoom() {
        if (getWidth() == 0 && getVisibility() == VISIBLE) {
            //view 还没有 layout 时，延后到 layout 之后再执行
            post(() -> {
                initialZoom();
            });
            return;
        }

        if (getData() == null) {
            return;
        }

        // 3 为K线绘制模式
        if (drawMode == 3) {
            if (ChartPeriod.isCustomPeriod(getData().getPeriod())) {
                zoom(1, 1, 0, 0);
            } else {
                // mScaleX is the base chart's current x-scale, and getInitialScaleX divides by it
                // so the resulting zoom matches the default page size.
                float scale = getInitialScaleX(mScaleX);
                zoom(scale, 1, 0, 0);
            }
            centerViewPort(getData().getXLabelCount() - 1, 1);
        } else {
            invalidate();
        }
    }

    /**
     * 获取K线绘制初始横向缩放
     */
    public float getInitialScaleX(float defaultScaleX) {
        // E.g. 480 labels in portrait with mScaleX 1 gives 480 / 1 / 48 = 10, so 48 points fill
        // the page; landscape divides by 80 instead.
        if (isLandscapeMode()) {
            return getData().getXLabelCount() / defaultScaleX / DEFAULT_POINT_NUM_ONE_PAGE_LANDSCAPE;
        }
        return getData().getXLabelCount() / defaultScaleX / DEFAULT_POINT_NUM_ONE_PAGE_PORTRAIT;
    }


    /**
     * Centers the viewport on the last label, bringing the newest point into view.
     */
    protected void autoMove() {
        if (getData() != null) {
            centerViewPort(getData().getXLabelCount() - 1, 1);
        }
    }

    /**
     * Only one listener is kept; registering again replaces the previous one.
     */
    public void registerTouchMatrixChangeEvent(OnTouchMatrixChangeListener touchMatrixChangeListener) {
        this.touchMatrixChangeListener = touchMatrixChangeListener;
    }

    /**
     * Null data leaves the draw mode and contract unchanged.
     */
    protected void updateDrawMode(BaseChartData data) {
        if (data != null) {
            drawMode = data.getDrawMode();
            contract = data.getContract();
            updateDeltaX();
        }
    }

    /**
     * Reads getData(), which is still the previous data while setData is running; mDeltaX follows
     * maxPointCount and also spaces the five-day dividers in drawTimeSharingGrid.
     */
    protected void updateDeltaX() {
        if (getData() == null) return;

        maxPointCount = getData().getMaxPointCount();
        mDeltaX = maxPointCount;
    }

    @Override
    public DataSet getDataSet() {
        return getDataSetByIndex(0);
    }

    /**
     * 用于外面计算Y轴label宽度数据
     */
    @Override
    public float calcYLabelWidth() {
        DataSet set = getDataSet();
        String val = "02,345";
        if (set != null) {
            double textval = set.getMax();
            val = getData().getContract().formatPrice(textval);
        }
        return Math.max(Utils.calcTextWidth(mYLabelPaint, val), Utils.calcTextWidth(mYLabelPaint, "02,345"));
    }

    @Override
    protected void calcModulus() {
        float[] values = new float[9];
        mMatrixTouch.getValues(values);
        int period = ((BaseChartData) mCurrentData).getXLabelCount();
        float tm = mXLabels.width * period;
        float v = tm * 1.3f / (mContentRect.width() * values[Matrix.MSCALE_X]);
        mXLabels.labelModulus = (int) Math.ceil(v);
    }

    @Override
    public Pair<Integer, Integer> getIndexBoundary() {
        //获取x轴index 显示范围
        PointD top = getTopLeft();
        PointD bottom = getBottomRight();
        int first = (int) Math.floor(top.x + 0.5);
        int last = (int) Math.floor(bottom.x - 0.5);
        if (getData() != null) {
            List<?> entries = getData().getEntries();
            if (entries != null) {
                if (first > entries.size() - 1 || last < 0 || first == last) {
                    first = 0;
                    last = entries.size() - 1;
                } else {
                    first = (int) Math.min(Math.max(first, 0), entries.size() - 1);
                    last = (int) Math.min(Math.max(last, 0), entries.size() - 1);
                }
            }
        }
        return new Pair<>(first, last);
    }

    @Override
    protected final void drawData() {
        if (cacheBitmapIfNeed()) {
            drawStockData();
            customDrawLine();
        }
        drawCacheIfNeed();
    }

    /**
     * The flag is checked each time the latest-price line is drawn, so invalidating is enough to
     * apply it.
     */
    public void setShowLatestPriceLine(boolean showLatestPriceLine) {
        isShowLatestPriceLine = showLatestPriceLine;
        invalidate();
    }

    private boolean isShowLatestPriceLine = true;

    protected abstract void drawStockData();

    /**
     * Hook for subclasses to call after their data: the latest-price line is drawn first, then the
     * price alert lines on top of it.
     */
    protected void drawLineAtEnd() {
        drawLatestPriceLine();
        alertLineRenderer.onDraw(mDrawCanvas);
    }

    /**
     * The line's color follows the sign of latest minus reference: regular intraday compares the
     * last entry with the previous close; pre-, post- and overnight sessions compare the last
     * entry with the adjusted close; other periods use the provider's latest price against the
     * previous close.
     */
    protected void drawLatestPriceLine() {
        if (!isShowLatestPriceLine) {
            return;
        }
        List<? extends Entry> entries = getData().getEntries();
        if (entries.size() == 0) return;
        double latestPrice = entries.get(entries.size() - 1).getVal();
        ChartPeriod period = getData().getPeriod();
        if (period == ChartPeriod.hourMinute || period == ChartPeriod.FUThourMinute) {
            latestPriceLinePaint.setColor(ColorConfigs.getColor(latestPrice - ChartDataProvider.getInstance().getPreClosePrice(contract)));

        } else if (period == ChartPeriod.preHourMinute || period == ChartPeriod.postHourMinute || period == ChartPeriod.prePostHourMinute || period == ChartPeriod.overnight) {
            latestPrice = entries.get(entries.size() - 1).getVal();
            //需要通过当前价格对比 adjClose 而非 pClose
            latestPriceLinePaint.setColor(ColorConfigs.getColor(latestPrice - ChartDataProvider.getInstance().getAdjClosePrice(contract.getKey())));

        } else {
            latestPrice = ChartDataProvider.getInstance().getLatestPrice(contract);
            latestPriceLinePaint.setColor(ColorConfigs.getColor(latestPrice - ChartDataProvider.getInstance().getPreClosePrice(contract)));
        }
        // The price goes into the y slot; x stays 0 because the line spans the full width anyway.
        latestPricePoints[1] = (float) latestPrice;
        transformPointArray(latestPricePoints);
        // Starts at pixel 0, not the content's left edge, so the line also crosses the Y label
        // area.
        mDrawCanvas.drawLine(0, latestPricePoints[1], getContentRect().right, latestPricePoints[1], latestPriceLinePaint);
    }

    /**
     * Lines draw on whatever mDrawCanvas is at the moment, which is the cache canvas while the
     * cache is being filled. The magnifier is drawn once, after all lines, if any one of them is
     * focused.
     */
    private void customDrawLine() {
        if (isShowDrawedLine) {
            boolean isFocus = false;
            for (ChartLines line : lines) {
                line.onDraw(mDrawCanvas);
                isFocus |= line.isFocused();
            }
            if (isFocus) {
                magnifierRenderer.onDraw(mDrawCanvas, mDrawBitmap, touchedPoint);
            }
        }
    }

    ////////////////////////////////////// cache bitmap start //////////////////////////////////////
    private Bitmap cacheBitmap;
    /**
     * Canvas bound to cacheBitmap, kept so a reused bitmap can be cleared and redrawn.
     */
    private Canvas cacheCanvas;
    /**
     * Period the cache was drawn for; a different period forces the cache to be redrawn.
     */
    private ChartPeriod cachePeriod;

    /**
     * Each class counts once in the set, so repeated calls from the same user need only one stop.
     */
    public void startCacheBitmap(Class user) {
        isCacheBitmap.add(user);
    }

    /**
     * Redraws only if the user was registered; the bitmap is recycled once the last user has
     * stopped.
     */
    public void stopCacheBitmap(Class user) {
        if (isCacheBitmap.remove(user)) {
            invalidate();
        }
        if (isCacheBitmap.isEmpty() && cacheBitmap != null) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
    }

    /**
     * Holds the view's real canvas while mDrawCanvas points at the cache; drawCacheIfNeed puts it
     * back.
     */
    private Canvas swapCanvas;
    private Rect bitmapContent = new Rect();
    private HashSet<Class> isCacheBitmap = new HashSet<>();
    private MagnifierRenderer magnifierRenderer;

    /**
     * Draws into the cache only when someone holds it and there is no bitmap yet or the period has
     * changed; a reused bitmap is cleared to the background color first. It returns false in that
     * case and when a valid cache exists, and true only when there is no cache at all, meaning
     * draw directly.
     */
    protected final boolean cacheBitmapIfNeed() {
        if (!isCacheBitmap.isEmpty() && (cacheBitmap == null || cachePeriod != getData().getPeriod())) {
            cachePeriod = getData().getPeriod();

            if (cacheBitmap == null) {
                // Height includes the content's top offset, so the bitmap matches a destination
                // rect that starts at y = 0.
                cacheBitmap = Bitmap.createBitmap(getContentRect().width(), getContentRect().height() + getContentRect().top, BITMAP_CONFIG);
                cacheCanvas = new Canvas(cacheBitmap);
            } else {
                cacheCanvas.drawColor(mBackgroundColor);
            }

            swapCanvas = mDrawCanvas;
            // Redirects every drawing helper to the cache canvas until drawCacheIfNeed restores
            // the real one.
            mDrawCanvas = cacheCanvas;
            drawStockData();
            customDrawLine();
            return false;
        }
        return cacheBitmap == null;
    }

    /**
     * Puts the real canvas back if it was swapped out, then draws the bitmap into the content rect
     * widened to start at y = 0, the same size the bitmap was created with.
     */
    protected final void drawCacheIfNeed() {
        if (!isCacheBitmap.isEmpty()) {
            if (swapCanvas != null) {
                mDrawCanvas = swapCanvas;
                swapCanvas = null;
            }
            bitmapContent.set(getContentRect());
            bitmapContent.top = 0;
            mDrawCanvas.drawBitmap(cacheBitmap, null, bitmapContent, mDrawPaint);
        }
    }

    ////////////////////////////////////// cache bitmap end //////////////////////////////////////

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data, touches go straight to the base chart and hasTouched stays unchanged.
        if (getData() == null) {
            return super.onTouchEvent(event);
        }
        hasTouched = true;
        // Converted once to chart values (x index, price) for line hit-testing and editing.
        PointD point = getValuesByTouchPoint(event.getX(), event.getY());
        // On DOWN, the first line that is not deleted and consumes the touch becomes touchedLine
        // and takes the whole gesture; if none does, listeners hear unselected and the base chart
        // handles the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            for (ChartLines line : lines) {
                if (line.isDelete()) {
                    continue;
                }
                if (line.isConsumeTouch(event, point)) {
                    this.touchedLine = line;
                    if (onLineSelectedListener != null) {
                        onLineSelectedListener.onLineSelected(touchedLine);
                    }
                    return true;
                }
            }
            if (onLineSelectedListener != null) {
                onLineSelectedListener.onLineUnSelected();
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && touchedLine != null) {
            // x and y here are chart values, not pixels.
            float x = (float) point.x;
            float y = (float) point.y;
            // The magnifier is placed on the opposite half from the finger so it does not hide it.
            boolean onRightHalf = event.getX() > getContentRect().width() / 2f;
            magnifierRenderer.setDrawLeft(onRightHalf);
            // Rounds to the nearest index, e.g. 12.6 becomes 13.
            int xFloor = Math.round(x);//x用来寻找距离触摸位置最近的点。
            // Magnet snapping applies only to K-line periods, where entries are candles; otherwise
            // the line follows the raw price.
            if (magnifierRenderer.isEnabled() && ChartPeriod.isKLine(getData().getPeriod())) {
                double findY = findNearestPoint(x, y, (CandleEntry) getEntry(xFloor), (CandleEntry) getEntry(xFloor - 1), (CandleEntry) getEntry(xFloor + 1));
                touchedLine.moveY(xFloor, (float) findY);

            } else {
                touchedLine.moveY(xFloor, y);
            }
            // Pixel coordinates are stored for the magnifier, which works in screen space.
            touchedPoint.x = event.getX();
            touchedPoint.y = event.getY();
            invalidate();
            // Consuming the move keeps the base chart from panning while a line is being edited.
            return true;
        } else {
            // UP, CANCEL and any other action remove focus from the touched line, then go on to
            // the base chart.
            if (touchedLine != null) {
                touchedLine.loseFocus();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Collects up to 12 candidates (close, open, low, high of the entry and its two neighbours,
     * skipping null ones), sorts them by scaled distance, and snaps to the closest price if it is
     * under 20; otherwise the finger's price stays.
     */
    public double findNearestPoint(float mouseX, float mouseY, CandleEntry entry, CandleEntry l_entry, CandleEntry r_entry) {
        List<PointDistance> distances = new ArrayList<>();
        calcCandleEntryDistance(mouseX, mouseY, entry, distances);
        calcCandleEntryDistance(mouseX, mouseY, l_entry, distances);
        calcCandleEntryDistance(mouseX, mouseY, r_entry, distances);
        // Sorted ascending, so element 0 is the nearest candidate.
        Collections.sort(distances, (o1, o2) -> {
            return Double.compare(o1.distance, o2.distance);
        });
        if (!distances.isEmpty()) {
            if (distances.get(0).distance < 20) {
                return distances.get(0).value;
            }
        }
        return mouseY;
    }

    /**
     * Flips magnet mode and returns the new state.
     */
    public boolean switchMagnetEnabled() {
        magnifierRenderer.setEnabled(!magnifierRenderer.isEnabled());
        return isMagnetEnabled();
    }

    public boolean isMagnetEnabled() {
        return magnifierRenderer.isEnabled();
    }

    public ChartLines getTouchedLine() {
        return touchedLine;
    }

    /**
     * True only while the current line has focus, i.e. it is being drawn or dragged.
     */
    public boolean isLineDrawing() {
        return touchedLine != null && touchedLine.isFocused();
    }

    /**
     * Candidate price paired with its distance from the touch point, as sorted by
     * findNearestPoint.
     */
    public static class PointDistance {

        public PointDistance(double value, double distance) {
            this.value = value;
            this.distance = distance;
        }

        double value;
        double distance;
    }

    /**
     * A null candle, e.g. beyond either end of the data, adds no candidates; each candle adds four
     * at its x index.
     */
    private void calcCandleEntryDistance(float mouseX, float mouseY, CandleEntry entry, List<PointDistance> distances) {
        if (entry == null) return;
        distances.add(new PointDistance(entry.getClose(), (calcDistance(mouseX, mouseY, entry.getXIndex(), (float) entry.getClose()))));
        distances.add(new PointDistance(entry.getOpen(), (calcDistance(mouseX, mouseY, entry.getXIndex(), (float) entry.getOpen()))));
        distances.add(new PointDistance(entry.getLow(), (calcDistance(mouseX, mouseY, entry.getXIndex(), (float) entry.getLow()))));
        distances.add(new PointDistance(entry.getHigh(), (calcDistance(mouseX, mouseY, entry.getXIndex(), (float) entry.getHigh()))));
    }

    /**
     * Euclidean distance after scaling the x and y differences by the base chart's scaleX and
     * scaleY, so price and index differences become comparable.
     */
    public double calcDistance(float x1, float y1, float x2, float y2) {
        return Math.sqrt(Math.pow((x2 - x1) * scaleX, 2) + Math.pow((y2 - y1) * scaleY, 2)) ;
    }

    /**
     * An unfinished last line is deleted and removed before a new one starts, so at most one line
     * is in progress. The new line becomes touchedLine and is appended to the end of lines.
     */
    public void addLine(LinesType type) {
        if (!lines.isEmpty()) {
            ChartLines lastLine = lines.get(lines.size() - 1);
            // 上一条线未画完则丢弃
            if (!lastLine.isCompleted()) {
                lastLine.delete();
                lines.remove(lines.size() - 1);
            }
        }
        switch (type) {
            case StraightLine:
                touchedLine = new StraightLine(this);
                break;
            case ChannelLine:
                touchedLine = new ChannelLine(this);
                break;
            case HorizontalLine:
                touchedLine = new HorizontalLine(this);
                break;
            case VerticalLine:
                touchedLine = new VerticalLine(this);
                break;
            case FibonacciLine:
                touchedLine = new FibonacciLine(this);
                break;
            case IntervalLine:
                touchedLine = new IntervalStatisticsLine(this, onLineSelectedListener);
                break;
            default:
                break;
        }
        lines.add(touchedLine);
    }

    /**
     * Told which line took a DOWN touch, or that a DOWN touch hit no line.
     */
    public interface onLineSelectedListener {
        void onLineSelected(ChartLines line);

        void onLineUnSelected();
    }

    /**
     * Receives the live touch matrix after each refreshTouch.
     */
    public interface OnTouchMatrixChangeListener {
        void onTouchChange(Matrix touchMatrix);
    }

    private OnTouchMatrixChangeListener touchMatrixChangeListener;

    /**
     * Run after each Y range update; null disables it.
     */
    private Runnable onYChartRangeUpdateListener;

    /**
     * Told after every change of the y range, for views that follow the chart's price axis.
     */
    public void setOnYChartRangeUpdateListener(Runnable listener) {
        this.onYChartRangeUpdateListener = listener;
    }

    /**
     * The base updates the range first, so the listener sees the new min and max.
     */
    @Override
    protected void updateYChartMinMax(double yMin, double yMax) {
        super.updateYChartMinMax(yMin, yMax);
        if (onYChartRangeUpdateListener != null) {
            onYChartRangeUpdateListener.run();
        }
    }

// >>> base DataProcess (指标)

    public interface onIndexChangeListener {
        /**
         * Reports the index type after a change.
         */
        void onIndexChanged(IndexType indexType);
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (getData() == null) {
            return null;
        }

        PointD pos = getValuesByTouchPoint(x, y);
        double xVal = pos.x, yVal = pos.y;
        xVal = Math.floor(xVal);
        if (xVal < 0)
            xVal = 0;
        if (xVal >= getDataSet().size())
            xVal = getDataSet().size() - 1;

        int xIndex = (int) xVal;
        ArrayList<SelectInfo> yValsAtIndex = getYValsAtIndex(xIndex);
        int dataSetIndex = getClosestDataSetIndex(yValsAtIndex, (float) yVal);
        if (-1 == dataSetIndex)
            return null;

        return new Highlight(xIndex, (float) yVal, 0);
    }

    @Override
    public void transformPointArray(float[] pts) {
        int idx = pts.length >> 1;
        int[] tp = new int[idx];
        for (int i = 0; i < idx; i++) {
            tp[i] = (int) pts[i << 1];
        }
        mMatrixConcat.mapPoints(pts);
    }

    /**
     * Same mapping, written into dst from dstIndex, so the source array is left unchanged.
     */
    public void transformPointArray(float[] dst, int dstIndex, float[] pts, int srcIndex, int srcLength) {
        int idx = pts.length >> 1;
        int[] tp = new int[idx];
        for (int i = 0; i < idx; i++) {
            tp[i] = (int) pts[i << 1];
        }
        mMatrixConcat.mapPoints(dst, dstIndex, pts, srcIndex, srcLength);
    }

    /**
     * 是否显示盘前盘后
     */
    public boolean isShowPrePostMarket() {
        if (getData() == null) return false;
        return getData().getPeriod() == ChartPeriod.prePostHourMinute;
    }

    @Override
    protected void transformRect(RectF r) {
        mMatrixConcat.mapRect(r);
    }

    @Override
    public PointD getValuesByTouchPoint(float x, float y) {
        float[] pts = new float[]{x, y};
        return getValueByPixelPosition(pts);
    }

    public PointD getTopLeft() {
        float[] pts = new float[]{mContentRect.left, mContentRect.top};
        return getValueByPixelPosition(pts);
    }

    public PointD getBottomRight() {
        float[] pts = new float[]{mContentRect.right, mContentRect.bottom};
        return getValueByPixelPosition(pts);
    }

    /**
     * Reverses the pixel pipeline one matrix at a time: offset, then touch, then value-to-pixel,
     * so pixels become (x index, price). The input array is overwritten.
     */
    public PointD getValueByPixelPosition(float[] pts) {
        Matrix tempMatrix = new Matrix();
        mMatrixOffset.invert(tempMatrix);
        tempMatrix.mapPoints(pts);
        mMatrixTouch.invert(tempMatrix);
        tempMatrix.mapPoints(pts);
        mMatrixValueToPx.invert(tempMatrix);
        tempMatrix.mapPoints(pts);
        double resultX = pts[0];
        double resultY = pts[1];
        return new PointD(resultX, resultY);
    }

// << base

// >>> UI
    @Override
    protected void drawHorizontalGrid() {
        if (mDrawHorizontalGrid) {
            float[] pts = new float[2];
            for (int i = 0; i < mYLabels.entryCount; i++) {
                pts[1] = mYLabels.entries[i];
                transformPointArray(pts);
                mDrawCanvas.drawLine(mOffsetLeft, pts[1], getWidth() - mOffsetRight, pts[1], mGridPaint);
            }
        }
    }

    /**
     * Time-sharing charts get vertical lines at the time points in the visible range; the five-day
     * chart instead gets four day dividers.
     */
    protected void drawTimeSharingGrid() {
        float[] pts = new float[2];
        float top = mContentRect.top;
        // 1 为分时绘制模式
        if (drawMode == 1) {
            //画顶部时间分割点的线，取决于getIndexBoundary()范围内的时间点
            Pair<Integer, Integer> firstLastEntries = getIndexBoundary();
            // The iterator returns (index, label) pairs only for first..end, so off-screen time
            // points are not visited.
            int first = firstLastEntries.first, end = firstLastEntries.second;
            Iterator<Pair<Integer, String>> itr = ((TimeData) getData()).iterator(first, end);
            while (itr.hasNext()) {
                pts[0] = itr.next().first;
                if (mXLabels.isCenterLabelsEnabled()) {
                    // With centered labels, the line moves to the middle of the slot to sit under
                    // the label.
                    pts[0] += 0.5f;
                }
                transformPointArray(pts);
                // Lines mapped outside the content's horizontal bounds are skipped.
                if (pts[0] >= mOffsetLeft && pts[0] <= getWidth() - mOffsetRight)
                    mDrawCanvas.drawLine(pts[0], mOffsetTop, pts[0], getHeight() - mOffsetBottom, mGridPaint);
            }
        } else {
            //必须在五日图状态
            if (getData().getPeriod() == ChartPeriod.fiveDays) {
                // Dividers at 1/5 to 4/5 of mDeltaX minus 1, e.g. mDeltaX 500 gives x = 99, 199,
                // 299, 399.
                for (int j = 1; j < 5; j++) {
                    pts[0] = mDeltaX * j / 5f - 1;
                    transformPointArray(pts);
                    mDrawCanvas.drawLine(pts[0], top, pts[0], getHeight() - mOffsetBottom, mGridPaint);
                }
            }
        }
    }

    /**
     * Computes the current index over the entries and sorts each result by decoration, checked in
     * order: CIRCLEDOT goes to dots, COLORSTICK to bars, BROKENLINE to dashed lines, anything else
     * to plain lines. Drawing order puts dots on top; empty entries draw nothing.
     */
    protected void drawCodeIndex(int start, int end, List<? extends ICandleEntry> entries) {
        if (entries.size() > 0) {
            paintArray = ChartResourceUtils.Companion.getPaintArray(indexType);
            List<ResultEntry> list = Calculator.getInstance().calculateWithCodeCache(indexType, entries);
            List<ResultEntry> lines = new ArrayList<>();
            List<ResultEntry> brokenlines = new ArrayList<>();
            List<ResultEntry> bars = new ArrayList<>();
            List<ResultEntry> dots = new ArrayList<>();

            for (ResultEntry e : list) {
                if (e.getDecorations().contains(Decoration.CIRCLEDOT)) {
                    dots.add(e);
                } else if (e.getDecorations().contains(Decoration.COLORSTICK)) {
                    bars.add(e);
                } else if (e.getDecorations().contains(Decoration.BROKENLINE)) {
                    brokenlines.add(e);
                } else {
                    lines.add(e);
                }
            }
            //断点线
            drawBrokenLine(start, end, entries, brokenlines);
            //柱状图
            drawBar(start, end, entries, bars);

            drawLine(start, end, entries, lines);
            //绘制圆点
            drawDot(start, end, entries, dots);
        }
    }

    /**
     * Builds 4 floats per segment, from x−0.5 at the previous value to x+0.5 at the current value,
     * and draws them with the dashed broken-line paint. NaN values become 0, and adjustdelta skips
     * 4 floats for each segment that touches a NaN, so drawing starts further into the array.
     */
    private void drawBrokenLine(int start, int end, List<? extends ICandleEntry> entries, List<ResultEntry> lines) {
        if (!lines.isEmpty()) {
            float[][] pts = new float[lines.size()][(end - start + 1) * 4];
            //如result的开始值为NaN时，需要修正跳过的点的位置
            //delta*4 = 调整x点的个数*每个x的点数（起点横轴与结尾横轴，起点纵轴与结尾纵轴，共4个点）
            int[] adjustdelta = new int[pts.length];
            for (int i = 0; i < entries.size(); i++) {
                int xIndex = entries.get(i).getXIndex();
                if (xIndex < start || xIndex > end) {
                    // 不在这个范围，跳过描线
                    continue;
                }

                // The slot is taken from the list position i, relative to start.
                int delta = (i - start) * 4;
                //对象中包含有指标多条线，分别取其值，
                for (int j = 0; j < pts.length; j++) {
                    //$()返回该条指标线的数值
                    final float[] resultValey = lines.get(j).$();
                    // Any segment touching a NaN adds 4 to that line's skip count.
                    if (Float.isNaN(resultValey[i]) || (i > 0 && Float.isNaN(resultValey[i - 1]))) {
                        adjustdelta[j] += 4;
                    }
                    if (i > 0) {
                        pts[j][delta] = xIndex - 0.5f;//起点横轴
                        pts[j][delta + 1] = Float.isNaN(resultValey[i - 1]) ? 0 : resultValey[i - 1];//起点纵轴，需要判断是否NaN
                        pts[j][delta + 2] = xIndex + 0.5f;//结尾横轴
                        pts[j][delta + 3] = Float.isNaN(resultValey[i]) ? 0 : resultValey[i];//结尾纵轴，需要判断是否NaN
                    }
                }
            }
            // All lines are mapped before drawing, and each array is converted from values to
            // pixels in place.
            for (float[] pt : pts) {
                transformPointArray(pt);
            }

            // Draws from the skip offset to the end; a skip equal to the array length draws
            // nothing.
            for (int i = 0; i < pts.length; i++) {
                float[] pt = pts[i];
                // 绘制index
                mDrawCanvas.drawLines(pt, adjustdelta[i], pts[i].length - adjustdelta[i], brokenLinePaint);
            }
        }
    }

    /**
     * Draws a 1 px outlined circle per dot result within start..end, with its diameter 0.6 of an x
     * slot, centered at the value (0 when the value is not positive or is NaN).
     */
    private void drawDot(int start, int end, List<? extends ICandleEntry> entries, List<ResultEntry> dots) {
        if (!dots.isEmpty()) {
            ICandleEntry e;
            float[] ys;
            RectF rf = new RectF();//圆形大小
            float riseStrokeWidth = mRisePaint.getStrokeWidth();
            float declineStrokeWidth = mDeclinePaint.getStrokeWidth();
            for (int i = 0; i < entries.size(); i++) {
                e = entries.get(i);
                int xIndex = e.getXIndex();
                if (xIndex < start || xIndex > end) {
                    // 不在这个范围，跳过描圆点
                    continue;
                }
                //画笔为圆
                mRisePaint.setStyle(Paint.Style.STROKE);
                // The shared rise/decline paints are switched to 1 px stroke for the circles and
                // set back to FILL and their previous width afterwards. Other drawers rely on FILL.
                mRisePaint.setStrokeWidth(1);
                mDeclinePaint.setStyle(Paint.Style.STROKE);
                mDeclinePaint.setStrokeWidth(1);
                for (int j = 0; j < dots.size(); j++) {
                    ys = dots.get(j).$();
                    double ye = ys[i];
                    // The rectangle has zero height, so only its mapped width sets the circle
                    // size, and its center gives the position.
                    rf.set(xIndex + 0.2f, ye > 0 ? (float) ye : 0f, xIndex + 1f - 0.2f, ye > 0 ? (float) ye : 0f);
                    transformRect(rf);
                    // A value at or above the candle's close uses the decline paint; below the
                    // close uses the rise paint.
                    mDrawCanvas.drawCircle(rf.centerX(), rf.centerY(), rf.width() / 2, ye >= e.getClose() ? mDeclinePaint : mRisePaint);
                }
                // Style and width go back to the captured values, because other drawing code
                // expects filled paints.
                mRisePaint.setStyle(Paint.Style.FILL);
                mDeclinePaint.setStyle(Paint.Style.FILL);
                mRisePaint.setStrokeWidth(riseStrokeWidth);
                mDeclinePaint.setStrokeWidth(declineStrokeWidth);
            }
        }
    }

    //绘制柱状图
    private void drawBar(int start, int end, List<? extends ICandleEntry> entries, List<ResultEntry> bars) {
        // For each visible entry and bar result, draws a rectangle between the value and 0: rise
        // paint for values ≥ 0, decline paint for negative ones.
        ICandleEntry e;
        float[] ys;
        RectF sb = new RectF();
        for (int i = 0; i < entries.size(); i++) {
            e = entries.get(i);
            int xIndex = e.getXIndex();
            if (xIndex < start || xIndex > end) {
                // 不在这个范围，跳过描线
                continue;
            }
            for (int j = 0; j < bars.size(); j++) {
                ys = bars.get(j).$();
                double ye = ys[i];
                // For positive values the top is the value and the bottom is 0; otherwise the top
                // is 0 and the bottom is the value (0 for NaN).
                sb.set(xIndex + indexBarSpace, ye > 0 ? (float) ye : 0f, xIndex + 1f - indexBarSpace, ye > 0 ? 0f : (float) ye);
                transformRect(sb);
                mDrawCanvas.drawRect(sb, ye >= 0 ? mRisePaint : mDeclinePaint);
            }
        }
    }

    //绘制线
    protected void drawLine(int start, int end, List<? extends ICandleEntry> entries, List<ResultEntry> lines) {
        // One segment per visible x slot (4 floats each), per result line.
        float[][] pts = new float[lines.size()][(end - start + 1) * 4];
        //如result的开始值为NaN时，需要修正跳过的点的位置
        int[] adjustdelta = new int[pts.length];
        // Per line: true once a segment with a valid previous value has been seen, after which NaN
        // segments are no longer skipped.
        boolean[] isRightDrawn = new boolean[lines.size()];
        for (int i = 0; i < entries.size(); i++) {
            int xIndex = entries.get(i).getXIndex();
            if (xIndex < start || xIndex > end) {
                // 不在这个范围，跳过描线
                continue;
            }

            // Unlike drawBrokenLine, the slot here comes from the entry's x index, so entries
            // whose indexes do not start at 0 still land in the right slot.
            int delta = (xIndex - start) * 4;
            for (int j = 0; j < pts.length; j++) {
                final float[] resultValey = lines.get(j).$();
                // 该线出现第一个有效点之前，NaN 点都跳过不画
                if (!isRightDrawn[j] && (Float.isNaN(resultValey[i]) || (i > 0 && Float.isNaN(resultValey[i - 1])))) {
                    adjustdelta[j] += 4;
                }
                if (i > 0) {
                    if (Float.isNaN(resultValey[i - 1])) {
                        // A NaN previous value tells the broken-line helper how many entries there
                        // are, which refreshTouch uses when the chart reaches the left edge.
                        lineBrokenHelper.lineBroken(entries.size());
                    } else {
                        isRightDrawn[j] = true;
                    }
                    pts[j][delta] = xIndex - 0.5f;
                    pts[j][delta + 1] = Float.isNaN(resultValey[i - 1]) ? 0 : resultValey[i - 1];
                    pts[j][delta + 2] = xIndex + 0.5f;
                    pts[j][delta + 3] = Float.isNaN(resultValey[i]) ? 0 : resultValey[i];
                }
            }
        }
        // Values are mapped to pixels in place before drawing.
        for (float[] pt : pts) {
            transformPointArray(pt);
        }

        // Line i takes paint i modulo the palette size, so extra lines reuse colors.
        for (int i = 0; i < pts.length; i++) {
            float[] pt = pts[i];
            // 绘制index
            mDrawCanvas.drawLines(pt, adjustdelta[i], pts[i].length - adjustdelta[i], paintArray[i % paintArray.length]);
        }
    }

    /**
     * 返回N*4（一个顶点由两个float值构成，一根线段需要两个点表示）为止
     */
    protected int locateBadPointIndex(float[] pts) {
        // Returns the position just after the last NaN, rounded up to a whole segment of 4 floats,
        // e.g. a NaN at index 9 gives ceil(10/4)·4 = 12; with no NaN it returns 0.
        for (int i = pts.length - 1; i >= 0; i--) {
            if (Float.isNaN(pts[i])) {
                return (int) Math.round(Math.ceil((i + 1) / 4.0) * 4);
            }
        }
        return 0;
    }

    /**
     * Returns an empty ordered map; subclasses supply the rows shown by the highlight renderer.
     */
    @Override
    public LinkedHashMap<String, Pair<String, Integer>> generateHighlightInfoTexts(int xIndex) {
        LinkedHashMap<String, Pair<String, Integer>> map = new LinkedHashMap<>();
        return map;
    }

    /**
     * Adds the cost price and the P&L ratio against yVal only while holding. A zero cost is
     * replaced in the field with 0.01 so the ratio always has a divisor. For short positions both
     * values are negated, and the color is decline when cost is above the price; for long
     * positions it is rise when cost is below the price.
     */
    public void putHoldingInfo(LinkedHashMap<String, Pair<String, Integer>> map, double yVal) {
        if (!isHolding) {
            return;
        }
        if (costPrice == 0) {
            costPrice = 0.01;
        }
        // 持仓成本
        map.put("cost_price",
                new Pair<>(FormatUtil.formatPrice(costPrice, contract), ResourceUtil.getColorFromTheme(getContext(), R.attr.messageColorB1)));
        // 盈亏率
        if (isShort) {
            map.put("pnl_ratio", new Pair<>(NumberUtil.calcRatioString(-yVal, -costPrice),
                    costPrice > yVal ? downColor : riseColor));
        } else {
            map.put("pnl_ratio", new Pair<>(NumberUtil.calcRatioString(yVal, costPrice),
                    costPrice < yVal ? riseColor : downColor));
        }
    }

// << UI

// >>> 手势操作

    protected Scroller mScroller;
    /**
     * Scroller x at the previous step, so computeScroll applies only the change since the last
     * frame.
     */
    private int prevX;

    /**
     * In K-line mode: with fewer max points than a default page it fits everything, e.g. 30 labels
     * portrait gives 30/48 = 0.625. Between a page and 600 points it returns 1, and otherwise
     * labels / 600. A maxPointCount exactly equal to a page falls into that last branch.
     */
    @Override
    public float getMinScaleX() {
        if (mContentRect == null || getData() == null) return mMinScaleX;
        if (drawMode == 3) {
            float min = isLandscapeMode() ? DEFAULT_POINT_NUM_ONE_PAGE_LANDSCAPE : DEFAULT_POINT_NUM_ONE_PAGE_PORTRAIT;
            if (maxPointCount < min) {
                return getData().getXLabelCount() / (float) min;
            } else if (maxPointCount > min && maxPointCount < MAX_POINTS_IN_ONE_PAGE) {
                return 1f;//最大绘制点数字小于放大缩小点数的最大值，适应屏幕绘制
            } else {//大于放大缩小点数的最大值，按最大值绘制
                return getData().getXLabelCount() / MAX_POINTS_IN_ONE_PAGE;
            }
        } else {
            return mMinScaleX;
        }
    }

    /**
     * K-line mode allows zooming in to 15 points in landscape or 8 in portrait, e.g. 240 labels /
     * 15 = 16x.
     */
    @Override
    public float getMaxScaleX() {
        if (mContentRect == null || getData() == null) return mMaxScaleX;
        if (drawMode == 3) {
            if (isLandscapeMode()) {
                return getData().getXLabelCount() / MIN_POINTS_IN_ONE_PAGE_LANDSCAPE;
            } else {
                return getData().getXLabelCount() / MIN_POINTS_IN_ONE_PAGE_PORTRAIT;
            }
        } else {
            return mMaxScaleX;
        }
    }

    /**
     * Horizontal fling only: the y bounds are 0, and the x bounds are unlimited because
     * computeScroll stops at the chart's own bounds.
     */
    public void fling(float velocityX, float velocityY) {
        // enable fling of touch
        mScroller.forceFinished(true);
        prevX = 0;
        mScroller.fling(0, 0, (int) velocityX, (int) velocityY,
                Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void stopFling() {
        mScroller.forceFinished(true);
    }

    /**
     * Scrolls by dx pixels over 300 ms, starting from the scroller's last position.
     */
    public void startScrollX(int dx) {
        mScroller.startScroll(prevX, 0, dx, 0, 300);
    }

    /**
     * Applies only the x change since the last frame to the touch matrix, stops the scroller once
     * the chart goes out of bounds, and keeps requesting frames while scrolling continues.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            int currX = mScroller.getCurrX();
            mMatrixTouch.postTranslate(currX - prevX, 0);
            prevX = currX;
            if (isTouchOutOfBoundsX()) {
                mScroller.forceFinished(true);
            }
            refreshTouch();
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }


    /**
     * The holding-price line is drawn in the base chart's extra drawing step.
     */
    @Override
    protected void drawAdditional() {
        drawHoldingPriceLine();
    }

    /**
     * Drawn only when enabled, holding, and with the cost inside the current Y range; short
     * positions use a 10 px dash with a 20 px gap, long positions a solid line.
     */
    private void drawHoldingPriceLine() {
        if (!drawCostPrice || !isHolding || costPrice < getYChartMin() || costPrice > getYChartMax()) {
            return;
        }
        //根据持仓方向，显示虚线
        if (isShort) {
            holdingPricePaint.setPathEffect(new DashPathEffect(new float[]{10f, 20f}, 0.0f));
        } else {
            holdingPricePaint.setPathEffect(null);
        }
        float[] costPrices = new float[2];
        costPrices[1] = (float) costPrice;
        transformPointArray(costPrices);
        mDrawCanvas.drawLine(getContentRect().left, costPrices[1], getContentRect().right, costPrices[1], holdingPricePaint);
    }

    /**
     * Does not redraw; the change shows on the next draw.
     */
    public void setHolding(boolean holding) {
        isHolding = holding;
    }

    /**
     * Redraws so the cost line appears or disappears at once.
     */
    public void setDrawCostPrice(boolean drawCostPrice) {
        this.drawCostPrice = drawCostPrice;
        invalidate();
    }

    /**
     * Always marks the chart as holding; no redraw is requested, so callers invalidate when
     * needed.
     */
    public void updateCostPrice(double costPrice, double latestPrice, boolean isShort) {
        setHolding(true);
        this.costPrice = costPrice;
        this.latestPrice = latestPrice;
        this.isShort = isShort;
    }

    @Override
    public boolean isDrawAvgPrice() {
        return drawAvgPrice;
    }

    @Override
    public boolean isDrawYTMLine() {
        return drawYTMLine;
    }

    /**
     * Drag-scaling is enabled only in landscape.
     */
    protected void updateScaleableState() {
        if (isLandscapeMode()) {
            setDragScaleEnabled(true);
            return;
        }
        setDragScaleEnabled(false);
    }

    /**
     * setData(null) runs first, then firstSetData is set back to true so the next data gets the
     * initial zoom again; the broken-line state, highlight and base state are cleared after that.
     */
    public void resetData() {
        setData(null);
        firstSetData = true;
        lineBrokenHelper.reset();
        highlightValues(null);
        reset();
    }

    public void setContract(IContract contract) {
        this.contract = contract;
    }

    //设置图表背景
    public void setBgColor(int bgColor) {
        // Sets both the view background and the grid background paint so they stay the same color.
        setBackgroundColor(bgColor);
        mGridBackgroundPaint.setColor(bgColor);
    }

    @Override
    public boolean isLandscapeMode() {
        return chartMode == ChartMode.LandScapeMode;
    }

    public boolean isPortraitMode() {
        return chartMode == ChartMode.PortraitMode;
    }

    /**
     * Landscape uses wider candle strokes, landscape text sizes for axis and highlight labels, and
     * Y labels inside the content at the left.
     */
    protected void initLandScapeMode() {
        yLabelXOffset = infoPadding;
        barSpace = BAR_SPACE_LANDSCAPE;
        mRisePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.candle_line_width_landscape));
        mDeclinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.candle_line_width_landscape));
        mXLabelPaint.setTextSize(labelTextSizeLandscape);
        mYLabelPaint.setTextSize(labelTextSizeLandscape);
        mHighlightLabelPaint.setTextSize(labelTextSizeLandscape);
        mYLabels.setPosition(YLabels.YLabelPosition.LEFT_INSIDE);//左侧Y轴标签位置

    }

    /**
     * Portrait uses the portrait candle stroke and label size, a separate size for highlight text,
     * and also puts Y labels inside the content.
     */
    protected void initPortraitMode() {
        barSpace = BAR_SPACE_PORTRAIT;
        mRisePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.candle_line_width_portrait));
        mDeclinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.candle_line_width_portrait));
        mXLabelPaint.setTextSize(labelTextSizePortrait);
        mYLabelPaint.setTextSize(labelTextSizePortrait);
        mYLabels.setPosition(YLabels.YLabelPosition.LEFT_INSIDE);
        mHighlightLabelPaint.setTextSize(labelTextSizePortraitHighlight);
    }

    /**
     * Applies the orientation's paints and spacing, then drag-scaling, which is enabled only in
     * landscape.
     */
    public void setChartMode(ChartMode chartMode) {
        this.chartMode = chartMode;
        if (isLandscapeMode()) {
            initLandScapeMode();
        } else {
            initPortraitMode();
        }
        updateScaleableState();
    }

    @Override
    public Paint getHighlightLabelPaint() {
        return mHighlightLabelPaint;
    }

    @Override
    public Paint getHighlightBgPaint() {
        return mHighlightBgPaint;
    }

    @Override
    public Paint getHighlightClickableBgPaint() { return mHighlightClickablePaint; }

    @Override
    public ShowHighlightListener getShowHighlightListener() {
        return showHighlightListener;
    }

    public void setShowHighlightListener(ShowHighlightListener listener) {
        this.showHighlightListener = listener;
    }

    @Override
    public int getDrawMode() {
        return drawMode;
    }

    /**
     * Also updates drag-scaling, though that depends only on the chart mode.
     */
    public void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
        updateScaleableState();
    }

    @Override
    public boolean isDrawYLabels() {
        return yAxisRenderer.isDrawYLabels();
    }

    @Override
    public float getLineSeparatorHeight() {
        return lineSeparatorHeight;
    }

    @Override
    public float getInfoPadding() {
        return infoPadding;
    }

    @Override
    public int getLabelTextSizePortrait() {
        return labelTextSizePortrait;
    }

    public int getLabelTextSizeLandscape() {
        return labelTextSizeLandscape;
    }

    public Paint getAvgLinePaint() {
        return mAvgLinePaint;
    }

    public Paint getPriceLinePaint() {
        return mLinePaint;
    }

    @Override
    public Paint getBorderPaint() {
        return mBorderPaint;
    }

    public abstract static class ShowHighlightListener {
        public abstract void onShowHighlightInfo(LinkedHashMap<String, Pair<String, Integer>> highlightInfoTexts);

        public abstract void onDismissHighlightInfo();

        /**
         * Delay before the highlight info is dismissed; 0 by default.
         */
        public long getDelayDismissTime() {
            return 0;
        }
    }

    /**
     * Uses the contract from the last setData or setContract, so a contract must be set before
     * values are formatted.
     */
    @Override
    public String formatValue(double value) {
        return contract.formatPrice(value);
    }

}
