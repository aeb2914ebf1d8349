/*
 * Draws a stock price chart. The price history is a polyline across the left half of the plot.
 * From its last point, three dashed lines run to the high, mean and low analyst price targets near
 * the right edge. The view also draws axis labels, min and max annotations, a dot on the latest
 * price and an optional title. setData stores the points and overview, then updateView finds the
 * extremes, rebuilds the line path and invalidates; onMeasure runs the same steps once the size is
 * known. getPosition and drawPriceTarget share one vertical scale spanning the prices plus the
 * high and low targets, so lines and target ends line up.
 */
package com.quaroza.stockdetail.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.view.TextViewUtil;

import com.quaroza.kernel.data.quote.fundamental.AnalysisData;
import com.quaroza.stockdetail.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 价格走势图
 */
public class PriceTrendAndTargetView extends View {

    /**
     * Converted to pixels once in init and stored in textOffsetHorizontal.
     */
    private static final int MIN_MAX_TEXT_LINE_OFFSET_HORIZONTAL = 4; //dp
    /**
     * Radius in pixels of every dot this view draws: the min and max markers, the latest price and
     * each target end.
     */
    private static final int MIN_MAX_DOT_SIZE = DensityUtil.dp2px(1.5f);

    private int startColor;
    private int endColor;
    /**
     * Sizes come from the last measure specs and stay zero until measured; updatePath and the
     * chart part of onDraw do nothing while either is zero.
     */
    private int viewHeight;

    private int viewWidth;

    /**
     * The view's own list of samples; each point's index field, not its list position, decides its
     * x slot.
     */
    private List<Point> points;
    /**
     * Value and list position of the lowest and highest prices, refilled by updateChartData; their
     * values also bound the vertical scale.
     */
    private Point minPoint, maxPoint;
    /**
     * Scratch rectangle reused for text bounds in drawTitle and drawMinMax, so drawing allocates
     * no Rect for them.
     */
    private Rect rectBounds;
    private float textOffsetHorizontal; // x轴 min，max文字与点的间隔

    private Paint linePaint, fillPaint;
    private Paint textPaint;
    private Paint labelPaint;
    private Paint titlePaint;
    private Paint gridPaint;

    private Path pricePath, fillPath;

    /**
     * Dashed stroke for the target lines; its color is set again before each target is drawn.
     */
    private Paint targetPaint;
    private Paint targetLabelPaint;
    /**
     * Analyst targets; stays null until setData accepts data, and while it is null onDraw draws
     * only the axis labels.
     */
    private AnalysisData.AnalystOverview overview;

    /**
     * Space above and below the plot box, in pixels; init ends by setting both from padding plus
     * the text regions they must hold.
     */
    private float offsetTop;
    private float offsetBottom;
    /**
     * Extra gaps inside the plot box: values are mapped between offsetTop + offsetTopBorder and
     * viewHeight - offsetBottom - offsetBottomBorder, so the highest and lowest values keep clear
     * of the box edges.
     */
    private float offsetTopBorder;
    private float offsetBottomBorder;

    /**
     * Heights reserved for one line of min/max value text and for the title, each 1.2 times its
     * text size.
     */
    private float minMaxRegionHeight;
    private float titleRegionHeight;

    private String title;

    public PriceTrendAndTargetView(Context context) {
        this(context, null);
    }

    public PriceTrendAndTargetView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets the measured size; the spec sizes are also kept because getPosition
        // maps points with them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Data set before the first measure gets its path built here, once both sides are
        // positive.
        if (viewHeight > 0 && viewWidth > 0) {
            updateView();
        }
    }

    private void init(Context context) {
        textOffsetHorizontal = DensityUtil.dp2px(context, MIN_MAX_TEXT_LINE_OFFSET_HORIZONTAL);

        // These defaults are set first; offsetTop and offsetBottom are recomputed from padding and
        // text sizes at the end of this method.
        setOffsetTop(DensityUtil.dp2px(15));
        setOffsetBottom(DensityUtil.dp2px(20));
        setOffsetTopBorder(DensityUtil.dp2px(20));
        setOffsetBottomBorder(DensityUtil.dp2px(20));

        points = new ArrayList<>();
        pricePath = new Path();
        fillPath = new Path();

        minPoint = new Point();
        maxPoint = new Point();

        rectBounds = new Rect();

        // paint
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorSecondary));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtil.dp2px(context, 1));
        linePaint.setStrokeJoin(Paint.Join.BEVEL);
        linePaint.setStrokeCap(Paint.Cap.SQUARE);


        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        startColor = ResourceUtil.getColorFromTheme(getContext(), R.attr.minHourLineColor);
        endColor = ResourceUtil.getColorFromTheme(context, R.attr.cardColor);
        fillPaint.setAlpha(256 / 3);
        fillPaint.setStyle(Paint.Style.FILL);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(ResourceUtil.getColor(R.color.divider));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(DensityUtil.dp2px(context, .25f));
        gridPaint.setStrokeJoin(Paint.Join.BEVEL);
        gridPaint.setStrokeCap(Paint.Cap.SQUARE);

        targetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        targetPaint.setColor(ResourceUtil.getColor(R.color.pie_chart_buy));
        targetPaint.setStyle(Paint.Style.STROKE);
        float dashWidth = DensityUtil.dp2px(context, 3f);
        // Dash pattern of 3dp drawn then 3dp gap, starting 1px into the pattern.
        targetPaint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashWidth}, 1f));
        targetPaint.setStrokeWidth(DensityUtil.dp2px(context, 1f));

        // One mini text size serves value labels, axis labels and target labels, and also sizes
        // the min/max text region.
        float textSizeMini = context.getResources().getDimension(R.dimen.text_size_mini);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorSecondary));
        textPaint.setTextSize(textSizeMini);
        textPaint.setTypeface(ResourceUtil.getDefaultFont(context));

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorSecondary));
        labelPaint.setTextSize(textSizeMini);
        labelPaint.setTypeface(ResourceUtil.getDefaultFont(context));

        targetLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        targetLabelPaint.setStyle(Paint.Style.FILL);
        targetLabelPaint.setColor(ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorSecondary));
        targetLabelPaint.setTextSize(textSizeMini);
        targetLabelPaint.setTypeface(ResourceUtil.getDefaultFont(context));

        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setColor(ResourceUtil.getColorFromTheme(getContext(), R.attr.minHourLineColor));
        float textSize = context.getResources().getDimension(R.dimen.text_chart_polyline_title);
        titlePaint.setTextSize(textSize);

        // Example: a 12px mini text gives a 14.4px min/max region, and a 14px title text gives a
        // 16.8px title region.
        minMaxRegionHeight = 1.2f * textSizeMini;
        titleRegionHeight = 1.2f * textSize;
        // The top keeps room for one min/max text line; the bottom keeps room for one more line
        // plus the title. Example with the sizes above and no padding: offsetTop 14.4,
        // offsetBottom 31.2.
        offsetTop = getPaddingTop() + minMaxRegionHeight;
        offsetBottom = getPaddingBottom() + minMaxRegionHeight + titleRegionHeight;
    }

    /**
     * Only stores the value; nothing is recomputed or redrawn until the next updateView or draw.
     */
    public void setOffsetTop(float offsetTop) {
        this.offsetTop = offsetTop;
    }

    public void setOffsetBottom(float offsetBottom) {
        this.offsetBottom = offsetBottom;
    }

    public void setOffsetTopBorder(float offsetTopBorder) {
        this.offsetTopBorder = offsetTopBorder;
    }

    public void setOffsetBottomBorder(float offsetBottomBorder) {
        this.offsetBottomBorder = offsetBottomBorder;
    }

    /**
     * Null or empty points, or a null overview, are ignored and the previous chart stays.
     * Otherwise the element references are copied into the view's own list (the Point objects stay
     * shared), and the chart is recomputed and redrawn.
     */
    public void setData(List<Point> points, AnalysisData.AnalystOverview overview) {
        if (points == null || points.size() == 0 || overview == null) {
            return;
        }
        this.overview = overview;
        this.points.clear();
        this.points.addAll(points);
        updateView();
    }

    /**
     * Order matters: getPosition scales by the extremes from updateChartData, so they must be
     * current before updatePath maps points.
     */
    private void updateView() {
        updateChartData();
        updatePath();
        invalidate();
    }

    /**
     * Finds the extremes in a single pass; strict comparisons keep the first index on ties.
     * Example: values 5, 3, 3, 7 give min 3 at index 1 and max 7 at index 3. The starting values
     * survive only for an empty list.
     */
    private void updateChartData() {
        // calc min max
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        int minIndex = 0, maxIndex = 0;
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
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
    }

    /**
     * Waits for both data and a size, then rebuilds the line from scratch: a move to the first
     * point and a line to each later one.
     */
    private void updatePath() {
        if (CollectionUtil.isEmpty(points) || viewHeight <= 0 || viewWidth <= 0) {
            return;
        }
        pricePath.reset();
        for (int i = 0; i < points.size(); i++) {
            PointF pointF = getPosition(points.get(i));
            if (i == 0) {
                pricePath.moveTo(pointF.x, pointF.y);
            } else {
                pricePath.lineTo(pointF.x, pointF.y);
            }
        }
    }

    private void drawPathAreaFillColor(Canvas canvas){
        if (CollectionUtil.isEmpty(points) || viewHeight <= 0 || viewWidth <= 0) {
            return;
        }
        for (int i = 0; i < points.size(); i++) {
            PointF pointF = getPosition(points.get(i));
            if (i == 0) {
                fillPath.moveTo(pointF.x, pointF.y);
            } else {
                fillPath.lineTo(pointF.x, pointF.y);
            }
        }

        PointF left = getPosition(points.get(0));
        PointF right = getPosition(points.get(points.size() - 1));

        fillPath.lineTo(right.x, (float) (viewHeight - offsetBottom));
        fillPath.lineTo(left.x, (float) (viewHeight - offsetBottom));
        fillPath.close();

        //这个是渐变的
        LinearGradient mShader = new LinearGradient(0f, (float) (offsetTop + offsetTopBorder), 0f, viewHeight - offsetBottom,
                startColor, endColor, Shader.TileMode.MIRROR);
        fillPaint.setShader(mShader);
        canvas.drawPath(fillPath, fillPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Axis labels are drawn even before data arrives; everything after this check needs a
        // measured size and an overview.
        drawXYLabel(canvas);
        if (viewHeight <= 0 || viewWidth <= 0 || overview == null) {
            return;
        }
        canvas.drawPath(pricePath, linePaint);
        drawMinMax(canvas, minPoint);
        drawMinMax(canvas, maxPoint);
        // A high target equal to the mean takes the mean's hold color, otherwise the strong-buy
        // color; the low target follows the same rule with strong-sell. Targets are drawn high,
        // then mean, then low, so a later line covers an earlier one where they coincide.
        if (overview.getHighPriceTarget() == overview.getPriceTarget()) {
            drawPriceTarget(canvas, overview.getHighPriceTarget(), ResourceUtil.getColor(R.color.pie_chart_hold));
        } else {
            drawPriceTarget(canvas, overview.getHighPriceTarget(), ResourceUtil.getColor(R.color.pie_chart_strong_buy));
        }
        drawPriceTarget(canvas, overview.getPriceTarget(), ResourceUtil.getColor(R.color.pie_chart_hold));
        if (overview.getLowPriceTarget() == overview.getPriceTarget()) {
            drawPriceTarget(canvas, overview.getLowPriceTarget(), ResourceUtil.getColor(R.color.pie_chart_hold));
        } else {
            drawPriceTarget(canvas, overview.getLowPriceTarget(), ResourceUtil.getColor(R.color.pie_chart_strong_sell));
        }
        //在当前所在点画一个圆
        if (!CollectionUtil.isEmpty(points)) {
            // Marks the latest price, which is also where every target line starts.
            PointF currentPoint = getPosition(points.get(points.size() - 1));
            textPaint.setColor(ResourceUtil.getColor(R.color.text_chart_polyline));
            canvas.drawCircle(currentPoint.x, currentPoint.y, MIN_MAX_DOT_SIZE, textPaint);
        }

        drawTitle(canvas);
    }

    private void drawTitle(Canvas canvas) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        titlePaint.getTextBounds(title, 0, title.length(), rectBounds);
        titlePaint.setTextAlign(Paint.Align.RIGHT);
        // Right-aligned at the right padding edge, with the text's vertical center at the middle
        // of the title region. Example: viewHeight 300, no padding, region 16.8, text bounds 10
        // tall gives y = 300 - 8.4 + 5 = 296.6.
        float x = viewWidth - getPaddingRight();
        float y = viewHeight - getPaddingBottom() - titleRegionHeight / 2 + (rectBounds.bottom - rectBounds.top) / 2;
        canvas.drawText(title, x, y, titlePaint);
    }


    private void drawGrid(Canvas canvas) {
        float left = (float) (getPaddingLeft());
        float top = (float) (offsetTop);
        float right = viewWidth - getPaddingRight();
        float bottom = (float) (viewHeight - offsetBottom);
        float middleX = left + (viewWidth - getPaddingRight() - getPaddingLeft()) / 2;

        canvas.drawLine(left, top, left, bottom, gridPaint);
        canvas.drawLine(left, top, right, top, gridPaint);
        canvas.drawLine(right, top, right, bottom, gridPaint);
        canvas.drawLine(left, bottom, right, bottom, gridPaint);

        //draw middle vertical line
        canvas.drawLine(middleX, top, middleX, bottom, gridPaint);
    }

    private void drawXYLabel(Canvas canvas) {
        // A quarter of the content width: the past label is centered at one quarter, under the
        // price line's half, and the next label at three quarters, on the target side.
        float offset = (viewWidth - getPaddingRight() - getPaddingLeft()) / 4f;
        String startLabel = ResourceUtil.getString(R.string.common_past_months);
        String endLabel = ResourceUtil.getString(R.string.common_next_months);
        //月份的位置
        canvas.drawText(startLabel, this.getPaddingLeft() + offset - TextViewUtil.calcTextWidth(labelPaint, startLabel) / 2f,
                (float) (viewHeight - offsetBottom + TextViewUtil.calcTextHeight(labelPaint, startLabel) * 1.5f), labelPaint);
        canvas.drawText(endLabel, this.getPaddingLeft() + 3 * offset - TextViewUtil.calcTextWidth(labelPaint, endLabel) / 2f,
                (float) (viewHeight - offsetBottom + TextViewUtil.calcTextHeight(labelPaint, endLabel) * 1.5f), labelPaint);
        //图片顶部和底部的金额位置
        float maxValue = Math.max(maxPoint.value, overview != null ? (float) overview.getHighPriceTarget()
                : maxPoint.value);
        float minValue = Math.min(minPoint.value, overview != null ? (float) overview.getLowPriceTarget()
                : minPoint.value);
        // Pixels left for that range once both border gaps are removed.
        float valueOffsetHeight = (viewHeight - offsetTop - offsetBottom) - offsetTopBorder - offsetBottomBorder;

        float valuePerPixel = (maxValue - minValue) / valueOffsetHeight;

        // The labels show the values at the plot box edges, found by extending the range across
        // the border gaps and truncating to int. Example: range 80 to 120 over 200px with 20px
        // borders gives 0.2 per pixel, so labels 124 and 76. Equal extremes give 0 per pixel, and
        // both labels show that value.
        String maxStr = Integer.toString((int) (maxValue + offsetTopBorder * valuePerPixel));
        String minStr = Integer.toString((int) (minValue - valuePerPixel * offsetBottomBorder));
        // x = paddingLeft - text width puts each label's right end at the left padding edge, so
        // the numbers sit inside the padding.
        canvas.drawText(maxStr, this.getPaddingLeft() - TextViewUtil.calcTextWidth(labelPaint, maxStr),
                this.offsetTopBorder + TextViewUtil.calcTextHeight(labelPaint, maxStr) * 0.5f, labelPaint);
        canvas.drawText(minStr, this.getPaddingLeft() - TextViewUtil.calcTextWidth(labelPaint, minStr),
                viewHeight - (float) offsetBottom, labelPaint);
    }

    /**
     * Annotates one extreme with a dot at its position and its value beside it, placed toward the
     * inside of the chart.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private void drawMinMax(Canvas canvas, Point point) {
        PointF position = getPosition(point);

        canvas.drawCircle(position.x, position.y, MIN_MAX_DOT_SIZE, textPaint);

        String valueText = NumberUtil.doubleToString(point.value);
        textPaint.setColor(ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorSecondary));
        textPaint.getTextBounds(valueText, 0, valueText.length(), rectBounds);
        float x = position.x;
        // Starts with the text centered vertically on the dot.
        float y = position.y + (rectBounds.bottom - rectBounds.top) / 2;
        // 文字水平方向对齐
        if (point.index < points.size() / 2) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            x += textOffsetHorizontal;
        } else {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            x -= textOffsetHorizontal;
        }
        // Values above the midpoint of min and max move up half a text line and others move down.
        // So the max label sits above its dot and the min label below, and when all prices are
        // equal both go below.
        if (point.value > (minPoint.value + maxPoint.value) / 2) {
            //偏上面
            y -= minMaxRegionHeight / 2;
        } else {
            y += minMaxRegionHeight / 2;
        }
        canvas.drawText(valueText, x, y, textPaint);
    }

    /**
     * Draws one target: a dashed line from the latest price point to the target's height near the
     * right edge, then an end dot and the formatted price.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private void drawPriceTarget(Canvas canvas, double target, int color) {
        if (!CollectionUtil.isEmpty(points)) {
            PointF currentPoint = getPosition(points.get(points.size() - 1));
            float x;
            float y;
            //目标价坐标
            float measureText = targetLabelPaint.measureText(NumberUtil.formatPrice(overview.getHighPriceTarget()));
            x = viewWidth - getPaddingRight() - (measureText * 1.2f);

            float top = offsetTop + offsetTopBorder;
            float bottom = viewHeight - offsetBottom - offsetBottomBorder;
            float realHeight = bottom - top;

            float maxValue = Math.max(maxPoint.value, overview != null ? (float) overview.getHighPriceTarget()
                    : maxPoint.value);
            float minValue = Math.min(minPoint.value, overview != null ? (float) overview.getLowPriceTarget()
                    : minPoint.value);

            // Same mapping as getPosition, with equal extremes placed at mid-height. Example:
            // range 80 to 120, realHeight 200, target 110 gives y = top + 50.
            if (maxValue == minValue) {
                y = top + realHeight / 2;
            } else {
                y = top + realHeight * ((maxValue - (float) target) / (maxValue - minValue));
            }
            targetPaint.setColor(color);
            Path targetPath = new Path();
            targetPath.moveTo(currentPoint.x, currentPoint.y);
            targetPath.lineTo(x, y);
            canvas.drawPath(targetPath, targetPaint);

            String targetStr = NumberUtil.formatPrice(target);
            float textX = x + DensityUtil.dp2px(2);
            // Centers the digits vertically on the end dot, using the height of "0".
            float textY = y + TextViewUtil.calcTextHeight(targetLabelPaint, "0") / 2;
            targetLabelPaint.setColor(color);
            canvas.drawCircle(x, y, MIN_MAX_DOT_SIZE, targetLabelPaint);
            canvas.drawText(targetStr, textX, textY, targetLabelPaint);
        }
    }

    /**
     * Maps a point to pixels. x spreads indices evenly over the left half of the content width,
     * and a single point sits at that half's right edge. y runs from maxValue at the top to
     * minValue at the bottom, both widened by the targets. Example: 5 points over a 400px half
     * give 100px steps, so index 2 lands at left + 200.
     */
    private PointF getPosition(Point point) {
        float left = (float) (getPaddingLeft());
        float top = (float) (offsetTop + offsetTopBorder);
        float right = left + (viewWidth - getPaddingRight() - getPaddingLeft()) / 2;
        float bottom = (float) (viewHeight - offsetBottom - offsetBottomBorder);

        float realWidth = (right - left);
        float realHeight = bottom - top;
        float x, y;
        float maxValue = Math.max(maxPoint.value, overview != null ? (float) overview.getHighPriceTarget()
                : maxPoint.value);
        float minValue = Math.min(minPoint.value, overview != null ? (float) overview.getLowPriceTarget()
                : minPoint.value);

        // With an empty list the point goes to the center of the left-half area.
        if (points.size() == 0) {
            x = realWidth / 2;
            y = realHeight / 2;
        } else {
            x = points.size() > 1 ? realWidth / (points.size() - 1) * point.index : realWidth;
            if (maxValue == minValue) {
                y = realHeight / 2;
            } else {
                y = realHeight * ((maxValue - point.value) / (maxValue - minValue));
            }
        }
        return new PointF(x + left, y + top);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Numbers the trend items by list position, which getPosition uses for x, and casts each price
     * to float. Returns null for empty input, which setData ignores.
     */
    public static List<Point> convertTrendData(List<AnalysisData.PriceTrendItem> priceTrend) {
        if (CollectionUtil.isEmpty(priceTrend)) {
            return null;
        }
        List<PriceTrendAndTargetView.Point> points = new LinkedList<>();
        for (int i = 0; i < priceTrend.size(); i++) {
            AnalysisData.PriceTrendItem priceTrendItem = priceTrend.get(i);
            PriceTrendAndTargetView.Point point = new PriceTrendAndTargetView.Point(i, (float) priceTrendItem.getPrice());
            points.add(point);
        }
        return points;
    }

    /**
     * One chart sample: index is its horizontal slot and value its price; the no-argument form
     * creates the min and max holders that updateChartData refills.
     */
    public static class Point {
        public int index;
        public float value;

        public Point(int index, float value) {
            this.index = index;
            this.value = value;
        }

        public Point() {
            index = 0;
            value = 0;
        }
    }
}
