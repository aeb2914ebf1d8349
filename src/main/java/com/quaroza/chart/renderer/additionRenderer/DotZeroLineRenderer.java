/*
 * Draws a dashed grey horizontal line across the chart content at the y position of data value
 * zero. The transformer set through the base class maps 0 to a pixel row and supplies the content
 * rectangle, so it must be set before onDraw runs. One path object is reused and rebuilt on every
 * draw.
 */
package com.quaroza.chart.renderer.additionRenderer;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import base.stock.tools.ResourceUtil;

import com.quaroza.chart.data.Highlight;
import com.quaroza.tigerchart.R;

public class DotZeroLineRenderer extends AdditionRenderer {

    protected Path mDrawZeroLinePath = new Path();
    private Paint mZeroLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotZeroLineRenderer() {
        // Dash pattern of 8 px drawn and 5 px gap, starting 1 px into the pattern; only the stroke
        // width comes from a density-aware resource.
        DashPathEffect effect = new DashPathEffect(new float[]{8f, 5f}, 1);
        mZeroLinePaint.setStyle(Paint.Style.STROKE);
        mZeroLinePaint.setColor(ResourceUtil.getColor(R.color.grey_8));
        mZeroLinePaint.setStrokeWidth(ResourceUtil.getDimension(R.dimen.quarter_dp));
        mZeroLinePaint.setPathEffect(effect);
    }

    @Override
    public void onDraw(Canvas canvas, Highlight highlight) {

        Path mDrawZeroLinePath = this.mDrawZeroLinePath;
        // Reset clears the previous frame's segment; without it each draw would append another
        // line to the path.
        mDrawZeroLinePath.reset();
        RectF chartContent = transformer.getChartContent();

        float y = transformer.value2PosY(0);

        mDrawZeroLinePath.moveTo(chartContent.left, y);
        mDrawZeroLinePath.lineTo(chartContent.right, y);

        canvas.drawPath(mDrawZeroLinePath, mZeroLinePaint);
    }

}
