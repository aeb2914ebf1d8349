/*
 * Draws y axis labels right of the content area, left-aligned a padding past the right edge by
 * default or right-aligned against the canvas width when Align.RIGHT is chosen. Labels near the
 * bottom are clamped inside the content before centring, and getRightOffset sizes the right margin
 * from the widest label.
 */
package com.quaroza.chart.renderer.labelrenderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.quaroza.chart.config.ChartConfig;
import com.quaroza.chart.config.LabelType;
import com.quaroza.chart.data.Highlight;
import com.quaroza.chart.interfaces.IValueFormatter;

/**
 * 右侧区域，绘制y轴label
 */
public class RightYLabelRenderer extends LabelRenderer {

    //右侧y轴label距离坐标轴的padding
    private int rightPadding = ChartConfig.LEFT_RIGHT_LABEL_SPACE_TO_CHART;
    /**
     * Set only by the three-argument constructor for Align.RIGHT; the x then becomes the canvas
     * width so text ends at the canvas edge.
     */
    private boolean alignRight;

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public RightYLabelRenderer(int labelCount) {
        super(LabelType.YLabel);
        setLabelCount(labelCount);
        getLabelPaint().setTextAlign(Paint.Align.LEFT);
    }

    public RightYLabelRenderer(int labelCount, IValueFormatter formatter) {
        this(labelCount);
        setValueFormatter(formatter);
    }

    public RightYLabelRenderer(int labelCount, Paint.Align textAlignType, IValueFormatter formatter) {
        this(labelCount);
        setValueFormatter(formatter);
        getLabelPaint().setTextAlign(textAlignType);
        alignRight = textAlignType == Paint.Align.RIGHT;
    }

    @Override
    public void onDraw(Canvas canvas, Highlight highlight) {
        super.onDraw(canvas, highlight);
        RectF chartContent = getTransformer().getChartContent();
        float axisX = chartContent.right;
        for (int i = 0; i < getLabels().length; i++) {

            //靠近底边的label，y坐标限制在图表区域内
            float posY = value2PosY(getLabels()[i]);
            // Only labels within one text height of the bottom are clamped: e.g. bottom 500, text
            // size 20, posY 510 becomes 500, then 510 after centring; posY 530 is left alone.
            if (Math.abs(posY - chartContent.bottom) < getLabelPaint().getTextSize()) {
                posY = Math.max((Math.min(chartContent.bottom, posY)), chartContent.top);
            }
            //计算出每个文字所在的y坐标
            posY = posY + getLabelPaint().getTextSize() / 2;//通过数值锁定像素位置

            // No label is skipped here, so values outside the content range are still drawn.
            canvas.drawText(getValueFormatter().formatValue(getLabels()[i]),
                    alignRight ? canvas.getWidth() : axisX + rightPadding,
                    posY, getLabelPaint());
        }
    }

    @Override
    public int getBottomOffset(int divideLineWidth) {
        return (int) Math.max(divideLineWidth, getLabelPaint().getTextSize());
    }

    @Override
    public int getRightOffset(int divideLineWidth) {
        float rightW = 0;
        for (float label : getLabels()) {
            rightW = Math.max(rightW, getLabelPaint().measureText(getValueFormatter().formatValue(label)));
        }
        return Math.max(divideLineWidth, (int) rightW) + rightPadding;
    }

}
