/*
 * Base for overlay renderers drawn on top of a chart. It holds the coordinate transformer and the
 * owning chart renderer, and leaves onDraw to subclasses.
 */
package com.quaroza.chart.renderer.additionRenderer;

import android.graphics.Canvas;

import com.quaroza.chart.data.Highlight;
import com.quaroza.chart.interfaces.ITransformer;
import com.quaroza.chart.renderer.ChartRenderer;
import com.quaroza.chart.renderer.Renderer;

public abstract class AdditionRenderer implements Renderer {

    protected ITransformer transformer;

    protected ChartRenderer chartRenderer;

    /**
     * The chart renderer is stored as the transformer too, so ChartRenderer must implement
     * ITransformer. A setter has to run before onDraw, which reads transformer.
     */
    public void setChartRenderer(ChartRenderer chartRenderer) {
        this.setTransformer(chartRenderer);
        this.chartRenderer = chartRenderer;
    }

    public void setTransformer(ITransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    abstract public void onDraw(Canvas canvas, Highlight highlight);
}
