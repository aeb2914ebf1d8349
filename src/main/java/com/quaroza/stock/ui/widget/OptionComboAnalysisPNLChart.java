/*
 * Keeps two point lists in value units (x along the underlying's price, y the P&L) and exposes its
 * areas, shown x bounds and data ranges through IOptionComboAnalysisPNLChart to a MatrixHelper
 * built with this view. setData replaces the points and bounds, then resets and prepares the
 * helper, and a size change recomputes the areas and prepares it again. Touch events feed a
 * ScaleGestureDetector and a GestureDetector, whose callbacks pass focus, scale factor, scroll
 * distance and fling velocity to the helper; computeScroll lets the helper step each frame. onDraw
 * calls setOnDraw on the helper, then maps every value-space path through it into pixels.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

import com.quaroza.stock.ui.widget.optionComboAnalysisPNLChart.Config;
import com.quaroza.stock.ui.widget.optionComboAnalysisPNLChart.IOptionComboAnalysisPNLChart;
import com.quaroza.stock.ui.widget.optionComboAnalysisPNLChart.MatrixHelper;
import com.quaroza.stock.ui.widget.optionComboAnalysisPNLChart.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The profit-and-loss curve of an option position against the underlying's price: the P&L now
 * (filled, green above zero, red below) and at expiry (a line), over a zero line. It zooms with
 * two fingers and scrolls sideways, through MatrixHelper.
 */
public class OptionComboAnalysisPNLChart extends View implements IOptionComboAnalysisPNLChart {

    /**
     * This is the default until setConfig. Its paddings, x-axis height and bottom offset decide
     * mainArea.
     */
    private Config config = new Config();
    /**
     * touchArea is the whole view. mainArea is inset by the config's paddings, and the curves and
     * zero line are clipped to it.
     */
    private final RectF touchArea = new RectF();
    private final RectF mainArea = new RectF();
    /**
     * The Path joins points in list order. appendData inserts left-side points at the front, so
     * the list keeps running by x when those points are lower.
     */
    private final List<PointF> pnlLine = new ArrayList<>();
    private final List<PointF> expLine = new ArrayList<>();
    /**
     * These are value-space x bounds, set only by setData in this class.
     */
    private float showStartX;
    private float showEndX;
    private OnLoadMoreListener onLoadMoreListener;
    private final MatrixHelper matrixHelper = new MatrixHelper(this);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public OptionComboAnalysisPNLChart(Context context) {
        this(context, null);
    }

    public OptionComboAnalysisPNLChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                matrixHelper.handleTouchScaleBegin(detector.getFocusX());
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrixHelper.handleTouchScale(detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is what makes the GestureDetector go on to report
                // scroll and fling for this gesture.
                matrixHelper.handleOnTouchDown();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // By GestureDetector's convention, distanceX is the previous x minus the current
                // x, so it is positive when the finger moves left.
                matrixHelper.handleTouchScroll(distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                matrixHelper.handleFlingStart(velocityX, velocityY);
                return true;
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    @Override
    public Config getConfig() {
        return config;
    }

    @Override
    public void setConfig(Config config) {
        this.config = config;
        updateAreas();
        invalidate();
    }

    @Override
    public ViewParent getViewParent() {
        return getParent();
    }

    @Override
    public RectF getTouchArea() {
        return touchArea;
    }

    @Override
    public RectF getChartMainDisplayArea() {
        return mainArea;
    }

    @Override
    public float getShowStartX() {
        return showStartX;
    }

    @Override
    public float getShowEndX() {
        return showEndX;
    }

    /**
     * New curves; the visible range is the given one, or all the data where it is null.
     */
    @Override
    public void setData(List<PointF> pnlLineDataList, List<PointF> expPnlLineDataList, Float showStartX, Float showEndX) {
        pnlLine.clear();
        pnlLine.addAll(pnlLineDataList);
        expLine.clear();
        expLine.addAll(expPnlLineDataList);
        float[] range = new float[2];
        // The full x span of both lines fills in whichever bound was passed as null.
        getTotalXValueRange(range);
        this.showStartX = showStartX != null ? showStartX : range[0];
        this.showEndX = showEndX != null ? showEndX : range[1];
        // This keeps the range non-empty. A single point at x 100 with null bounds gives 100 to
        // 101, and empty lists give 0 to 1.
        if (this.showEndX <= this.showStartX) {
            this.showEndX = this.showStartX + 1;
        }
        // The matrix is reset first so that prepare starts from the new bounds rather than the
        // previous zoom and scroll.
        matrixHelper.resetMatrix();
        matrixHelper.prepare();
        invalidate();
    }

    @Override
    public void appendData(boolean isLeft, List<PointF> pnlLineDataList, List<PointF> expPnlLineDataList) {
        // The new points go in ahead of the existing ones, in their given order. The shown bounds
        // and the matrix are left as they are.
        if (isLeft) {
            pnlLine.addAll(0, pnlLineDataList);
            expLine.addAll(0, expPnlLineDataList);
        } else {
            pnlLine.addAll(pnlLineDataList);
            expLine.addAll(expPnlLineDataList);
        }
        invalidate();
    }

    @Override
    public void getTotalXValueRange(float[] result) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (List<PointF> line : lines()) {
            for (PointF p : line) {
                min = Math.min(min, p.x);
                max = Math.max(max, p.x);
            }
        }
        // The sentinels survive only when both lists are empty, and then the range is 0 to 0.
        result[0] = min == Float.MAX_VALUE ? 0 : min;
        result[1] = max == -Float.MAX_VALUE ? 0 : max;
    }

    @Override
    public void getVisibleXValueRange(float[] result) {
        // The main area's left and right pixel edges are mapped back to values. The y entries are
        // placeholders and are not read.
        float[] pts = {mainArea.left, 0, mainArea.right, 0};
        matrixHelper.mapPointsReal2Value(pts);
        result[0] = pts[0];
        result[1] = pts[2];
    }

    /** The lowest and highest P&L between startX and endX, zero always included. */
    @Override
    public void getYValueRange(float startX, float endX, float[] result) {
        // Starting both at 0 keeps zero inside the range, so the zero line can be placed. Example:
        // P&L of 50 to 200 in the window gives 0 to 200. The x bounds are inclusive, and points
        // outside them are skipped.
        float min = 0;
        float max = 0;
        for (List<PointF> line : lines()) {
            for (PointF p : line) {
                if (p.x >= startX && p.x <= endX) {
                    min = Math.min(min, p.y);
                    max = Math.max(max, p.y);
                }
            }
        }
        result[0] = min;
        result[1] = max;
    }

    @Override
    public void dispatchOnLeftLoadMore() {
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLeftLoadMore();
        }
    }

    @Override
    public void dispatchOnRightLoadMore() {
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onRightLoadMore();
        }
    }

    /**
     * A new two-item list is built on each call, holding the now line first and the expiry line
     * second.
     */
    private List<List<PointF>> lines() {
        List<List<PointF>> lines = new ArrayList<>();
        lines.add(pnlLine);
        lines.add(expLine);
        return lines;
    }

    private void updateAreas() {
        touchArea.set(0, 0, getWidth(), getHeight());
        // The area is taken from the current view size. It is empty when the paddings and axis
        // height use up the view.
        mainArea.set(config.getPaddingHorizontal(), config.getPaddingTop(),
                getWidth() - config.getPaddingHorizontal(),
                getHeight() - config.getXAxisHeight() - config.getNormalYAxisBottomOffset());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateAreas();
        matrixHelper.prepare();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() != null) {
            // Stopping the parent from intercepting on every event keeps a surrounding scroll
            // container from taking the drag or pinch away.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress, the gesture detector gets no events, so two fingers zoom
        // without also scrolling.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // On up or cancel the helper is asked to check the scroll position, which covers
            // gestures that end with no fling.
            matrixHelper.checkScrollBack();
        }
        // Returning true for every event keeps the whole touch stream coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // The framework calls computeScroll while drawing, and each call lets the helper advance.
        matrixHelper.handleComputeScroll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn with no points, or before the view has a size that leaves a main area.
        if (pnlLine.isEmpty() && expLine.isEmpty() || mainArea.isEmpty()) {
            return;
        }
        matrixHelper.setOnDraw();
        canvas.save();
        canvas.clipRect(mainArea);
        // This maps P&L zero to its pixel y. The x entry only fills the pair.
        float[] zero = {0, 0};
        matrixHelper.mapPointsValue2Real(zero);
        float zeroY = zero[1];

        // P&L now: filled towards the zero line, green above and red below.
        if (!pnlLine.isEmpty()) {
            Path fill = path(pnlLine, true);
            matrixHelper.mapPathValue2Real(fill);
            // Stops run from the top to zeroY in the up colours [0]→[1], then from zeroY to the
            // bottom in the down colours [1]→[0]. The repeated stop makes a hard switch at zero.
            // Example: top 20, height 200 and zeroY 120 give the stop 0.5.
            fillPaint.setShader(new LinearGradient(0, mainArea.top, 0, mainArea.bottom,
                    new int[]{config.getNormalGradientUpColors()[0], config.getNormalGradientUpColors()[1],
                            config.getNormalGradientDownColors()[1], config.getNormalGradientDownColors()[0]},
                    new float[]{0, position(zeroY), position(zeroY), 1}, Shader.TileMode.CLAMP));
            canvas.drawPath(fill, fillPaint);
            // The outline is drawn over the fill, so the fill's edge does not cover it.
            drawLine(canvas, pnlLine, config.getNormalMainColor());
        }
        // P&L at expiry.
        if (!expLine.isEmpty()) {
            drawLine(canvas, expLine, config.getNormalMainFillColor());
        }
        // The zero line is drawn last, on top of both curves.
        linePaint.setColor(config.getNormalBaseLineColor());
        linePaint.setStrokeWidth(config.getNormalBaseLineWidth());
        canvas.drawLine(mainArea.left, zeroY, mainArea.right, zeroY, linePaint);
        // Restoring drops the clip, so later drawing is not limited to mainArea.
        canvas.restore();
    }

    private float position(float y) {
        // zeroY above the area gives 0 and below it gives 1, so the gradient is all one side. The
        // Math.max(1, …) avoids dividing by a zero height.
        return Math.max(0, Math.min(1, (y - mainArea.top) / Math.max(1, mainArea.height())));
    }

    private void drawLine(Canvas canvas, List<PointF> line, int color) {
        Path path = path(line, false);
        matrixHelper.mapPathValue2Real(path);
        linePaint.setColor(color);
        linePaint.setStrokeWidth(config.getNormalMainLineWidth());
        canvas.drawPath(path, linePaint);
    }

    /** The line through the points; closed down to zero at both ends for a fill. */
    private static Path path(List<PointF> points, boolean closeToZero) {
        // The path is built in value units. Callers map it to pixels afterwards.
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i);
            if (i == 0) {
                // For a fill, the path runs from (x0, 0) up to the first point, along the curve,
                // and down to (xn, 0). Closing it along zero makes the filled area lie between the
                // curve and zero.
                if (closeToZero) {
                    path.moveTo(p.x, 0);
                    path.lineTo(p.x, p.y);
                } else {
                    path.moveTo(p.x, p.y);
                }
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (closeToZero && !points.isEmpty()) {
            path.lineTo(points.get(points.size() - 1).x, 0);
            path.close();
        }
        return path;
    }
}
