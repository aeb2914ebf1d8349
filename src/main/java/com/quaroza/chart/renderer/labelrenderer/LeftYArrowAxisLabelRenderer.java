/*
 * Draws a left y axis line along the content's left edge, an optional arrowhead above its top and
 * a centred caption above that, after the base label drawing. Two labels are formatted to two
 * decimals, and the offsets reserve top room for arrow and caption and left room for the widest
 * label.
 */
package com.quaroza.chart.renderer.labelrenderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import base.stock.tools.NumberUtil;

import com.quaroza.chart.config.ChartConfig;
import com.quaroza.chart.config.LabelType;
import com.quaroza.chart.data.Highlight;

public class LeftYArrowAxisLabelRenderer extends LabelRenderer {

    private int leftPadding = ChartConfig.LEFT_RIGHT_LABEL_SPACE_TO_CHART;
    private String arrowText = "";
    public boolean drawArrow = true;

    public LeftYArrowAxisLabelRenderer(String arrowText) {
        super(LabelType.YLabel);
        setLabelCount(2);
        setValueFormatter(f -> {
            return NumberUtil.formatNumber(f, 2);
        });
        this.arrowText = arrowText;

        getLabelPaint().setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onDraw(Canvas canvas, Highlight highlight) {
        super.onDraw(canvas, highlight);

        final float axisX = getTransformer().getChartContent().left;
        final float topY = getTransformer().getChartContent().top;
        final float bottomY = getTransformer().getChartContent().bottom;

        getLabelPaint().setColor(ChartConfig.AXIS_LINE_COLOR);
        canvas.drawLine(axisX, topY, axisX, bottomY, getLabelPaint());


        if (drawArrow) {
            Path p = new Path();
            p.setFillType(Path.FillType.EVEN_ODD);
            // Upward triangle with its base from (left-9, top) to (left+9, top) and its apex 18 px
            // above the top edge.
            p.moveTo(axisX - 9, topY);
            p.lineTo(axisX, topY - 18);
            p.lineTo(axisX + 9, topY);
            p.lineTo(axisX - 9, topY);
            p.close();
            canvas.drawPath(p, getLabelPaint());
        }

        getLabelPaint().setColor(ChartConfig.LABEL_TEXT_COLOR);
        // The caption is centred on the axis 30 px above the top, clear of the arrow tip at 18 px.
        canvas.drawText(arrowText, axisX, topY - 30, getLabelPaint());
    }

    @Override
    public int getTopOffset(int min) {
        // min is ignored here: e.g. with padding 10 and text size 24, an empty caption gives 28
        // and a caption gives 52.
        if (arrowText.isEmpty()) {
            return leftPadding + 18;
        } else {
            return (int) (leftPadding + getLabelPaint().getTextSize() + 18);
        }
    }

    @Override
    public int getBottomOffset(int min) {
        if (arrowText.isEmpty()) {
            return min;
        } else {
            return (int) Math.max(min, getLabelPaint().getTextSize());
        }
    }

    @Override
    public int getLeftOffset(int divideLineWidth) {
        float leftW = 0;
        // Measures each formatted label to find the widest; with no labels the width stays 0, so
        // divideLineWidth plus padding is returned.
        for (float label : getLabels()) {
            leftW = Math.max(leftW, getLabelPaint().measureText(getValueFormatter().formatValue(label)));
        }
        return Math.max(divideLineWidth, (int) leftW) + leftPadding;
    }

}
