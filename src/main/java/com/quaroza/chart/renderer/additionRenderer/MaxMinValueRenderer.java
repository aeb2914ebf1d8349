/*
 * Marks the highest and lowest y value of each data set, or only of the last set when onlyLast is
 * on. onDraw scans every entry of a set and passes each extreme to drawCircleAndValues, which maps
 * it through the transformer. The withLable mode picks the marker. LABEL_Line draws an arrow and a
 * price beside the point and stops there. Other modes draw a circle, then a value text above a
 * maximum or below a minimum, shifted inward at the content edges.
 */
package com.quaroza.chart.renderer.additionRenderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.hardware.DensityUtil;

import com.quaroza.chart.config.ChartConfig;
import com.quaroza.chart.data.DataSet;
import com.quaroza.chart.data.Entry;
import com.quaroza.chart.data.Highlight;
import com.quaroza.chart.interfaces.IValueFormatter;
import com.quaroza.tigerchart.R;

public class MaxMinValueRenderer extends AdditionRenderer {
    /**
     * Marker modes stored in withLable: NONE draws a plain circle, PREFIX puts a localized
     * high/low word before the value, CIRCLE writes H or L inside the circle, and Line draws an
     * arrow with a price.
     */
    public static final int LABEL_NONE = 0;

    public static final int LABEL_CIRCLE = 2;

    public static final int LABEL_PREFIX = 1;

    public static final int LABEL_Line = 3;
    /**
     * Arrow size and text gap in raw pixels for LABEL_Line, not scaled by density.
     */
    public static final int ARROW_WIDTH = 30;
    public static final int ARROW_HEIGHT = 10;
    public static final int TEXT_ARROW_SPACE = 15;
    private boolean drawMax = true;
    private boolean drawMin = true;
    private int withLable = LABEL_NONE;
    private int minDecimalCount = 2;
    private boolean onlyLast = false;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only read by LABEL_Line to fetch the theme's tertiary text colour, and only the
     * four-argument constructor sets it.
     */
    private Context context;
    private IValueFormatter iValueFormatter;
    /**
     * Reused buffer so font metrics are not allocated on each draw.
     */
    private Paint.FontMetricsInt fontMetrics;

    public MaxMinValueRenderer() {
        paint.setTextAlign(Paint.Align.CENTER);
        fontMetrics = new Paint.FontMetricsInt();
    }

    public MaxMinValueRenderer(boolean drawMax, boolean drawMin) {
        this();
        this.drawMax = drawMax;
        this.drawMin = drawMin;
    }

    public MaxMinValueRenderer(int withLable) {
        this();
        this.withLable = withLable;
    }

    /**
     * isOnlyLast is unboxed on assignment, so passing null throws a NullPointerException.
     */
    public MaxMinValueRenderer(int withLable, Context context, int minDecimalCount, Boolean isOnlyLast) {
        this();
        this.withLable = withLable;
        this.context = context;
        this.minDecimalCount = minDecimalCount;
        this.onlyLast = isOnlyLast;
    }

    public MaxMinValueRenderer(IValueFormatter iValueFormatter) {
        this();
        this.iValueFormatter = iValueFormatter;
    }

    public void setValueFormatter(IValueFormatter iValueFormatter) {
        this.iValueFormatter = iValueFormatter;
    }

    public void setWithLable(int withLable) {
        this.withLable = withLable;
    }

    @Override
    public void onDraw(Canvas canvas, Highlight highlight) {
        int count = chartRenderer.getData().getDataSets().size();
        int startIndex = 0;
        // With no data sets count is 0 and the loop does not run. Otherwise onlyLast starts at the
        // last index: 3 sets give startIndex 2 and a single pass.
        if (count < 1 || !onlyLast)
            startIndex = 0;
        else
            startIndex = count - 1;
        for (int i = startIndex; i < count; i++) {

            DataSet<Entry> dataSet = chartRenderer.getData().getDataSet(i);

            // Extremes start at opposite float limits so the first entry replaces both.
            float maxYValue = -Float.MAX_VALUE;
            float minYValue = Float.MAX_VALUE;
            int maxValueIndex = 0;
            int minValueIndex = 0;
            for (int j = 0; j < dataSet.getDataCount(); j++) {
                Entry e = dataSet.get(j);
                float value = (float) e.getY();
                // Strict < keeps the earliest minimum on ties, while <= keeps the latest maximum.
                // For y values 5, 3, 5, 3 the max comes from the third entry and the min from the
                // second.
                if (minYValue > value) {
                    minYValue = value;
                    // Stores the entry's x truncated to int, not the loop index j; this value is
                    // later fed to value2PosX.
                    minValueIndex = (int) e.getX();
                }
                if (maxYValue <= value) {
                    maxYValue = value;
                    maxValueIndex = (int) e.getX();
                }
            }

            //中间点
            int halfDataCount = dataSet.getDataCount() / 2;

            // Both extremes share the colour looked up with the data-set index i and the same
            // content rectangle.
            if (drawMax)
                drawCircleAndValues(canvas, maxValueIndex, maxYValue, dataSet.getColor(i), chartRenderer.getChartContent(), getLabel(true), true, halfDataCount);

            if (drawMin)
                drawCircleAndValues(canvas, minValueIndex, minYValue, dataSet.getColor(i), chartRenderer.getChartContent(), getLabel(false), false, halfDataCount);
        }
    }

    /**
     * Supplies the label text for LABEL_PREFIX and LABEL_CIRCLE; LABEL_Line and unknown modes get
     * an empty string.
     */
    private String getLabel(boolean isMax) {

        switch (withLable) {
            case LABEL_NONE:
                return "";
            case LABEL_PREFIX:
                return ResourceUtil.getString(isMax ? R.string.common_high : R.string.common_low);
            case LABEL_CIRCLE:
                if (isMax)
                    return "H";
                else
                    return "L";
            case LABEL_Line: {
                break;
            }
            default:
                return "";
        }
        return "";

    }

    /**
     * paint is shared and mutated here, so each step sets the colour and size it needs. LABEL_Line
     * returns early with its own paint and skips the value text below.
     */
    private void drawCircleAndValues(Canvas canvas, int xIndex, float yValue, int color, RectF chartContent, String label, boolean isMax, int halfDataCount) {
        float xPos = transformer.value2PosX(xIndex);
        float yPos = transformer.value2PosY(yValue);
        paint.setColor(color);
        switch (withLable) {
            case LABEL_Line: {
                Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary));
                linePaint.setTextSize(DensityUtil.dp2px(10));
                linePaint.setStrokeWidth(DensityUtil.dp2px(1));
                linePaint.setTextAlign(Paint.Align.LEFT);

                if (xIndex > halfDataCount) {
                    drawRightArrow(xPos, yPos, canvas, linePaint);
                    // The baseline sits 8 px below the arrow line so the price hangs just under
                    // it.
                    drawMinMaxValueLeft(canvas, NumberUtil.formatPrice(yValue, minDecimalCount, minDecimalCount), xPos, yPos + 8, linePaint);
                } else {
                    drawLeftArrow(xPos, yPos, canvas, linePaint);
                    drawMinMaxValueRight(canvas, NumberUtil.formatPrice(yValue, minDecimalCount, minDecimalCount), xPos, yPos + 8, linePaint);
                }
                return;
            }
            case LABEL_CIRCLE: {
                // Text is 1.5 times the radius. Offsetting y by -(top+bottom)/2 centres the glyphs
                // on the circle: top -20 and bottom 6 give yPos + 7.
                canvas.drawCircle(xPos, yPos, ChartConfig.CIRCLE_RADIUS_STAR, paint);
                paint.setColor(Color.WHITE);
                paint.setTextSize(ChartConfig.CIRCLE_RADIUS_STAR * 1.5f);
                paint.getFontMetricsInt(fontMetrics);
                canvas.drawText(label, xPos, yPos - (fontMetrics.top + fontMetrics.bottom) / 2f, paint);
                break;
            }
            default:
                // Plain 12 px circle for LABEL_NONE, LABEL_PREFIX and any unknown mode.
                canvas.drawCircle(xPos, yPos, 12, paint);
        }

        // Restores text size and colour after LABEL_CIRCLE switched the paint to white.
        paint.setTextSize(ChartConfig.VALUE_TEXT_SIZE);
        paint.setColor(color);

        String text = "";
        // A set formatter takes priority over the default price formatting.
        if (iValueFormatter != null)
            text = iValueFormatter.formatValue(yValue);
        else
            text = NumberUtil.formatPrice(yValue);
        if (withLable == LABEL_PREFIX)
            text = label + text;

        float textLenHalf = paint.measureText(text) / 2f;

        // Centred text that would cross a content edge moves inward by half its width. At xPos 10
        // with a 40 px wide text and left 0, 10-20 < 0, so the centre moves to 30 and the text
        // spans 10 to 50.
        if (xPos - textLenHalf < chartContent.left)
            xPos += textLenHalf;
        else if (xPos + textLenHalf > chartContent.right)
            xPos -= textLenHalf;

        paint.getFontMetricsInt(fontMetrics);
        float textHeight = (fontMetrics.bottom - fontMetrics.top);
        // Maximum text goes above the point at 0.45 of the line height; minimum text goes below at
        // 0.9, because the baseline is near the text's bottom.
        canvas.drawText(text, xPos, isMax ? yPos - textHeight * 0.45f : yPos + textHeight * 0.9f, paint);
    }

    /**
     * Ends the text TEXT_ARROW_SPACE before the arrow's tail with LEFT alignment. At x 200 a 40 px
     * wide text starts at 200-30-15-40 = 115.
     */
    private void drawMinMaxValueLeft(Canvas canvas, String value, float x, float y, Paint paint) {
        float textLength = paint.measureText(value, 0, value.length());
        float pos = x - ARROW_WIDTH - TEXT_ARROW_SPACE - textLength;
        canvas.drawText(value, pos, y, paint);

    }

    /**
     * Starts the text 45 px right of the point, past the arrow and the gap.
     */
    private void drawMinMaxValueRight(Canvas canvas, String value, float x, float y, Paint paint) {
        float pos = x + ARROW_WIDTH + TEXT_ARROW_SPACE;
        canvas.drawText(value, pos, y, paint);
    }

    /**
     * The shaft extends left of the point and the head sits at the point, so the arrow points
     * right toward it.
     */
    private void drawRightArrow(float x, float y, Canvas canvas, Paint paint) {
        drawArrow(x, y, canvas, x - ARROW_WIDTH, paint, x - ARROW_HEIGHT);
    }

    private void drawLeftArrow(float x, float y, Canvas canvas, Paint paint) {
        drawArrow(x, y, canvas, x + ARROW_WIDTH, paint, x + ARROW_HEIGHT);
    }

    /**
     * Strokes the shaft from (x, y) to arrowRX. Two head strokes go from (x, y) to arrowBx,
     * ARROW_HEIGHT above and below, so the tip is always at the point.
     */
    private void drawArrow(float x, float y, Canvas canvas, float arrowRX, Paint paint, float arrowBx) {
        canvas.drawLine(x, y, arrowRX, y, paint);
        canvas.drawLine(x, y, arrowBx, y - ARROW_HEIGHT, paint);
        canvas.drawLine(x, y, arrowBx, y + ARROW_HEIGHT, paint);
    }
}
