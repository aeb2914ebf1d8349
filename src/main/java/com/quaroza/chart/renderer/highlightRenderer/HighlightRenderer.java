/*
 * Base for highlight overlays: it holds the transformer, chart renderer and line paint, and routes
 * drawing to a three-argument onDraw that also receives the selected entry.
 */
package com.quaroza.chart.renderer.highlightRenderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.quaroza.chart.data.Highlight;
import com.quaroza.chart.interfaces.IEntry;
import com.quaroza.chart.interfaces.ITransformer;
import com.quaroza.chart.renderer.ChartRenderer;
import com.quaroza.chart.renderer.Renderer;

public abstract class HighlightRenderer implements Renderer {

    protected ITransformer transformer;
    protected ChartRenderer chartRenderer;
    protected Paint linePaint;

    public void setChartRenderer(ChartRenderer chartRenderer) {
        this.chartRenderer = chartRenderer;
        setTransformer(chartRenderer);
    }

    public void setTransformer(ITransformer transformer) {
        this.transformer = transformer;
    }

    /**
     * Reports false here; subclasses can override it to say whether a highlight lands in the same
     * zone.
     */
    public boolean isHighlightHitSameZone(Highlight highlight) {
        return false;
    }

    @Override
    public final void onDraw(Canvas canvas, Highlight highlight) {

    }

    abstract public void onDraw(Canvas canvas, Highlight highlight, IEntry currSelectedEntry);
}
