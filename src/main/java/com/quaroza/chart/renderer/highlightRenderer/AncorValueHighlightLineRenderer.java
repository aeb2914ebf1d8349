/*
 * Draws a highlight cross whose horizontal line is pinned to the selected entry's value, while the
 * vertical line follows the highlight's x across the content rectangle.
 */
package com.quaroza.chart.renderer.highlightRenderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.quaroza.chart.config.ChartConfig;
import com.quaroza.chart.data.Highlight;
import com.quaroza.chart.interfaces.IEntry;

public class AncorValueHighlightLineRenderer extends HighlightRenderer {

    public AncorValueHighlightLineRenderer() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(ChartConfig.HIGH_LIGHT_LINE_COLOR);
    }

    @Override
    public void onDraw(Canvas canvas, Highlight highlight, IEntry currSelectedEntry) {
        RectF chartContent = transformer.getChartContent();
        // The entry's y is cast to float and mapped by the transformer, so the line snaps to the
        // data point; a transformer must be set before drawing.
        float y = transformer.value2PosY((float) currSelectedEntry.getY());
        canvas.drawLine(chartContent.left, y, chartContent.right, y, linePaint);

        canvas.drawLine(highlight.getX(), chartContent.top, highlight.getX(), chartContent.bottom, linePaint);
    }
}
