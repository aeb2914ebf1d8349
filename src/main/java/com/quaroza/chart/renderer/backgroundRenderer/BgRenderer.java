/*
 * Abstract base for background layers: it keeps the chart renderer and the transformer that
 * subclasses use to map values and read the content rectangle, leaving onDraw to each subclass.
 */
package com.quaroza.chart.renderer.backgroundRenderer;

import android.graphics.Canvas;

import com.quaroza.chart.data.Highlight;
import com.quaroza.chart.interfaces.ITransformer;
import com.quaroza.chart.renderer.ChartRenderer;
import com.quaroza.chart.renderer.Renderer;

public abstract class BgRenderer implements Renderer {

    protected ChartRenderer chartRenderer;
    protected ITransformer transformer;

    /**
     * The chart renderer also acts as the transformer, so this one call fills both fields.
     */
    public void setChartRenderer(ChartRenderer chartRenderer) {
        setTransformer(chartRenderer);
        this.chartRenderer = chartRenderer;
    }

    public void setTransformer(ITransformer transformer) {
        this.transformer = transformer;
    }

    public ITransformer getTransformer() {
        return transformer;
    }

    @Override
    abstract public void onDraw(Canvas canvas, Highlight highlight);
}
