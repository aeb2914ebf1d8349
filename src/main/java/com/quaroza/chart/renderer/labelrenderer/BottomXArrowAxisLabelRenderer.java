/*
 * Draws a bottom x axis line along the content bottom, an optional arrowhead past its right end
 * and a right-aligned caption above that end, after the base label drawing. The shared label paint
 * is recoloured for the line and arrow, then set back to the text colour for the caption.
 */
package com.quaroza.chart.renderer.labelrenderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quaroza.chart.config.ChartConfig;
import com.quaroza.chart.config.LabelType;
import com.quaroza.chart.data.Highlight;

/**
 * bottomXAxis label
 */
public class BottomXArrowAxisLabelRenderer extends LabelRenderer {

    private String arrowText;
    public boolean drawArrow = true;


    public BottomXArrowAxisLabelRenderer(String arrowText) {
        super(LabelType.XLabel);
        this.arrowText = arrowText;
        getLabelPaint().setTextAlign(Paint.Align.RIGHT);
    }


    @Override
    public void onDraw(Canvas canvas, Highlight highlight) {
        super.onDraw(canvas, highlight);

        final float leftX = getTransformer().getChartContent().left;
        final float rightX = getTransformer().getChartContent().right;
        final float baseY = getTransformer().getChartContent().bottom;

        getLabelPaint().setColor(ChartConfig.AXIS_LINE_COLOR);
        canvas.drawLine(leftX, baseY, rightX, baseY, getLabelPaint());

        if (drawArrow) {
            Path p = new Path();
            p.setFillType(Path.FillType.EVEN_ODD);
            // Triangle from (right, base-9) to (right+18, base) to (right, base+9): it reaches 18
            // px beyond the axis end and is 18 px tall.
            p.moveTo(rightX, baseY - 9);
            p.lineTo(rightX + 18, baseY);
            p.lineTo(rightX, baseY + 9);
            p.lineTo(rightX, baseY - 9);
            p.close();
            canvas.drawPath(p, getLabelPaint());
        }

        getLabelPaint().setColor(ChartConfig.LABEL_TEXT_COLOR);
        canvas.drawText(arrowText, rightX, baseY - 20, getLabelPaint());
    }

    @Override
    public int getBottomOffset(int min) {
        int textHeight = (int) getLabelPaint().getTextSize();
        // With no caption only the arrow's lower 9 px, or min if larger, is reserved; otherwise,
        // e.g. text size 30 and min 20 give 30 + 18 = 48.
        if (arrowText.isEmpty()) {
            return (int) Math.max(min, 9);
        }
        textHeight = (int) Math.max(min, textHeight);
        return textHeight + 18;
    }

    @Override
    public int getRightOffset(int divideLineWidth) {
        int textHeight = (int) getLabelPaint().getTextSize();
        // Keeps at least text size plus 18 to the right, room for the arrowhead tip.
        return (int) Math.max(divideLineWidth, textHeight + 18);
    }
}
