package com.github.mikephil.charting.mod.data;

import base.stock.data.ChartPeriod;

import com.quaroza.kernel.data.chart.BaseChartData;
import com.quaroza.kernel.data.chart.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * The x labels and the lines of a LineChart. It is not tied to a contract; its points are
 * monthly, and the base class needs a period to set its draw mode.
 */
public class LineData extends BaseChartData {

    private final List<String> labels;
    private final List<LineDataSet> lines;

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        super(null, ChartPeriod.monthK, null);
        this.labels = new ArrayList<>(xVals);
        this.lines = new ArrayList<>(dataSets);
    }

    public List<LineDataSet> getLines() {
        return lines;
    }

    public int getXLabelCount() {
        return labels.size();
    }

    public String getXVals(int index) {
        return labels.get(index);
    }

    public LineDataSet getDataSetByIndex(int index) {
        return index >= 0 && index < lines.size() ? lines.get(index) : null;
    }

    public LineDataSet getDataSet() {
        return getDataSetByIndex(0);
    }

    public List<? extends Entry> getEntries() {
        LineDataSet first = getDataSet();
        return first == null ? new ArrayList<Entry>() : first.getEntries();
    }

    /** the lowest value of all lines */
    public double getMin() {
        double min = Double.MAX_VALUE;
        for (LineDataSet set : lines) {
            for (Entry e : set.getEntries()) min = Math.min(min, e.getVal());
        }
        return min;
    }

    public double getMax() {
        double max = -Double.MAX_VALUE;
        for (LineDataSet set : lines) {
            for (Entry e : set.getEntries()) max = Math.max(max, e.getVal());
        }
        return max;
    }
}
