/*
 * Draws a crosshair through the highlight point itself: a horizontal line at its y and a vertical
 * line at its x, each spanning the chart content rectangle.
 */
package com.quaroza.chart.renderer.highlightRenderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.quaroza.chart.config.ChartConfig;
import com.quaroza.chart.data.Highlight;
import com.quaroza.chart.interfaces.IEntry;

public class TouchCrossHighlightLineRenderer extends HighlightRenderer {

    public TouchCrossHighlightLineRenderer() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(ChartConfig.HIGH_LIGHT_LINE_COLOR);
    }

    @Override
    public void onDraw(Canvas canvas, Highlight highlight, IEntry currSelectedEntry) {
        RectF chartContent = transformer.getChartContent();
        // The y comes from the highlight rather than an entry value, so no selected entry is read
        // here.
        canvas.drawLine(chartContent.left, highlight.getY(), chartContent.right, highlight.getY(), linePaint);
        canvas.drawLine(highlight.getX(), chartContent.top, highlight.getX(), chartContent.bottom, linePaint);
    }
}
