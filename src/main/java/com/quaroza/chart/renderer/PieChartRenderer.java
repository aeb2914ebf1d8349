/*
 * Draws one data set as a ring or pie, with optional leader-line value labels and centered text,
 * and maps touch points back to slices. calcMinMax sums the entry values. prepareMatrix must
 * follow it, because it scales values into degrees by 360 / sum and derives the center, outer,
 * hole and selected-slice boxes from the content size. onDraw builds one closed path per entry,
 * clockwise from the top, and records each slice's middle angle in sliceMidAngle for drawValues to
 * place labels. getPixelData repeats the same angle sums to find which slice holds a point, and
 * selectSlice pushes one slice outward.
 */
package com.quaroza.chart.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import base.stock.tools.hardware.DensityUtil;

import com.quaroza.chart.config.ChartConfig;
import com.quaroza.chart.config.PieChartConfig;
import com.quaroza.chart.data.Data;
import com.quaroza.chart.data.DataSet;
import com.quaroza.chart.data.PieEntry;
import com.quaroza.chart.data.PixelData;
import com.quaroza.chart.interfaces.IValueFormatter;
import com.quaroza.chart.interfaces.OnDataChangedListener;
import com.quaroza.chart.utils.PointF;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class PieChartRenderer<T extends PieEntry> extends ChartRenderer<T> {

    /**
     * Pixels kept free around the pie and added to the selected slice's radii; prepareMatrix
     * subtracts it a second time when values are drawn, leaving room for labels.
     */
    public static final float SELECTED_SLICE_OFFSET = 20;
    /**
     * constant for converting degrees to radians
     */
    public static final float FDEG2RAD = 0.017453292F;
    public static final double DEG2RAD = Math.PI / 180;
    /**
     * Smallest positive float, used as the tolerance when deciding that a sweep is a whole circle.
     */
    public static final float FLOAT_EPSILON = Float.intBitsToFloat(1);
    protected Paint mRenderPaint;

    protected WeakReference<Bitmap> mDrawBitmap;
    protected Canvas mBitmapCanvas;

    protected Paint indicatorLinePaint;
    protected Paint valuePaint;

    /**
     * Total of all entry values, filled by calcMinMax and used by prepareMatrix as the divisor
     * that turns values into degrees.
     */
    protected float sum;

    private float radius;
    /**
     * Inner radius of the ring, equal to radius minus pieEdgeWidth; a value of 0 draws wedges that
     * meet at the center.
     */
    private float holeRadius;
    /**
     * Bounding squares for the outer arc, for the selected slice's outer arc and for the hole, all
     * rebuilt by prepareMatrix.
     */
    private RectF mCircleBox = new RectF();
    private RectF mCircleBoxSelected = new RectF();
    private RectF mInnerRectBuffer = new RectF();
    /**
     * Reused for every slice and reset at the start of each one.
     */
    private Path mPathBuffer = new Path();
    /**
     * Taken from the content rect's width and height only, so its left and top offsets are not
     * added.
     */
    private PointF center = new PointF(0, 0);

    /**
     * paint object for the text that can be displayed in the center of the
     * chart
     */
    protected TextPaint centerTextPaint;

    /**
     * the distance in pixels between the pie-slices
     */
    private float sliceSpace = PieChartConfig.PIE_SLICE_SPACE;

    // 中间的文字
    private CharSequence centerText = "";

    //饼图外边框宽度
    protected int pieEdgeWidth = PieChartConfig.HOLE_PIE_EDGE_WIDTH;

    /**
     * Index of the slice drawn pushed outward, or -1 for none.
     */
    protected int selectedSlice = -1;

    /**
     * Middle angle in degrees, modulo 360, of each slice drawn with an arc during the last onDraw,
     * in data order; drawValues reads it.
     */
    private final List<Float> sliceMidAngle = new ArrayList<>();

    public PieChartRenderer(DataSet<T> dataSet) {
        this(new Data<>(dataSet));
    }

    public PieChartRenderer(List<T> dataSet) {
        this(new Data<>(new DataSet<>(dataSet)));
    }

    /**
     * Sets up the slice, leader-line, value and center-text paints. Value text starts centered,
     * but drawValue switches its alignment per side.
     */
    public PieChartRenderer(Data<T> data) {
        super(data);
        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderPaint.setColor(Color.GREEN);
        indicatorLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorLinePaint.setColor(ChartConfig.PRIMARY_TEXT_COLOR);
        indicatorLinePaint.setStrokeWidth(3.0f);
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(ChartConfig.PRIMARY_TEXT_COLOR);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(PieChartConfig.VALUE_TEXT_SIZE);
        valuePaint.setTypeface(ChartConfig.TYPE_FACE);

        centerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        centerTextPaint.setColor(ChartConfig.PRIMARY_TEXT_COLOR);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setTextSize(PieChartConfig.CENTER_TEXT_SIZE);
        centerTextPaint.setTypeface(ChartConfig.TYPE_FACE);

        data.addOnDataChangedListener(new OnDataChangedListener() {
            @Override
            public void onChanged() {
            }
        });
    }

    public void setIndicatorLinePaintColor(int color) {
        indicatorLinePaint.setColor(color);
    }

    /**
     * Example for a 400 x 300 content rect: center (200, 150) and radius 150 - 20 = 130, or 110
     * when values are drawn. holeRadius is that radius minus pieEdgeWidth, and the selected radius
     * adds 20 back.
     */
    @Override
    public void prepareMatrix(RectF contentRect) {
        super.prepareMatrix(contentRect);
        center = new PointF(contentRect.width() / 2, contentRect.height() / 2);
        radius = Math.min(contentRect.width(), contentRect.height()) / 2 - SELECTED_SLICE_OFFSET;
        if (getDrawValue()) {
            radius = radius - SELECTED_SLICE_OFFSET;
        }
        holeRadius = radius - pieEdgeWidth;
        float selectedRadius = radius + SELECTED_SLICE_OFFSET;

        // Rebuilt as a pure Y scale: with a sum of 200, a value of 50 maps to 90 degrees.
        getValue2Pixel().reset();
        getValue2Pixel().postScale(1, 360 / sum);

        mCircleBox.set(center.x - radius,
                center.y - radius,
                center.x + radius,
                center.y + radius);
        mCircleBoxSelected.set(center.x - selectedRadius,
                center.y - selectedRadius,
                center.x + selectedRadius,
                center.y + selectedRadius);
        mInnerRectBuffer.set(center.x - holeRadius,
                center.y - holeRadius,
                center.x + holeRadius,
                center.y + holeRadius);
    }

    public void setValuePaintColor(int color) {
        valuePaint.setColor(color);
    }

    public void setPieEdgeWidthDp(int dpValue) {
        // Converted to pixels at once, but the hole only changes at the next prepareMatrix, which
        // recomputes holeRadius.
        this.pieEdgeWidth = DensityUtil.dp2px(dpValue);
    }

    /**
     * 计算所有扇区数值之和
     */
    @Override
    public void calcMinMax() {
        // Reset first so repeated calls do not accumulate; only the first data set is summed.
        sum = 0;
        DataSet<T> dataSet = getDataSet();
        for (int i = 0; i < dataSet.getDataCount(); i++) {
            sum += dataSet.get(i).getY();
        }
    }

    public DataSet<T> getDataSet() {
        // Only the first data set of the data is rendered or hit-tested.
        return (DataSet) getData().getDataSets().get(0);
    }

    /**
     * Passes the value through the Y slot of the shared point array and the value-to-pixel matrix,
     * which prepareMatrix left as the 360 / sum scale; the X slot plays no part.
     */
    public float value2Angle(float y) {
        getPointConverter()[1] = y;
        getValue2Pixel().mapPoints(getPointConverter());
        return getPointConverter()[1];
    }

    /**
     * Selecting the index that is already selected clears the selection; any other index replaces
     * it.
     */
    public void selectSlice(int selectedSlice) {
        if (selectedSlice == this.selectedSlice) {
            this.selectedSlice = -1;
            return;
        }
        this.selectedSlice = selectedSlice;
    }

    @Override
    public void onDrawHighlight(Canvas canvas) {

    }

    /**
     * Each slice becomes a closed path: an outer arc trimmed by the slice gap, then either an
     * inner arc traced backwards or a line to the center.
     */
    @Override
    public void onDraw(Canvas canvas) {
        DataSet<T> dataSet = getDataSet();
        PieEntry pieEntry;
        // 270 degrees is straight up, since canvas angles start at the positive x axis and run
        // clockwise.
        float currentAngle = 270f,
                sweepAngle,
                sliceSpaceAngleOuter, sliceSpaceAngleShifted,
                sliceSpaceAngleInner;
        sliceMidAngle.clear();
        for (int i = 0; i < dataSet.getDataCount(); i++) {
            pieEntry = dataSet.get(i);
            // Slices reach full size when phaseY hits 0.8; at phaseY 0.4 every sweep is half its
            // final value, and the last 20% is left for drawValues.
            sweepAngle = value2Angle((float) pieEntry.getY()) * (Math.min(getPhaseY(), 0.8f) / 0.8f);
            mPathBuffer.reset();
            //start draw one slice
            float innerRadius = holeRadius;
            RectF currentArcBox = mInnerRectBuffer;
            RectF circleBox = mCircleBox;
            // The selected slice uses larger outer and inner radii, each plus
            // SELECTED_SLICE_OFFSET, so the whole ring segment moves outward by that amount.
            if (i == selectedSlice) {
                innerRadius += SELECTED_SLICE_OFFSET;
                circleBox = mCircleBoxSelected;
                currentArcBox = new RectF(center.x - innerRadius, center.y - innerRadius,
                        center.x + innerRadius, center.y + innerRadius);
            }

            //一整个Circle
            if (sweepAngle >= 360f && sweepAngle % 360f <= FLOAT_EPSILON) {
                if (i == selectedSlice) {
                    mPathBuffer.addCircle(center.x, center.y, radius + SELECTED_SLICE_OFFSET,Path.Direction.CW);
                } else {
                    mPathBuffer.addCircle(center.x, center.y, radius, Path.Direction.CW);
                }
            } else {
                //以测量圆弧长度的方式去算slicespaceAngle
                sliceSpaceAngleOuter = sliceSpace / (FDEG2RAD * radius);
                // Half the gap is cut from each end: the arc starts gap/2 late and sweeps a full
                // gap less, clamped at 0 for very small slices.
                sliceSpaceAngleShifted = sliceSpaceAngleOuter / 2f + currentAngle;
                float sweepAngleOuter = sweepAngle - sliceSpaceAngleOuter;
                if (sweepAngleOuter < 0f) sweepAngleOuter = 0f;
                mPathBuffer.moveTo(
                        center.x + radius * (float) Math.cos(sliceSpaceAngleShifted * FDEG2RAD),
                        center.y + radius * (float) Math.sin(sliceSpaceAngleShifted * FDEG2RAD));
                mPathBuffer.arcTo(circleBox, sliceSpaceAngleShifted, sweepAngleOuter);
                // Middle of the visible arc, where this slice's label tick will start.
                sliceMidAngle.add((sliceSpaceAngleShifted + sweepAngleOuter / 2f) % 360);
            }

            if (holeRadius != 0) {
                // The same gap measured at the smaller hole radius gives a larger angle, so the
                // gap keeps an even pixel width across the ring.
                sliceSpaceAngleInner = sliceSpace / (FDEG2RAD * holeRadius);
                float sweepAngleInner = sweepAngle - sliceSpaceAngleInner;
                if (sweepAngleInner < 0f) sweepAngleInner = 0f;
                // End angle of the inner edge, where the path continues from the outer arc's end
                // before tracing back.
                sliceSpaceAngleShifted = currentAngle + sliceSpaceAngleInner / 2f + sweepAngleInner;
                //整圆
                if (sweepAngle % 360f == 0f && sweepAngle != 0f) {
                    mPathBuffer.addCircle(
                            center.x,
                            center.y,
                            innerRadius, Path.Direction.CCW);
                } else{
                    mPathBuffer.lineTo(
                            center.x + innerRadius * (float) Math.cos(sliceSpaceAngleShifted * FDEG2RAD),//FDEG2RAD就是弧度
                            center.y + innerRadius * (float) Math.sin(sliceSpaceAngleShifted * FDEG2RAD));
                    // The negative sweep runs counter-clockwise, back toward the slice's start.
                    mPathBuffer.arcTo(currentArcBox, sliceSpaceAngleShifted, -sweepAngleInner);
                }

            } else {
                // With no hole, the slice closes at the center as a wedge.
                mPathBuffer.lineTo(center.x, center.y);
            }

            mPathBuffer.close();

            // Advances by the untrimmed sweep, so the gaps do not shift later slices.
            currentAngle = (currentAngle + sweepAngle) % 360;
            //end draw one slice
            mRenderPaint.setColor(pieEntry.getColor());
            canvas.drawPath(mPathBuffer, mRenderPaint);
        }
        drawCenterText(canvas);
        drawValues(canvas, sliceMidAngle);
    }

    /**
     * Returns the entry whose angular range contains the point, or null; the point's distance from
     * the center is not checked.
     */
    @Override
    public PixelData getPixelData(float x, float y) {
        DataSet<T> dataSet = getDataSet();
        // Shifts the angle so that 0 is the top of the pie, where drawing starts. A point straight
        // above the center gives atan2 -90, and (-90 + 90 + 360) % 360 = 0; a point to the right
        // gives 90.
        double angle = (calcDegress(x, y) + 90 + 360) % 360;
        float sweepAngle = 0;
        for (int i = 0; i < dataSet.getDataCount(); i++) {
            // Uses the same phase factor as onDraw so hits match the drawn slices; the bounds are
            // strict, so an angle exactly on a boundary matches no slice.
            float endAngle = value2Angle((float) dataSet.get(i).getY()) * (Math.min(getPhaseY(), 0.8f) / 0.8f) + sweepAngle;
            if (angle < endAngle && angle > sweepAngle) {
                // PixelData receives the entry index and the touch y.
                return new PixelData(i, y);
            }
            sweepAngle = endAngle % 360;
        }
        return null;
    }

    /**
     * Angle in degrees from the positive x axis, between -180 and 180, running clockwise on screen
     * because y grows downward.
     */
    public double calcDegress(final float x, final float y) {
        return Math.atan2(y - center.y, x - center.x) * 180 / Math.PI;
    }

    private void drawCenterText(Canvas c) {
        float sizeScale = 0.8f;
        // Text wraps at 80% of the hole's width, with a minimum of 1 px.
        float maxWidth = sizeScale * mInnerRectBuffer.width();
        StaticLayout staticLayout = new StaticLayout(centerText, 0, centerText.length(), centerTextPaint, (int)Math.max(Math.ceil(maxWidth), 1.f), Layout.Alignment.ALIGN_NORMAL, 1.f, 0.f, false);
        float layoutHeight = staticLayout.getHeight();

        c.save();
        // Centers the layout vertically in the hole: with a 200 px hole and a 40 px layout, it
        // starts 80 px below the hole's top.
        c.translate(mInnerRectBuffer.left + mInnerRectBuffer.width() / 2f, mInnerRectBuffer.top + (mInnerRectBuffer.height() - layoutHeight) / 2f);
        staticLayout.draw(c);
        c.restore();
    }

    /**
     * 划线和文字
     */
    private void drawValues(Canvas c, List<Float> sliceMidAngle) {
        if (!getDrawValue()) {
            return;
        }
        // Stays 0 until phaseY passes 0.8, then rises to 1; phaseY 0.9 gives 0.5.
        float animateFactor = Math.max(0, (getPhaseY() - 0.8f) / 0.2f);//饼图动画的最后20%阶段执行数值动画
        float yValueDrawnSoFar;
        int size = sliceMidAngle.size();
        yValueDrawnSoFar = 0;
        // Left-half slices run bottom to top in data order, so walking backwards lays their labels
        // out top to bottom, each one pushed below the previous.
        for (int i = size - 1; i >= 0; i--) {
            Float angle = sliceMidAngle.get(i);
            if (angle > 90f && angle < 270f) {
                yValueDrawnSoFar = drawValue(c, animateFactor, yValueDrawnSoFar, i, angle);
            }
        }

        // 右半边从上到下连续排布
        yValueDrawnSoFar = 0;
        // Right-half labels also run top to bottom: slices between 270 and 360 first, then 0 to
        // 90, sharing one running baseline.
        for (int i = 0; i < size; i++) {
            Float angle = sliceMidAngle.get(i);
            if (angle > 270f && angle < 360f) {
                yValueDrawnSoFar = drawValue(c, animateFactor, yValueDrawnSoFar, i, angle);
            }
        }

        for (int i = 0; i < size; i++) {
            Float angle = sliceMidAngle.get(i);
            if (angle >= 0f && angle < 90f) {
                yValueDrawnSoFar = drawValue(c, animateFactor, yValueDrawnSoFar, i, angle);
            }
        }
    }

    /**
     * Draws one label and returns the baseline it used, which the caller passes on to the next
     * label on the same side.
     */
    private float drawValue(Canvas c, float animateFactor, float yValueDrawnSoFar, int i, Float angle) {
        PieEntry pieEntry = getDataSet().get(i);
        // Entries excluded from labelling leave the running baseline unchanged.
        if (!pieEntry.isDrawValue()) {
            return yValueDrawnSoFar;
        }
        float lineRadialDis = 10;
        // Short radial tick from 10 px inside to 10 px outside the outer edge at the slice's
        // middle angle, shown only once the animation has finished.
        float incomingLineStartX = center.x + (radius - lineRadialDis) * (float) Math.cos(angle * FDEG2RAD);
        float incomingLineStartY = center.y + (radius - lineRadialDis) * (float) Math.sin(angle * FDEG2RAD);
        float incomingLineEndX = center.x + (radius + lineRadialDis) * (float) Math.cos(angle * FDEG2RAD);
        float incomingLineEndY = center.y + (radius + lineRadialDis) * (float) Math.sin(angle * FDEG2RAD);
        if (animateFactor > 0.999) {
            c.drawLine(incomingLineStartX, incomingLineStartY, incomingLineEndX, incomingLineEndY, indicatorLinePaint);
        }

        float outgoingLineStartX = incomingLineEndX;
        float outgoingLineStartY = incomingLineEndY;
        float outgoingLineEndX;
        // The horizontal line ends at a fixed x past the pie on the tick's side, so the labels on
        // each side line up in one column; animateFactor grows the line from the tick toward that
        // end.
        if (incomingLineEndX > center.x) {
            outgoingLineEndX = center.x + radius + PieChartConfig.INDICATOR_LINE_LENGTH;
        } else {
            outgoingLineEndX = center.x - radius - PieChartConfig.INDICATOR_LINE_LENGTH;
        }

        float outgoingLineEndY = incomingLineEndY;
        outgoingLineEndX = outgoingLineStartX + (outgoingLineEndX - outgoingLineStartX) * animateFactor;
        c.drawLine(outgoingLineStartX, outgoingLineStartY, outgoingLineEndX, outgoingLineEndY, indicatorLinePaint);

        //计算第i个value文字的位置
        float valueHalfH = valuePaint.getTextSize() / 2f;
        // Baseline placed half the text size below the horizontal line.
        float valueStartY = outgoingLineEndY + valueHalfH;
        float valueStartX;
        IValueFormatter iValueFormatter = getDataSet().getValueFormatter();
        // 两端之外再多5像素
        if (incomingLineEndX > center.x) {
            valuePaint.setTextAlign(Paint.Align.LEFT);
            valueStartX = outgoingLineEndX + 5;
        } else {
            valuePaint.setTextAlign(Paint.Align.RIGHT);
            valueStartX = outgoingLineEndX - 5;
        }
        // Keeps labels from overlapping. With a previous baseline of 100, a half height of 15 and
        // a descent of 5, minY is 120, so a label wanting 110 moves to 120 plus 4 dp.
        float minY = yValueDrawnSoFar + valueHalfH + valuePaint.descent();
        if (valueStartY < minY) {
            valueStartY += (minY - valueStartY) + DensityUtil.dp2px(4f);
        }
        // Text appears only when the animation is complete, but the computed baseline is returned
        // either way, so the stacking stays the same.
        if (animateFactor > 0.999) {
            c.drawText(iValueFormatter.formatValue((float) pieEntry.getY()),
                    valueStartX,
                    valueStartY, valuePaint);
        }
        return valueStartY;
    }

    /**
     * Works from the chord between the arc's start and end points. It subtracts the height of an
     * isosceles triangle with apex angle `angle`, and the arc's height above that chord, from
     * radius. The result is the smallest radius at which the slice's inner point can sit.
     */
    protected float calculateMinimumRadiusForSpacedSlice(
            PointF center,
            float radius,
            float angle,
            float arcStartPointX,
            float arcStartPointY,
            float startAngle,
            float sweepAngle) {
        float angleMiddle = startAngle + sweepAngle / 2f;
        // Other point of the arc:
        float arcEndPointX = center.x + radius * (float) Math.cos((startAngle + sweepAngle) * FDEG2RAD);
        float arcEndPointY = center.y + radius * (float) Math.sin((startAngle + sweepAngle) * FDEG2RAD);

        // Middle point on the arc:
        float arcMidPointX = center.x + radius * (float) Math.cos(angleMiddle * FDEG2RAD);
        float arcMidPointY = center.y + radius * (float) Math.sin(angleMiddle * FDEG2RAD);

        // This is the base of the contained triangle:
        double basePointsDist = Math.sqrt(
                Math.pow(arcStartPointX - arcEndPointX, 2) +
                        Math.pow(arcStartPointY - arcEndPointY, 2));

        // After reducing space from both sides of the "slice",
        //   the angle of the contained triangle should stay the same.
        // So let's find out the height of that triangle.
        float containedTriangleHeight = (float) (basePointsDist / 2d *
                Math.tan((180d - angle) / 2d * DEG2RAD));

        // Now we subtract that from the radius
        float spacedRadius = radius - containedTriangleHeight;

        // And now subtract the height of the arc that's between the triangle and the outer circle
        spacedRadius -= Math.sqrt(
                Math.pow(arcMidPointX - (arcEndPointX + arcStartPointX) / 2f, 2) +
                        Math.pow(arcMidPointY - (arcEndPointY + arcStartPointY) / 2f, 2));

        return spacedRadius;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    /**
     * Must not be null, as drawCenterText calls its length(); the new text shows from the next
     * onDraw.
     */
    public void setCenterText(CharSequence centerText) {
        this.centerText = centerText;
    }

    public void setCenterTextColor(int color) {
        centerTextPaint.setColor(color);
    }

    /**
     * Size in pixels, as Paint.setTextSize expects.
     */
    public void setCenterTextSize(float centerTextSize) {
        centerTextPaint.setTextSize(centerTextSize);
    }
}
