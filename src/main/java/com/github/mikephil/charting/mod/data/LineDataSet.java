/*
 * Holds one line's entries along with the stroke width and the circle flag that LineChart.drawData
 * reads. copy carries all of them over.
 */
package com.github.mikephil.charting.mod.data;

import com.quaroza.kernel.data.chart.DataSet;
import com.quaroza.kernel.data.chart.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a LineChart: its entries, colour, width and whether each point gets a circle.
 */
public class LineDataSet extends DataSet<Entry> {

    private float lineWidth = 1f;
    private boolean drawCircles = true;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    public DataSet copy() {
        // The entry and colour lists are new lists, so adding to or removing from the copy's lists
        // leaves this set's lists unchanged. The entry objects themselves are shared.
        LineDataSet copy = new LineDataSet(new ArrayList<>(entries), label);
        copy.setColors(new ArrayList<>(colors));
        copy.lineWidth = lineWidth;
        copy.drawCircles = drawCircles;
        return copy;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }
}
