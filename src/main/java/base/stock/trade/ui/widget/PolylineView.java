/*
 * Draws a line chart of a list of points that traces itself in over half a second and then labels
 * its lowest and highest values and an optional title. setData copies the points, finds the min
 * and max, builds the Path from the current view size, then animates "percentage" from 0 to 1.
 * Each setPercentage call swaps a dash effect on linePaint so that only the leading part of the
 * path is stroked. Label and title drawing waits for percentage to reach exactly 1. The static
 * helpers turn TimeData into a thinned point list and a time-range title for callers to pass in.
 */
package base.stock.trade.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.hardware.DensityUtil;
import base.stock.trade.ui.R;

import com.nineoldandroids.animation.ObjectAnimator;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.chart.Entry;
import com.quaroza.kernel.data.chart.TimeData;
import com.quaroza.kernel.data.chart.TimeEntry;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 折线图组件
 */
public class PolylineView extends View {

    /**
     * Radius in dp of the dot drawn on the min and max points.
     */
    private static final int MIN_MAX_DOT_SIZE = 2;
    /**
     * Gap in dp between a min/max dot and its label.
     */
    private static final int MIN_MAX_TEXT_LINE_OFFSET_HORIZONTAL = 4;
    /**
     * Length in milliseconds of the tracing animation.
     */
    private static final int TRACE_ANIMATION_DURATION = 500;

    private List<PolylinePoint> points;
    private Path path;
    private Paint textPaint, linePaint, titlePaint, pointPaint;
    private float minMaxRegionHeight, titleRegionHeight;
    private float textOffsetHorizontal;
    private float offsetTop, offsetBottom;
    private Rect rectBounds;

    /**
     * Fraction of the path stroked so far, set by the animator through setPercentage.
     */
    private float percentage;
    private float pathLength;

    private PolylinePoint minPoint;
    private PolylinePoint maxPoint;

    private String title;
    private IBContract contract;

    public PolylineView(Context context) {
        this(context, null);
    }

    public PolylineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        textOffsetHorizontal = (float) (DensityUtil.dp2px(context, (float) MIN_MAX_TEXT_LINE_OFFSET_HORIZONTAL));
        points = new ArrayList<>();
        path = new Path();

        minPoint = new PolylinePoint();
        maxPoint = new PolylinePoint();
        rectBounds = new Rect();
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(context.getResources().getColor(R.color.line_chart_polyline));
        linePaint.setStyle(Paint.Style.STROKE);
        float lineSize = (float) DensityUtil.dp2px(context, 1.5f);
        linePaint.setStrokeWidth(lineSize);
        linePaint.setStrokeJoin(Paint.Join.BEVEL);
        linePaint.setStrokeCap(Paint.Cap.SQUARE);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(ResourceUtil.getDefaultFont(context));
        textPaint.setColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary));
        float minMaxTextSize = context.getResources().getDimension(R.dimen.text_chart_polyline);
        textPaint.setTextSize(minMaxTextSize);

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(context.getResources().getColor(R.color.point_color_poly_line_view));
        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary));
        float titleTextSize = context.getResources().getDimension(R.dimen.text_chart_polyline_title);
        titlePaint.setTextSize(titleTextSize);
        // Text sizes are padded by 20% to get band heights, so the top band fits a min/max label
        // and the bottom band fits a label plus the title.
        minMaxRegionHeight = minMaxTextSize * 1.2f;
        titleRegionHeight = titleTextSize * 1.2f;
        offsetTop = getPaddingTop() + minMaxRegionHeight;
        offsetBottom = getPaddingBottom() + minMaxRegionHeight + titleRegionHeight;
    }


    /**
     * One chart sample: index picks the horizontal slot, value sets the height, and text, if set,
     * replaces the default number label.
     */
    public static class PolylinePoint {
        public int index;
        public float value;
        public String text;

        public PolylinePoint(int index, float value) {
            this.index = index;
            this.value = value;
        }

        public PolylinePoint() {
            index = 0;
            value = 0;
        }
    }


    /**
     * An empty or null list is ignored, so the chart keeps showing whatever it had before.
     */
    public void setData(List<PolylinePoint> lst, IBContract contract) {
        if (lst == null || lst.size() == 0) {
            return;
        }
        this.contract = contract;
        points.clear();
        points.addAll(lst);
        updateView();
    }


    private void updateView() {
        updateChartData();
        updatePath();
        startAnimation();
    }

    /**
     * A single pass finds the smallest and largest values; strict comparisons keep the first index
     * when a value repeats. The starting values make any real value replace them.
     */
    private void updateChartData() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        int minIndex = 0;
        int maxIndex = 0;
        for (int i = 0; i < points.size(); i++) {
            PolylinePoint point = points.get(i);
            if (min > point.value) {
                min = point.value;
                minIndex = i;
            }
            if (max < point.value) {
                max = point.value;
                maxIndex = i;
            }
        }
        minPoint.value = min;
        maxPoint.value = max;
        minPoint.index = minIndex;
        maxPoint.index = maxIndex;
        if(contract!=null){
            minPoint.text =contract.formatPrice(min);
            maxPoint.text = contract.formatPrice(max);
        }
    }

    /**
     * Points are placed with getPosition, which reads getWidth and getHeight, so the path matches
     * the view size at the time setData runs. With one point or none, the path stays empty.
     */
    private void updatePath() {
        path.reset();
        if (points.size() <= 1) {
            return;
        }
        boolean first = true;
        for (PolylinePoint point : points) {
            PointF p = getPosition(point);
            if (first) {
                first = false;
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        // The total length becomes the dash interval that setPercentage uses to reveal the line.
        PathMeasure pm = new PathMeasure(path, false);
        pathLength = pm.getLength();
    }

    private void startAnimation() {
        // ObjectAnimator finds setPercentage by the property name "percentage", so renaming that
        // method stops the animation.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "percentage", 0.0f, 1.0f);
        animator.setDuration(TRACE_ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * Throws IllegalArgumentException for values outside 0 to 1.
     */
    public void setPercentage(float percentage) {
        this.percentage = percentage;
        if (percentage < 0.0f || percentage > 1.0f) {
            throw new IllegalArgumentException("setPercentage not between 0.0f and 1.0f");
        }
        // Dashes as long as the whole path, offset by the part not yet shown, stroke only the
        // first percentage of it. For example, length 200 and percentage 0.25 give a phase of 150,
        // so 50 units are drawn.
        float[] intervals = new float[]{pathLength, pathLength};
        DashPathEffect effect = new DashPathEffect(intervals, pathLength * (1.0f - percentage));
        linePaint.setPathEffect(effect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, linePaint);
        // Exact equality holds only on the animator's last frame, so the labels and title appear
        // once tracing ends.
        if(percentage == 1.0f) {
            drawMinMax(canvas, minPoint);
            drawMinMax(canvas, maxPoint);
            drawTitle(canvas);
        }
    }

    private void drawTitle(Canvas canvas) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        titlePaint.getTextBounds(title, 0, title.length(), rectBounds);
        titlePaint.setTextAlign(Paint.Align.RIGHT);
        float xPoint = getWidth() - getPaddingRight();
        // The title is centered vertically in the bottom title band, using the measured text
        // height to place its baseline.
        float yPoint = getHeight() - getPaddingBottom() - titleRegionHeight / 2 + (rectBounds.bottom - rectBounds.top) / 2;
        canvas.drawText(title, xPoint, yPoint, titlePaint);
    }

    private void drawMinMax(Canvas canvas, PolylinePoint point) {
        PointF p = getPosition(point);
        canvas.drawCircle(p.x, p.y, DensityUtil.dp2px((float) MIN_MAX_DOT_SIZE), pointPaint);
        String text;
        if (!TextUtils.isEmpty(point.text)) {
            text = point.text;
        } else {
            text = NumberUtil.doubleToString(point.value);
        }
        textPaint.getTextBounds(text, 0, text.length(), rectBounds);
        float xPoint = p.x;
        float yPoint = p.y + (rectBounds.bottom - rectBounds.top) / 2;
        // Points in the left half get a label to their right and points in the right half get one
        // to their left, which keeps the text inside the chart. With 10 points, index 4 is
        // left-aligned and index 5 is right-aligned.
        if (point.index < points.size() / 2) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            xPoint += textOffsetHorizontal;
        } else {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            xPoint -= textOffsetHorizontal;
        }
        // Labels go above points in the upper half of the value range and below the others, into
        // the bands reserved at the top and bottom.
        if (point.value > (minPoint.value + maxPoint.value) / 2) {
            yPoint -= minMaxRegionHeight / 2;
        } else {
            yPoint += minMaxRegionHeight / 2;
        }
        canvas.drawText(text, xPoint, yPoint, textPaint);
    }

    /**
     * Maps a point into the padded area, leaving the top and bottom bands free. x spreads the
     * indexes evenly, so width 300 with 4 points puts index 2 at 200. y scales from max at the top
     * to min at the bottom, so max 10, min 0, value 5 and height 100 give 50.
     */
    private PointF getPosition(PolylinePoint point) {
        float offsetLeft = getPaddingLeft();
        float offsetTop = this.offsetTop;
        float offsetRight = getWidth() - getPaddingRight();
        float offsetBottom = getHeight() - this.offsetBottom;
        float drawAreaWidth = offsetRight - offsetLeft;
        float drawAreaHeight = offsetBottom - offsetTop;

        float x;
        float y;
        if (points.size() == 0) {
            x = drawAreaWidth / 2f;
            y = drawAreaHeight / 2f;
        } else {
            x = drawAreaWidth / (points.size() - 1) * point.index;
            // When every value is equal the range is zero, so the line is placed at mid-height.
            if (maxPoint.value != minPoint.value) {
                y = drawAreaHeight * ((maxPoint.value - point.value) / (maxPoint.value - minPoint.value));
            } else {
                y = drawAreaHeight / 2f;
            }
        }
        return new PointF(x + offsetLeft, y + offsetTop);
    }


    /**
     * Has no effect on screen until the next invalidate after the animation ends.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    private static final int TIME_DATA_SKIPPED_INTERVAL = 9;

    /**
     * Keeps one point per block of 9 entries, numbered 0, 1, 2 and so on. Each point takes the
     * block's first value unless a later entry in that block equals the series max or min, so
     * extremes survive the thinning. For example, 20 entries give blocks starting at 0, 9 and 18,
     * which make 3 points. A null input returns null.
     */
    public static List<PolylinePoint> convertTimeData(TimeData timeData) {
        if (timeData == null) {
            return null;
        }
        List<PolylinePoint> list = new LinkedList<>();
        List<? extends TimeEntry> entries = timeData.getEntries();
        final int count = entries.size();
        for (int i = 0; i < count; i += (TIME_DATA_SKIPPED_INTERVAL)) {
            Entry entry = entries.get(i);
            int other = Math.min(i + TIME_DATA_SKIPPED_INTERVAL, count);
            for (int j = i + 1; j < other; j++) {
                TimeEntry te = entries.get(j);
                if (te.getVal() == timeData.getMax() || te.getVal() == timeData.getMin()) {
                    entry = te;
                    break;
                }
            }
            list.add(new PolylineView.PolylinePoint(i / TIME_DATA_SKIPPED_INTERVAL, (float) entry.getVal()));
        }
        return list;
    }

    /**
     * Joins the first and last higher-level x labels, giving a start-to-end range. It returns null
     * when the data is null or has no entries.
     */
    public static String newTitle(TimeData timeData) {
        if (timeData == null) {
            return null;
        }
        if (timeData.getEntryCount() == 0) {
            return null;
        }
        List<String> list = timeData.getXValsHigher();
        return list.get(0)
                + "  -  " + list.get(list.size() - 1);
    }
}
