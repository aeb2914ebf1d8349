/*
 * Draws a chart as an Android view in two stages: setData or prepare derive the y range, the y
 * label values and the x label size from the data, then set the content rectangle and the
 * value-to-pixel matrix. Every pixel position comes from one combined matrix, value-to-pixel
 * first, then the pan/zoom, then the shift to the content's bottom-left corner, which updateConcat
 * must rebuild after any of the three changes. onDraw paints grid, border, the subclass's drawData
 * clipped to the content area, labels and highlights into a bitmap of the view's size and copies
 * it to the screen. Touch code changes the pan/zoom matrix and then calls refreshTouch, which
 * clamps it before redrawing.
 */
package com.github.mikephil.charting.mod.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.mod.dataprovider.DataProvider;
import com.github.mikephil.charting.mod.renderer.HighlightRenderer;
import com.github.mikephil.charting.mod.renderer.XAxisRenderer;
import com.github.mikephil.charting.mod.renderer.YAxisRenderer;
import com.github.mikephil.charting.mod.utils.PointD;
import com.github.mikephil.charting.mod.utils.SelectInfo;
import com.github.mikephil.charting.mod.utils.Utils;
import com.github.mikephil.charting.mod.utils.XLabels;
import com.github.mikephil.charting.mod.utils.YLabels;
import com.quaroza.kernel.data.chart.BaseChartData;
import com.quaroza.kernel.data.chart.DataSet;
import com.quaroza.kernel.data.chart.Entry;
import com.quaroza.kernel.data.chart.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the bar, line and stock charts: holds the data, works out the y range and the labels,
 * maps values to pixels through three matrices (value to content pixels, the touch pan/zoom, the
 * offset of the content area in the view) and draws grid, data, labels and highlights into a
 * bitmap that is then drawn on the view.
 */
public abstract class BarLineChartBase<T extends BaseChartData> extends View implements DataProvider {

    protected static final boolean DEBUG = false;

    /**
     * The bitmap keeps an alpha channel, so erasing it to transparent in onDraw lets the view
     * background show wherever nothing is drawn.
     */
    protected static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /** paint kinds for setPaint */
    public static final int PAINT_GRID = 3;
    /**
     * setPaint matches only these kinds and PAINT_GRID; any other number leaves all paints as they
     * are.
     */
    public static final int PAINT_YLABEL = 5;
    public static final int PAINT_XLABEL = 6;
    public static final int PAINT_HIGHLIGHT = 10;
    public static final int PAINT_BORDER = 12;
    public static final int PAINT_RENDER = 17;

    /**
     * Sides of the content rectangle on which drawBorder draws a line; by default only BOTTOM is
     * listed.
     */
    public enum BorderPosition {
        LEFT, RIGHT, TOP, BOTTOM
    }

    protected T mCurrentData;
    /**
     * True until setData gets a non-null value and again after resetData; prepare and onDraw check
     * it along with mCurrentData.
     */
    protected boolean mDataNotSet = true;

    /** x range in entries and y range in values that the content area shows at scale 1 */
    protected float mDeltaX = 1f;
    /**
     * Set by updateYChartMinMax to max minus min; a flat range is padded there first, so
     * prepareMatrix normally gets a non-zero value to divide by.
     */
    protected float mDeltaY = 1f;
    protected float mYChartMin = 0f;
    protected float mYChartMax = 0f;
    /**
     * This class sets these only through updateYTMYChartMinMax and hands them out through the
     * DataProvider getters; it does not derive them from the data.
     */
    protected float mYTMYChartMin = 0f;
    protected float mYTMYChartMax = 0f;
    /**
     * When true, calcMinMax stretches the range to include 0 and updateYChartMinMax pads a flat
     * range only upward.
     */
    protected boolean mStartAtZero = true;

    /**
     * Fixed margins in pixels around the content area; prepareContentRect may enlarge top and
     * bottom to make room for x labels.
     */
    protected float mOffsetLeft = 0f;
    protected float mOffsetTop = 0f;
    protected float mOffsetRight = 0f;
    protected float mOffsetBottom = 0f;
    /**
     * Pixels kept free inside the content rectangle; prepareMatrix takes both from the height
     * before scaling y.
     */
    protected float mContentPaddingTop = 0f;
    protected float mContentPaddingBottom = 0f;
    protected Rect mContentRect = new Rect();

    protected Matrix mMatrixValueToPx = new Matrix();
    protected Matrix mMatrixTouch = new Matrix();
    protected Matrix mMatrixOffset = new Matrix();
    /**
     * The product of the three matrices above, rebuilt by updateConcat; all the transform helpers
     * and getValuesByTouchPoint map through it.
     */
    protected Matrix mMatrixConcat = new Matrix();
    /**
     * Scratch buffer for Matrix.getValues that several methods share, so its contents hold only
     * until the next method fills it.
     */
    protected float[] vals = new float[9];
    protected float[] valsVal2Px = new float[9];

    /**
     * The clamped zoom factors of the touch matrix, written by limitTransAndScale and set back to
     * 1 by reset; the pan bounds are worked out from them.
     */
    protected float mScaleX = 1f;
    protected float mScaleY = 1f;
    protected float mMinScaleX = 1f;
    protected float mMaxScaleX = 10f;
    protected float mMinScaleY = 1f;
    protected float mMaxScaleY = 10f;
    /** pixels per unit of x and y at the current zoom */
    protected float scaleX = 1f;
    protected float scaleY = 1f;

    /** animation phases, 1 when fully shown */
    protected float mPhaseX = 1f;
    /**
     * generateTransformedValues and transformRectWithPhase multiply y values by mPhaseY before
     * mapping, so at 0.5 each value is drawn at half of itself.
     */
    protected float mPhaseY = 1f;

    /**
     * Created in onDraw when missing or not the view's size, dropped in onSizeChanged; mDrawCanvas
     * draws into it.
     */
    protected Bitmap mDrawBitmap;
    protected Canvas mDrawCanvas;
    protected int mBackgroundColor = Color.WHITE;

    protected Paint mDrawPaint;
    protected Paint mRenderPaint;
    protected Paint mXLabelPaint;
    protected Paint mYLabelPaint;
    protected Paint mRightYLabelPaint;
    protected Paint mGridPaint;
    protected Paint mGridBackgroundPaint;
    protected Paint mBorderPaint;
    protected Paint mHighlightPaint;
    protected Paint mInfoPaint;
    protected float mGridWidth = 1f;
    /**
     * Gap in pixels between the content edge and the y labels, used on both sides.
     */
    protected float yLabelXOffset = Utils.convertDpToPixel(4f);
    protected float yLabelYOffset = 0f;
    protected String mUnit = "";

    protected XLabels mXLabels = new XLabels();
    protected YLabels mYLabels = new YLabels();
    protected XAxisRenderer xAxisRenderer;
    protected YAxisRenderer yAxisRenderer;
    protected HighlightRenderer highlightRenderer;

    protected boolean mDrawHorizontalGrid = true;
    protected boolean mDrawVerticalGrid = true;
    protected boolean mDrawGridBackground = true;
    protected boolean mDrawBorder = true;
    protected BorderPosition[] mBorderPositions = new BorderPosition[]{BorderPosition.BOTTOM};
    protected boolean mDrawLegend = true;
    protected boolean mFixYLabels = false;
    /**
     * When true, onDraw recomputes the y range, labels and value matrix on every frame instead of
     * only in prepare.
     */
    protected boolean mAutoAdjustYRange = false;
    protected boolean mHighlightEnabled = true;
    protected boolean mHighlightIndicatorEnabled = true;
    protected boolean mDragScaleEnabled = true;
    protected boolean mPinchZoom = false;
    protected boolean mLimitMinDecimal = false;
    protected String mDescription = "";
    protected String mNoDataText = "No chart data available.";

    /**
     * Every assignment in this class keeps this non-null: highlightValues swaps null for an empty
     * array, and hasHighlight also reads a null first element as no highlight.
     */
    protected Highlight[] mIndicesToHighlight = new Highlight[0];

    /** told when the highlight changes */
    protected OnChartValueSelectedListener mListener;

    /**
     * highlightValues calls onValuesSelected when hasHighlight is true and onNothingSelected
     * otherwise.
     */
    public interface OnChartValueSelectedListener {
        void onValuesSelected(Highlight[] highlights);

        void onNothingSelected();
    }

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        // init runs right after the View constructor, so paints and renderers exist before any
        // setter or draw uses them.
        super(context, attrs);
        init();
    }

    /**
     * mRightYLabelPaint starts as a copy of mYLabelPaint's settings, so later changes to one do
     * not reach the other; each renderer gets this chart as its data provider.
     */
    private void init() {
        mDrawPaint = new Paint(Paint.DITHER_FLAG);
        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderPaint.setStyle(Paint.Style.FILL);
        mXLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mXLabelPaint.setColor(Color.BLACK);
        mXLabelPaint.setTextAlign(Paint.Align.CENTER);
        mXLabelPaint.setTextSize(Utils.convertDpToPixel(10f));
        mYLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mYLabelPaint.setColor(Color.BLACK);
        mYLabelPaint.setTextSize(Utils.convertDpToPixel(10f));
        mRightYLabelPaint = new Paint(mYLabelPaint);
        mGridPaint = new Paint();
        mGridPaint.setColor(Color.GRAY);
        mGridPaint.setStrokeWidth(mGridWidth);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setAlpha(90);
        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mBorderPaint = new Paint();
        mBorderPaint.setColor(Color.BLACK);
        mBorderPaint.setStrokeWidth(mGridWidth * 2f);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightPaint.setStyle(Paint.Style.STROKE);
        mHighlightPaint.setStrokeWidth(2f);
        mHighlightPaint.setColor(Color.rgb(255, 187, 115));
        mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));

        xAxisRenderer = new XAxisRenderer(this);
        yAxisRenderer = new YAxisRenderer(this);
        highlightRenderer = new HighlightRenderer(this);
    }

    // ------------------------------------------------------------------ data

    /**
     * Sets new data (null clears the chart), works out ranges, labels and offsets and redraws.
     */
    public void setData(T data) {
        mCurrentData = data;
        mDataNotSet = data == null;
        // With null, prepare is skipped and onDraw shows the no-data text instead.
        if (data != null) {
            prepare();
        }
        invalidate();
    }

    public T getData() {
        return mCurrentData;
    }

    /**
     * Recomputes the y range, the labels and the offsets from the current data.
     */
    public void prepare() {
        // Returns early without data, so the y range, labels and matrix keep their previous
        // values.
        if (mDataNotSet || mCurrentData == null) {
            return;
        }
        // The order matters: the labels are spread over the range calcMinMax sets, and
        // calculateOffsets uses that range and the x label height that prepareXLabels measures.
        calcMinMax(mFixYLabels);
        prepareYLabels();
        prepareXLabels();
        calculateOffsets();
    }

    /**
     * Call after the data object has changed.
     */
    public void notifyDataSetChanged() {
        prepare();
        invalidate();
    }

    /**
     * Back to no pan and no zoom.
     */
    public void reset() {
        // Clearing the touch matrix removes pan and zoom together; updateConcat must follow or the
        // drawing matrix would still hold the old pan.
        mMatrixTouch.reset();
        mScaleX = 1f;
        mScaleY = 1f;
        updateConcat();
        invalidate();
    }

    public void resetData() {
        mCurrentData = null;
        mDataNotSet = true;
        // Clears the highlight without telling the listener, unlike highlightValues.
        mIndicesToHighlight = new Highlight[0];
        invalidate();
    }

    public DataSet getDataSetByIndex(int index) {
        return mCurrentData == null ? null : mCurrentData.getDataSetByIndex(index);
    }

    @Override
    public Entry getEntry(int xIndex) {
        if (mCurrentData == null) {
            return null;
        }
        List<? extends Entry> entries = mCurrentData.getEntries();
        // An index outside 0..size-1, or data with no entry list, gives null instead of throwing.
        if (entries == null || xIndex < 0 || xIndex >= entries.size()) {
            return null;
        }
        return entries.get(xIndex);
    }

    @Override
    public String getXValue(int xIndex) {
        // An index outside the labels gives an empty string rather than null.
        if (mCurrentData == null || xIndex < 0 || xIndex >= mCurrentData.getXLabelCount()) {
            return "";
        }
        return mCurrentData.getXVals(xIndex);
    }

    /**
     * The values at an x index, one per data set that has an entry there.
     */
    public ArrayList<SelectInfo> getYValsAtIndex(int xIndex) {
        // Only the single entry from getEntry is returned, tagged with data set 0, so the list
        // holds at most one item here.
        ArrayList<SelectInfo> vals = new ArrayList<>();
        Entry e = getEntry(xIndex);
        if (e != null) {
            vals.add(new SelectInfo(e.getVal(), 0));
        }
        return vals;
    }

    /**
     * The data set whose value is closest to val, or -1 when there is none.
     */
    public int getClosestDataSetIndex(List<SelectInfo> valsAtIndex, float val) {
        int index = -1;
        double distance = Double.MAX_VALUE;
        for (SelectInfo info : valsAtIndex) {
            double d = Math.abs(info.val - val);
            // Strict less-than keeps the first of equally close items, and an empty list leaves
            // -1. Example: values 10 and 14 with val 12 are both 2 away, so the first one's data
            // set index is returned.
            if (d < distance) {
                distance = d;
                index = info.dataSetIndex;
            }
        }
        return index;
    }

    // ------------------------------------------------------------------ ranges and labels

    /**
     * The y range of all data, widened to zero when the chart starts at zero.
     */
    protected void calcMinMax(boolean fixedValues) {
        if (mCurrentData == null) {
            return;
        }
        double min = mCurrentData.getMin();
        double max = mCurrentData.getMax();
        // An inverted pair is treated as empty: both become 0, and updateYChartMinMax widens 0..0
        // to 0..1, or to -1..1 when not starting at zero.
        if (min > max) {
            min = 0;
            max = 0;
        }
        if (mStartAtZero) {
            // Example: data from 5 to 20 becomes 0..20; data from -3 to -1 becomes -3..0.
            min = Math.min(0, min);
            max = Math.max(0, max);
        }
        updateYChartMinMax(min, max);
    }

    /**
     * Sets the shown y range; an empty range is widened so the scale stays finite.
     */
    protected void updateYChartMinMax(double yMin, double yMax) {
        if (yMax == yMin) {
            // A flat range gets a pad of 1% of its value, or 1 at zero. Example: 50..50 gives a
            // pad of 0.5, so 49.5..50.5, or 50..50.5 when starting at zero.
            double pad = yMin == 0 ? 1 : Math.abs(yMin) * 0.01;
            yMax += pad;
            if (!mStartAtZero) {
                yMin -= pad;
            }
        }
        mYChartMin = (float) yMin;
        mYChartMax = (float) yMax;
        mDeltaY = Math.abs(mYChartMax - mYChartMin);
    }

    protected void updateYTMYChartMinMax(double min, double max) {
        mYTMYChartMin = (float) min;
        mYTMYChartMax = (float) max;
    }

    protected void prepareYLabels() {
        prepareYLabelsByMinMax(mYChartMin, mYChartMax);
    }

    /**
     * Spreads the label count evenly from min to max; the decimals follow the step.
     */
    protected void prepareYLabelsByMinMax(float min, float max) {
        int labelCount = mYLabels.getLabelCount();
        double range = max - min;
        // No labels, an empty or inverted range, or a range that is not finite leave zero label
        // entries. With a count of 1 the interval is infinite, which still gives one label at min
        // and 0 decimals.
        if (labelCount == 0 || range <= 0 || Double.isNaN(range) || Double.isInfinite(range)) {
            mYLabels.entries = new float[0];
            mYLabels.entryCount = 0;
            return;
        }
        // Example: min 0, max 20, 5 labels gives interval 5, labels 0, 5, 10, 15, 20 and 0
        // decimals; with max 0.2 the interval is 0.05 and ceil(-log10 0.05) = ceil(1.30) gives 2
        // decimals.
        double interval = range / (labelCount - 1);
        setYLablesEntries(labelCount, interval, min);
        mYLabels.decimals = interval >= 1 ? 0 : (int) Math.ceil(-Math.log10(interval));
    }

    protected void setYLablesEntries(int count, double interval, float from) {
        // The array only grows; a larger old array is reused, so entryCount, not the array length,
        // says how many entries are valid.
        if (mYLabels.entries.length < count) {
            mYLabels.entries = new float[count];
        }
        mYLabels.entryCount = count;
        double v = from;
        for (int i = 0; i < count; i++) {
            mYLabels.entries[i] = (float) v;
            v += interval;
        }
    }

    /**
     * Measures the x labels: the widest of the first and last label, and the text height.
     */
    protected void prepareXLabels() {
        mXLabelPaint.setTypeface(mXLabels.getTypeface());
        String sample = "Q";
        int count = mCurrentData == null ? 0 : mCurrentData.getXLabelCount();
        if (count > 0) {
            String first = mCurrentData.getXVals(0);
            String last = mCurrentData.getXVals(count - 1);
            // The longer of the first and last labels is the width sample; if either is null the
            // last is taken, and a null or empty pick falls back to the letter sample.
            sample = first != null && last != null && first.length() > last.length() ? first : last;
            if (TextUtils.isEmpty(sample)) sample = "Q";
        }
        // Both sizes are at least 1, so the label space and the modulus are computed from a
        // positive size.
        mXLabels.width = Math.max(1, Utils.calcTextWidth(mXLabelPaint, sample));
        mXLabels.height = Math.max(1, Utils.calcTextHeight(mXLabelPaint, "Q"));
    }

    /**
     * Chooses how many labels to skip so that they do not overlap at the current zoom.
     */
    protected void calcModulus() {
        if (mCurrentData == null || mContentRect.width() <= 0) {
            mXLabels.labelModulus = 1;
            return;
        }
        mMatrixTouch.getValues(vals);
        // Label width times label count over the zoomed content width gives how many labels would
        // share one label's room. Example: 60 px labels, 200 labels, 1000 px at zoom 2:
        // 60*200/(1000*2) = 6, so every sixth label is shown; zooming in lowers the modulus.
        float v = mXLabels.width * mCurrentData.getXLabelCount()
                / (mContentRect.width() * vals[Matrix.MSCALE_X]);
        mXLabels.labelModulus = Math.max(1, (int) Math.ceil(v));
    }

    protected float calcYLabelWidth() {
        // The formatted maximum is the width sample, so it follows the decimals of the current
        // labels.
        return Utils.calcTextWidth(mYLabelPaint, formatValue(mYChartMax));
    }

    public float calcYLabelWidth(String text) {
        return Utils.calcTextWidth(mYLabelPaint, text == null ? "" : text);
    }

    // ------------------------------------------------------------------ offsets and matrices

    /**
     * The content area is the view less the offsets, and the x labels' height on their side when
     * they are drawn.
     */
    public void calculateOffsets() {
        // The rectangle must be set first, because prepareMatrix scales to its width and height.
        prepareContentRect();
        prepareMatrix();
    }

    public void prepareContentRect() {
        float top = mOffsetTop;
        float bottom = mOffsetBottom;
        if (isDrawXLabels()) {
            XLabels.XLabelPosition p = mXLabels.getPosition();
            // On each side where labels appear the offset becomes at least twice the label height
            // plus margin. Example: height 12 and margin 4 make the bottom at least 32 px.
            float labelSpace = mXLabels.height + mXLabels.getXLabelMarginTop();
            if (p == XLabels.XLabelPosition.TOP || p == XLabels.XLabelPosition.BOTH_SIDED) {
                top = Math.max(top, labelSpace * 2);
            }
            if (p == XLabels.XLabelPosition.BOTTOM || p == XLabels.XLabelPosition.BOTH_SIDED) {
                bottom = Math.max(bottom, labelSpace * 2);
            }
        }
        // Offsets are cut to whole pixels; right and bottom come from the view size, so before
        // layout the rectangle is empty or inverted, which onDraw detects by its width and
        // recomputes.
        mContentRect.set((int) mOffsetLeft, (int) top, (int) (getWidth() - mOffsetRight),
                (int) (getHeight() - bottom));
    }

    /**
     * Value to pixel: x 0..deltaX spans the content width, y min..max its height less the content
     * paddings; the offset matrix moves the origin to the content's bottom left.
     */
    protected void prepareMatrix() {
        float width = mContentRect.width();
        float height = mContentRect.height() - mContentPaddingTop - mContentPaddingBottom;
        // A zero x range, a zero y range or a non-positive height falls back to scale 1 rather
        // than dividing by zero.
        float sx = mDeltaX == 0 ? 1f : width / mDeltaX;
        float sy = mDeltaY == 0 || height <= 0 ? 1f : height / mDeltaY;
        mMatrixValueToPx.reset();
        // y is shifted so min is 0, scaled by -sy so larger values go up, then moved up by the
        // bottom padding. Example: range 0..100, content 400 px high with 20 px padding each side:
        // sy = 360/100 = 3.6, so 100 maps to -380, leaving 20 px free at the top.
        mMatrixValueToPx.postTranslate(0, -mYChartMin);
        mMatrixValueToPx.postScale(sx, -sy);
        mMatrixValueToPx.postTranslate(0, -mContentPaddingBottom);

        mMatrixOffset.reset();
        // Only the offset matrix carries the content rectangle's position, so the value and touch
        // matrices work relative to its bottom-left corner.
        mMatrixOffset.postTranslate(mContentRect.left, mContentRect.bottom);
        updateConcat();
    }

    private void updateConcat() {
        // postConcat applies value-to-pixel first, then pan/zoom, then the offset, so the touch
        // matrix acts in content-relative pixels where y is negative above the bottom edge.
        mMatrixConcat.set(mMatrixValueToPx);
        mMatrixConcat.postConcat(mMatrixTouch);
        mMatrixConcat.postConcat(mMatrixOffset);
        mMatrixValueToPx.getValues(vals);
        // scaleX and scaleY are pixels per value unit: the value matrix's scale, y taken as
        // positive, times the zoom. Example: 2.5 px per index at zoom 2 gives scaleX 5.
        float vx = vals[Matrix.MSCALE_X], vy = Math.abs(vals[Matrix.MSCALE_Y]);
        mMatrixTouch.getValues(vals);
        scaleX = vx * vals[Matrix.MSCALE_X];
        scaleY = vy * vals[Matrix.MSCALE_Y];
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Offsets follow the new size and the old bitmap is recycled; onDraw creates one of the
        // new size on the next frame.
        calculateOffsets();
        if (mDrawBitmap != null) {
            mDrawBitmap.recycle();
            mDrawBitmap = null;
        }
    }

    @Override
    public void transformPointArray(float[] pts) {
        // Maps flat x,y pairs in place from values to view pixels, with the current pan and zoom.
        mMatrixConcat.mapPoints(pts);
    }

    protected void transformRect(RectF r) {
        mMatrixConcat.mapRect(r);
    }

    protected void transformRectWithPhase(RectF r) {
        // Only top and bottom are scaled, so as the phase drops each edge moves toward value 0.
        r.top *= mPhaseY;
        r.bottom *= mPhaseY;
        transformRect(r);
    }

    protected void transformPath(Path path) {
        path.transform(mMatrixConcat);
    }

    /**
     * Pixel pairs of the entries (x index + xOffset, value times the y phase).
     */
    protected float[] generateTransformedValues(List<? extends Entry> entries, float xOffset) {
        // The array is flat, x at even and y at odd positions. Example: index 3, value 10, xOffset
        // 0.5 and phase 0.5 give the point (3.5, 5) before mapping.
        float[] pts = new float[entries.size() * 2];
        for (int i = 0, j = 0; i < entries.size(); i++, j += 2) {
            Entry e = entries.get(i);
            pts[j] = e.getXIndex() + xOffset;
            pts[j + 1] = (float) e.getVal() * mPhaseY;
        }
        transformPointArray(pts);
        return pts;
    }

    @Override
    public PointD getValuesByTouchPoint(float x, float y) {
        float[] pts = new float[]{x, y};
        Matrix inverse = new Matrix();
        // Inverts the combined matrix to turn view pixels back into x index and value; if it
        // cannot be inverted, the new identity matrix stays and the pixels come back as given.
        mMatrixConcat.invert(inverse);
        inverse.mapPoints(pts);
        return new PointD(pts[0], pts[1]);
    }

    protected boolean isOffContentLeft(float x) {
        // Points on an edge count as inside for all four checks.
        return x < mContentRect.left;
    }

    protected boolean isOffContentRight(float x) {
        return x > mContentRect.right;
    }

    protected boolean isOffContentTop(float y) {
        return y < mContentRect.top;
    }

    protected boolean isOffContentBottom(float y) {
        return y > mContentRect.bottom;
    }

    // ------------------------------------------------------------------ touch matrix

    public Matrix getTouchMatrix() {
        // Returns the live matrix, not a copy; a caller that changes it must call refreshTouch to
        // clamp and redraw.
        return mMatrixTouch;
    }

    /**
     * Takes a new pan/zoom matrix, keeps it in bounds and redraws.
     */
    public void refreshTouch(Matrix newTouchMatrix) {
        // The values are copied, so the caller may keep reusing its own matrix.
        mMatrixTouch.set(newTouchMatrix);
        refreshTouch();
    }

    public void refreshTouch() {
        // Clamping comes first so updateConcat only takes a pan and zoom inside the bounds.
        limitTransAndScale();
        updateConcat();
        invalidate();
    }

    /**
     * Keeps the scale within its limits and the content covering the whole content area.
     */
    protected void limitTransAndScale() {
        mMatrixTouch.getValues(vals);
        // Scales are clamped before the pans because the pan bounds read mScaleX and mScaleY.
        // Example: content 1000 px wide at zoom 3 lets x translation run from -2000 to 0, so the
        // content's right end can reach the right edge but not pass it.
        mScaleX = Math.max(getMinScaleX(), Math.min(getMaxScaleX(), vals[Matrix.MSCALE_X]));
        mScaleY = Math.max(getMinScaleY(), Math.min(getMaxScaleY(), vals[Matrix.MSCALE_Y]));
        vals[Matrix.MSCALE_X] = mScaleX;
        vals[Matrix.MSCALE_Y] = mScaleY;
        mMatrixTouch.setValues(vals);
        vals[Matrix.MTRANS_X] = Math.min(Math.max(vals[Matrix.MTRANS_X], getMinTransX()), getMaxTransX());
        // 0 shows the bottom of the zoomed content and height*(scaleY-1) its top, since a positive
        // shift moves the content down in these upward-negative coordinates.
        vals[Matrix.MTRANS_Y] = Math.max(Math.min(vals[Matrix.MTRANS_Y], getMaxTransY()), getMinTransY());
        mMatrixTouch.setValues(vals);
    }

    /** the leftmost pan: the content's right end at the right edge */
    protected float getMinTransX() {
        return -mContentRect.width() * (mScaleX - 1f);
    }

    protected float getMaxTransX() {
        return 0f;
    }

    protected float getMinTransY() {
        return 0f;
    }

    protected float getMaxTransY() {
        return mContentRect.height() * (mScaleY - 1f);
    }

    public boolean isTouchOutOfBoundsX() {
        mMatrixTouch.getValues(vals);
        // Reads the matrix as it stands, so this can only be true after a caller's own change and
        // before the next refreshTouch.
        return vals[Matrix.MTRANS_X] < getMinTransX() || vals[Matrix.MTRANS_X] > getMaxTransX();
    }

    public float getMinScaleX() {
        return mMinScaleX;
    }

    public float getMaxScaleX() {
        return mMaxScaleX;
    }

    public void setMinScaleX(float minScaleX) {
        // Takes effect at the next limitTransAndScale.
        mMinScaleX = minScaleX;
    }

    public float getMinScaleY() {
        return mMinScaleY;
    }

    public float getMaxScaleY() {
        return mMaxScaleY;
    }

    public float getDeltaX() {
        return mDeltaX;
    }

    /**
     * Zooms by the given factors around a point of the view.
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // The pivot is made content-relative because the touch matrix sits between the value and
        // offset matrices. Example: a pivot at (150, 300) with content left 50 and bottom 400
        // becomes (100, -100).
        mMatrixTouch.postScale(scaleX, scaleY, x - mContentRect.left, y - mContentRect.bottom);
        refreshTouch();
    }

    /**
     * Pans so that the given point is in the middle of the content area, as far as the bounds let.
     */
    public void centerViewPort(int xIndex, float val) {
        float[] pts = new float[]{xIndex, val};
        transformPointArray(pts);
        // Only x moves: the point is mapped to view pixels and its distance from the content
        // centre is added as a pan, which refreshTouch may then clamp.
        mMatrixTouch.postTranslate(mContentRect.centerX() - pts[0], 0);
        refreshTouch();
    }

    // ------------------------------------------------------------------ highlight

    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs == null ? new Highlight[0] : highs;
        // The listener is told on every call, even when the highlight is unchanged.
        if (mListener != null) {
            if (hasHighlight()) {
                mListener.onValuesSelected(mIndicesToHighlight);
            } else {
                mListener.onNothingSelected();
            }
        }
        invalidate();
    }

    @Override
    public boolean hasHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    @Override
    public Highlight[] getIndicesToHighlight() {
        return mIndicesToHighlight;
    }

    /**
     * The highlight at a touch position: the nearest x index and the touched value.
     */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mCurrentData == null) {
            return null;
        }
        PointD p = getValuesByTouchPoint(x, y);
        // Example: a touch that maps to x 7.8 gives index 7; past the last label it is held at
        // count-1 and before the first at 0. The value is the touched y, not the entry's, and the
        // data set is 0.
        int xIndex = (int) Math.max(0, Math.min(Math.floor(p.x), mCurrentData.getXLabelCount() - 1));
        return new Highlight(xIndex, (float) p.y, 0);
    }

    /**
     * Taps are handled by the chart's touch listener; subclasses react to them here.
     */
    public void onSingleTapUp(MotionEvent e) {
    }

    // ------------------------------------------------------------------ drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataNotSet || mCurrentData == null) {
            if (!TextUtils.isEmpty(mNoDataText)) {
                // Drawn straight on the view canvas, centred across the width with its baseline at
                // mid-height.
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            }
            return;
        }
        // Before layout there is no size for a bitmap, so nothing is drawn.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (mDrawBitmap == null || mDrawBitmap.getWidth() != getWidth() || mDrawBitmap.getHeight() != getHeight()) {
            mDrawBitmap = Bitmap.createBitmap(getWidth(), getHeight(), BITMAP_CONFIG);
            mDrawCanvas = new Canvas(mDrawBitmap);
        }
        // The reused bitmap is cleared each frame so the last frame does not show through.
        mDrawBitmap.eraseColor(Color.TRANSPARENT);
        if (mContentRect.width() <= 0) {
            // A content rectangle computed before the view had a size is redone here.
            calculateOffsets();
        }
        if (mAutoAdjustYRange) {
            // The y range follows the data in view on every draw; the stock charts also size their
            // point buffers there.
            calcMinMax(mFixYLabels);
            prepareYLabels();
            prepareMatrix();
        }
        // Rebuilt every frame so any pan, zoom or range change is in the matrix before anything is
        // mapped.
        updateConcat();
        // Vertical grid lines step by the modulus, so it must be current before drawVerticalGrid.
        calcModulus();

        drawGridBackground();
        drawHorizontalGrid();
        drawVerticalGrid();
        drawBorder();

        int save = mDrawCanvas.save();
        // Only the data is clipped to the content rectangle; grid, border, labels and highlights
        // may draw into the offsets.
        mDrawCanvas.clipRect(mContentRect);
        drawData();
        mDrawCanvas.restoreToCount(save);
        drawAdditional();

        calcModulus();
        xAxisRenderer.drawXLabels(mXLabels, mDrawCanvas);
        yAxisRenderer.drawYLabels(mYLabels, mDrawCanvas);
        // Each draw: with no highlight the renderers still give the last bar's index values and tags.
        if (mHighlightEnabled && mHighlightIndicatorEnabled) {
            highlightRenderer.drawHighlights(mDrawCanvas, mXLabels);
        }
        highlightRenderer.drawValues(mDrawCanvas, mXLabels);

        // The finished frame reaches the view in one bitmap draw.
        canvas.drawBitmap(mDrawBitmap, 0, 0, mDrawPaint);
    }

    /**
     * Subclasses draw their series into mDrawCanvas through the transform helpers while the canvas
     * is clipped to the content rectangle.
     */
    protected abstract void drawData();

    /** extra drawing over the data, outside the content clip */
    protected void drawAdditional() {
    }

    protected void drawGridBackground() {
        if (mDrawGridBackground) {
            mDrawCanvas.drawRect(mContentRect, mGridBackgroundPaint);
        }
    }

    /** one line at each y label */
    protected void drawHorizontalGrid() {
        if (!mDrawHorizontalGrid) {
            return;
        }
        float[] pts = new float[2];
        for (int i = 0; i < mYLabels.entryCount; i++) {
            // Only the mapped y is used; each line spans the full content width.
            pts[1] = mYLabels.entries[i];
            transformPointArray(pts);
            mDrawCanvas.drawLine(mContentRect.left, pts[1], mContentRect.right, pts[1], mGridPaint);
        }
    }

    /** one line at each shown x label */
    protected void drawVerticalGrid() {
        if (!mDrawVerticalGrid || mCurrentData == null) {
            return;
        }
        float[] pts = new float[2];
        for (int i = 0; i < mCurrentData.getXLabelCount(); i += mXLabels.labelModulus) {
            // Lines follow the shown labels; with centred labels each sits half a step right of
            // its index, and lines that map outside the content are skipped.
            pts[0] = mXLabels.isCenterLabelsEnabled() ? i + 0.5f : i;
            transformPointArray(pts);
            if (pts[0] >= mContentRect.left && pts[0] <= mContentRect.right) {
                mDrawCanvas.drawLine(pts[0], mContentRect.top, pts[0], mContentRect.bottom, mGridPaint);
            }
        }
    }

    protected void drawBorder() {
        if (!mDrawBorder || mBorderPositions == null) {
            return;
        }
        Rect r = mContentRect;
        // Sides are drawn in array order with the border paint, whose default stroke is twice the
        // grid width; a side listed twice is drawn twice.
        for (BorderPosition p : mBorderPositions) {
            switch (p) {
                case LEFT:
                    mDrawCanvas.drawLine(r.left, r.top, r.left, r.bottom, mBorderPaint);
                    break;
                case RIGHT:
                    mDrawCanvas.drawLine(r.right, r.top, r.right, r.bottom, mBorderPaint);
                    break;
                case TOP:
                    mDrawCanvas.drawLine(r.left, r.top, r.right, r.top, mBorderPaint);
                    break;
                case BOTTOM:
                    mDrawCanvas.drawLine(r.left, r.bottom, r.right, r.bottom, mBorderPaint);
                    break;
                default:
                    break;
            }
        }
    }

    // ------------------------------------------------------------------ settings

    @Override
    public void setBackgroundColor(int color) {
        // The colour is kept here as well as passed on to View.
        mBackgroundColor = color;
        super.setBackgroundColor(color);
    }

    /**
     * Draws in software when not accelerated; the chart class names the caller.
     */
    public void setHardwareAccelerated(Class<?> chart, boolean accelerated) {
        setLayerType(accelerated ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    public void setPaint(Paint p, int which) {
        switch (which) {
            case PAINT_GRID:
                // The paint object itself is replaced, so settings made on the old one, such as by
                // setGridColor, do not carry over.
                mGridPaint = p;
                break;
            case PAINT_YLABEL:
                mYLabelPaint = p;
                break;
            case PAINT_XLABEL:
                mXLabelPaint = p;
                break;
            case PAINT_HIGHLIGHT:
                mHighlightPaint = p;
                break;
            case PAINT_BORDER:
                mBorderPaint = p;
                break;
            case PAINT_RENDER:
                mRenderPaint = p;
                break;
            default:
                break;
        }
    }

    public void setOffsets(float left, float top, float right, float bottom) {
        mOffsetLeft = left;
        mOffsetTop = top;
        mOffsetRight = right;
        mOffsetBottom = bottom;
        // Runs at once even before layout; onSizeChanged computes again once the view has a size.
        calculateOffsets();
    }

    // The offsets take effect when the chart is laid out (onSizeChanged calculates them).
    public void setOffsetTop(float top) {
        mOffsetTop = top;
        if (getWidth() > 0) calculateOffsets();
    }

    public void setOffsetBottom(float bottom) {
        mOffsetBottom = bottom;
        if (getWidth() > 0) calculateOffsets();
    }

    /** space kept inside the content area above the highest and below the lowest value */
    public void setContentPaddingTop(int padding) {
        // Only stored; it takes effect at the next calculateOffsets or prepareMatrix.
        mContentPaddingTop = padding;
    }

    public void setContentPaddingBottom(int padding) {
        mContentPaddingBottom = padding;
    }

    public void setStartAtZero(boolean startAtZero) {
        // Takes effect at the next calcMinMax, from prepare or an auto-adjusting draw.
        mStartAtZero = startAtZero;
    }

    public void setDrawHorizontalGrid(boolean enabled) {
        mDrawHorizontalGrid = enabled;
    }

    public void setDrawVerticalGrid(boolean enabled) {
        mDrawVerticalGrid = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridColor(int color) {
        // Changes the current grid paint, so a later setPaint with PAINT_GRID replaces this
        // colour.
        mGridPaint.setColor(color);
    }

    public void setDrawBorder(boolean enabled) {
        mDrawBorder = enabled;
    }

    public void setBorderPositions(BorderPosition[] positions) {
        mBorderPositions = positions;
    }

    public void setDrawXLabels(boolean enabled) {
        // This flag also decides in prepareContentRect whether room is kept for the labels, so the
        // content area follows only at the next calculateOffsets.
        xAxisRenderer.setDrawXLabels(enabled);
    }

    public boolean isDrawXLabels() {
        return xAxisRenderer != null && xAxisRenderer.isDrawXLabels();
    }

    public void setDrawYLabels(boolean enabled) {
        yAxisRenderer.setDrawYLabels(enabled);
    }

    public boolean isDrawYLabels() {
        return yAxisRenderer.isDrawYLabels();
    }

    public void setSeparateThousands(boolean enabled) {
        yAxisRenderer.setSeparateThousands(enabled);
    }

    public void setDrawLegend(boolean enabled) {
        mDrawLegend = enabled;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setFixYLabelsEnabled(boolean enabled) {
        mFixYLabels = enabled;
    }

    public void setAutoAdjustYRangeEnabled(boolean enabled) {
        mAutoAdjustYRange = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public void setHighlightIndicatorEnabled(boolean enabled) {
        mHighlightIndicatorEnabled = enabled;
    }

    public void setDragScaleEnabled(boolean enabled) {
        mDragScaleEnabled = enabled;
    }

    public boolean isDragScaleEnabled() {
        return mDragScaleEnabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setLimitMinDecimal(boolean limitMinDecimal) {
        mLimitMinDecimal = limitMinDecimal;
    }

    @Override
    public boolean isLimitMinDecimal() {
        return mLimitMinDecimal;
    }

    protected boolean near(double a, double b) {
        // True when the values differ by less than 1e-6, for example 1.0000004 and 1.0.
        return Math.abs(a - b) < 1e-6;
    }

    // ------------------------------------------------------------------ DataProvider

    @Override
    public Rect getContentRect() {
        return mContentRect;
    }

    @Override
    public float getOffsetLeft() {
        return mOffsetLeft;
    }

    @Override
    public float getOffsetTop() {
        return mOffsetTop;
    }

    @Override
    public float getOffsetRight() {
        return mOffsetRight;
    }

    @Override
    public float getOffsetBottom() {
        return mOffsetBottom;
    }

    @Override
    public float getYChartMin() {
        return mYChartMin;
    }

    @Override
    public float getYChartMax() {
        return mYChartMax;
    }

    @Override
    public float getmYTMYChartMin() {
        return mYTMYChartMin;
    }

    @Override
    public float getmYTMYChartMax() {
        return mYTMYChartMax;
    }

    @Override
    public Pair<Integer, Integer> getIndexBoundary() {
        // Maps the content's top-left and bottom-right corners back to x indices, floor on the
        // left and ceil on the right so partly visible entries count. Example: visible x from 12.4
        // to 40.2 gives 12 and 41; without data both are 0.
        PointD left = getValuesByTouchPoint(mContentRect.left, mContentRect.top);
        PointD right = getValuesByTouchPoint(mContentRect.right, mContentRect.bottom);
        int last = mCurrentData == null ? 0 : mCurrentData.getXLabelCount() - 1;
        int first = (int) Math.max(0, Math.min(last, Math.floor(left.x)));
        int end = (int) Math.max(0, Math.min(last, Math.ceil(right.x)));
        return new Pair<>(first, end);
    }

    @Override
    public String formatValue(double value) {
        // US formatting always gives a point as the decimal separator, and negative decimals count
        // as 0. Example: 2 decimals format 3.14159 as 3.14.
        return String.format(java.util.Locale.US, "%." + Math.max(0, mYLabels.decimals) + "f", value);
    }

    public XLabels getXLabels() {
        return mXLabels;
    }

    public YLabels getYLabels() {
        return mYLabels;
    }

    @Override
    public Paint getXLabelPaint() {
        return mXLabelPaint;
    }

    @Override
    public Paint getYLabelPaint() {
        return mYLabelPaint;
    }

    @Override
    public Paint getRightYLabelPaint() {
        return mRightYLabelPaint;
    }

    @Override
    public Paint getHighlightPaint() {
        return mHighlightPaint;
    }

    /** labels on the left sit just inside the content's left edge when inside, else left of it */
    @Override
    public float getYLabelXPosOnLeft() {
        return mYLabels.getPosition() == YLabels.YLabelPosition.LEFT_INSIDE
                ? mOffsetLeft + getYLabelXOffset() : mOffsetLeft - getYLabelXOffset();
    }

    @Override
    public float getYLabelXPosOnRight() {
        // Inside labels start their own width plus the gap left of the content's right edge,
        // measured on the formatted maximum; outside ones start the gap to its right. Example:
        // view 1080, offset 100, gap 8, width 40 give 932 inside and 988 outside.
        return mYLabels.getPosition() == YLabels.YLabelPosition.RIGHT_INSIDE
                ? getWidth() - mOffsetRight - getYLabelXOffset() - calcYLabelWidth()
                : getWidth() - mOffsetRight + getYLabelXOffset();
    }

    @Override
    public float getYLabelXOffset() {
        return yLabelXOffset;
    }

    /** moves a label's baseline down from its grid line */
    @Override
    public float getYLabelYOffset() {
        return yLabelYOffset;
    }

    /** the x of the y labels on their side */
    public float getYLabelXPos() {
        YLabels.YLabelPosition p = mYLabels.getPosition();
        // RIGHT and RIGHT_INSIDE take the right-hand position; every other position takes the left
        // one.
        return p == YLabels.YLabelPosition.RIGHT || p == YLabels.YLabelPosition.RIGHT_INSIDE
                ? getYLabelXPosOnRight() : getYLabelXPosOnLeft();
    }

    public HighlightRenderer getHighlightRenderer() {
        return highlightRenderer;
    }

    @Override
    public boolean isLandscapeMode() {
        // Fixed answers here; a subclass overrides them to report otherwise.
        return false;
    }

    @Override
    public boolean isCandleChart() {
        return false;
    }
}
