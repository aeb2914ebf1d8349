/*
 * Draws y axis labels left of the content area, each vertically centred on its value's pixel y and
 * right-aligned a padding away from the left edge unless another alignment is chosen.
 * getLeftOffset sizes the left margin from the widest formatted label.
 */
package com.quaroza.chart.renderer.labelrenderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.quaroza.chart.config.ChartConfig;
import com.quaroza.chart.config.LabelType;
import com.quaroza.chart.data.Highlight;
import com.quaroza.chart.interfaces.IValueFormatter;

/**
 * 左侧轴，绘制y轴label
 */
public class LeftYLabelRenderer extends LabelRenderer {

    //左侧y轴label距离坐标轴的padding
    private int leftPadding = ChartConfig.LEFT_RIGHT_LABEL_SPACE_TO_CHART;
    /**
     * True only when the three-argument constructor gets Align.LEFT; labels then start at canvas x
     * 0 instead of the padded axis position.
     */
    private boolean alignLeft;

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public LeftYLabelRenderer(int labelCount) {
        super(LabelType.YLabel);
        setLabelCount(labelCount);
        getLabelPaint().setTextAlign(Paint.Align.RIGHT);
    }

    public LeftYLabelRenderer(int labelCount, IValueFormatter formatter) {
        this(labelCount);
        setValueFormatter(formatter);
    }

    public LeftYLabelRenderer(int labelCount, Paint.Align textAlignType, IValueFormatter formatter) {
        this(labelCount);
        setValueFormatter(formatter);
        getLabelPaint().setTextAlign(textAlignType);
        alignLeft = textAlignType == Paint.Align.LEFT;
    }

    @Override
    public void onDraw(Canvas canvas, Highlight highlight) {
        super.onDraw(canvas, highlight);

        float axisX = getTransformer().getChartContent().left;
        for (int i = 0; i < getLabels().length; i++) {

            //计算出每个文字所在的y坐标
            float posY = value2PosY(getLabels()[i]) + getLabelPaint().getTextSize() / 2;//通过数值锁定像素位置
            // Labels whose adjusted baseline lies on or outside the content top or bottom are
            // skipped, so values at the edges may show no text.
            if (posY > getTransformer().getChartContent().top && posY < getTransformer().getChartContent().bottom) {
                canvas.drawText(getValueFormatter().formatValue(getLabels()[i]),
                        alignLeft ? 0 : axisX - leftPadding,
                        posY, getLabelPaint());
            }
        }
    }

    @Override
    public int getBottomOffset(int divideLineWidth) {
        return (int) Math.max(divideLineWidth, getLabelPaint().getTextSize());
    }

    @Override
    public int getLeftOffset(int divideLineWidth) {
        float leftW = 0;
        for (float label : getLabels()) {
            leftW = Math.max(leftW, getLabelPaint().measureText(getValueFormatter().formatValue(label)));
        }
        // E.g. a widest label of 42.7 px and divideLineWidth 30 give 42 plus the padding.
        return Math.max(divideLineWidth, (int) leftW) + leftPadding;
    }

}
