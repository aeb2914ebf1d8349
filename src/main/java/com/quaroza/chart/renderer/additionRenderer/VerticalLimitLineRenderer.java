/*
 * Draws a vertical line at a fixed data x value given to the constructor, in a chosen colour,
 * solid or dashed. On each draw xValue is mapped through the transformer. The line runs from the
 * content top down to one text size above the content bottom. The text size only shortens the
 * line; no text is drawn here.
 */
package com.quaroza.chart.renderer.additionRenderer;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import base.stock.tools.ResourceUtil;
import base.stock.tools.hardware.DensityUtil;

import com.quaroza.chart.data.Highlight;
import com.quaroza.tigerchart.R;

public class VerticalLimitLineRenderer extends AdditionRenderer {

    protected Path mDrawZeroLinePath = new Path();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float xValue;


    public VerticalLimitLineRenderer(float xValue, int color, boolean isDot) {
        this.xValue = xValue;

        DashPathEffect effect = new DashPathEffect(new float[]{8f, 5f}, 1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        // This 9 dp text size sets how far above the content bottom the line stops.
        paint.setTextSize(DensityUtil.dp2px(9));
        paint.setStrokeWidth(ResourceUtil.getDimension(R.dimen.one_dp));
        // Without isDot no path effect is set and the line is solid.
        if (isDot)
            paint.setPathEffect(effect);
    }

    @Override
    public void onDraw(Canvas canvas, Highlight highlight) {

        Path mDrawZeroLinePath = this.mDrawZeroLinePath;
        mDrawZeroLinePath.reset();

        // Content bottom 500 with a 27 px text size ends the line at 473.
        float bottom = transformer.getChartContent().bottom - paint.getTextSize();

        RectF chartContent = transformer.getChartContent();

        float x = transformer.value2PosX(xValue);

        mDrawZeroLinePath.moveTo(x, chartContent.top);
        mDrawZeroLinePath.lineTo(x, bottom);

        paint.setStyle(Paint.Style.STROKE);

        canvas.drawPath(mDrawZeroLinePath, paint);
    }
}
