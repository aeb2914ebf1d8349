/*
 * Draws the y-axis tick values on the left, the right, inside either edge, or on both sides. The
 * values in yLabels.entries are packed into the odd slots of an (x, y) array and transformed to
 * pixels once. The overload then draws each label at one fixed x with its transformed y. Text
 * alignment is set on the provider's label paint before each side is drawn, so the last alignment
 * stays on that paint after the call. A separate helper draws a percentage string right-aligned to
 * the content rectangle.
 */
package com.github.mikephil.charting.mod.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import base.stock.tools.NumberUtil;

import com.github.mikephil.charting.mod.dataprovider.DataProvider;
import com.github.mikephil.charting.mod.utils.YLabels;

/**
 * Y轴渲染类
 */
public class YAxisRenderer {

    protected DataProvider dataProvider;

    protected boolean separateThousands;
    /**
     * Y标签的绘制开关
     */
    protected boolean mDrawYLabels = true;

    public YAxisRenderer(DataProvider dataProvider) {

        this.dataProvider = dataProvider;
    }

    /**
     * 绘制 Y 轴上的每个刻度值
     * 包括左右两边的刻度值
     * @param yLabels Y轴显示样式
     */
    public void drawYLabels(YLabels yLabels, Canvas canvas) {

        if (!mDrawYLabels)
            return;

        // Holds two floats per entry with the x slots left at 0; entries {10, 20} become {0, 10,
        // 0, 20}.
        float[] positions = new float[yLabels.entryCount * 2];

        for (int i = 0; i < positions.length; i += 2) {

            // i / 2 maps the pair position to the entry index, so i = 4 reads entry 2.
            positions[i + 1] = yLabels.entries[(int) (i / 2.0f)];
        }

        dataProvider.transformPointArray(positions);

        // 绘制左右两边 Y 值刻度
        Paint paint = dataProvider.getYLabelPaint();

        // LEFT right-aligns the text so it ends at the left x position, while RIGHT left-aligns it
        // so it starts at the right x. Both inside variants left-align.
        if (yLabels.getPosition() == YLabels.YLabelPosition.LEFT) {

            paint.setTextAlign(Paint.Align.RIGHT);

            drawYLabels(canvas, paint, yLabels, dataProvider.getYLabelXPosOnLeft(), positions);

        } else if (yLabels.getPosition() == YLabels.YLabelPosition.RIGHT) {

            paint.setTextAlign(Paint.Align.LEFT);
            drawYLabels(canvas, paint, yLabels, dataProvider.getYLabelXPosOnRight(), positions);

        } else if (yLabels.getPosition() == YLabels.YLabelPosition.LEFT_INSIDE) {

            paint.setTextAlign(Paint.Align.LEFT);
            drawYLabels(canvas, paint, yLabels, dataProvider.getYLabelXPosOnLeft(), positions);

        } else if (yLabels.getPosition() == YLabels.YLabelPosition.RIGHT_INSIDE) {

            paint.setTextAlign(Paint.Align.LEFT);
            drawYLabels(canvas, paint, yLabels, dataProvider.getYLabelXPosOnRight(), positions);

        } else { // BOTH SIDED

            // The both-sided case draws twice from the same transformed positions. The right-hand
            // x comes from this class's getYLabelXPosOnRight, not the provider's.
            paint.setTextAlign(Paint.Align.RIGHT);
            drawYLabels(canvas, paint, yLabels, dataProvider.getYLabelXPosOnLeft(), positions);

            paint.setTextAlign(Paint.Align.LEFT);
            drawYLabels(canvas, paint, yLabels, getYLabelXPosOnRight(), positions);
        }
    }

    protected void drawYLabels(Canvas canvas, Paint paint, YLabels yLabels, float fixedPosition, float[] positions) {

        // draw
        int ySize = yLabels.entryCount;

        // With the top entry disabled, the last entry is left out; five entries draw indices 0 to
        // 3.
        if (!yLabels.isDrawTopYLabelEntryEnabled()) {
            ySize -= 1;
        }
        for (int i = 0; i < ySize; i ++) {
            String label = yLabels.getLabelStringByIndex(i, separateThousands, dataProvider.isLimitMinDecimal());
            // Reads y from the odd slot i*2+1 and shifts it by the provider's y label offset.
            canvas.drawText(label, fixedPosition, positions[i * 2 + 1] + dataProvider.getYLabelYOffset(),
                    dataProvider.getYLabelPaint());
        }
    }

    protected void drawYTMRatioString(Canvas canvas, Paint paint, float yPosition, float ttmValue, float offset) {
        // Divides by 100 first, so a value given in percent units, such as 12.5, is passed as
        // 0.125.
        String ttmString = NumberUtil.doubleToPercentageString(ttmValue / 100.0f, 3);
        // Saves the current alignment and restores it after drawing, so the caller's paint state
        // is unchanged.
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(ttmString, dataProvider.getContentRect().right - offset, yPosition, paint);
        paint.setTextAlign(align);
    }

    /**
     * 获取右侧Y标签的X轴位置
     * @return 右侧坐标
     */
    protected float getYLabelXPosOnRight() {
        // This is the right content edge plus the configured x offset.
        return dataProvider.getWidth() - dataProvider.getOffsetRight() + dataProvider.getYLabelXOffset();
    }

    public boolean isDrawYLabels() {
        return mDrawYLabels;
    }

    public void setDrawYLabels(boolean draw) {
        mDrawYLabels = draw;
    }

    public boolean isSeparateThousands() {
        return separateThousands;
    }

    public void setSeparateThousands(boolean separateThousands) {
        this.separateThousands = separateThousands;
    }

}
