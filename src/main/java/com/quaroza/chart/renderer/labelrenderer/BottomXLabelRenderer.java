/*
 * Draws x axis labels below the chart, centring each formatted label on the pixel x of its value.
 */
package com.quaroza.chart.renderer.labelrenderer;

import android.graphics.Canvas;

import com.quaroza.chart.config.ChartConfig;
import com.quaroza.chart.config.LabelType;
import com.quaroza.chart.data.Highlight;

/**
 * 底部区域x轴label绘制
 */
public class BottomXLabelRenderer extends LabelRenderer {



    public BottomXLabelRenderer(LabelType labelType) {
        super(labelType);
    }

    @Override
    public void onDraw(Canvas c, Highlight highlight) {
        super.onDraw(c, highlight);
        for (int i = 0; i < getLabels().length; i++) {
            //计算出每个文字所在的x坐标
            float posX = value2PosX(getLabels()[i]);//通过数值锁定像素位置
            // All labels share one baseline: the y returned for value 0, plus the text size and
            // top padding so the text hangs below it.
            float posY = value2PosY(0);
            String label = getValueFormatter().formatValue(getLabels()[i]);
            c.drawText(label, posX - getLabelPaint().measureText(label) / 2, posY + getLabelPaint().getTextSize() + ChartConfig.PADDING_OFFSET_TOP, getLabelPaint());
        }
    }


    @Override
    public int getBottomOffset(int min) {
        // Bottom space is the text height or min, whichever is larger.
        int textHeight = (int) getLabelPaint().getTextSize();
        return (int) Math.max(min, textHeight);
    }

}
