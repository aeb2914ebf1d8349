package com.quaroza.kernel.data.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart data of the bar, line and stock charts: the x labels, one label per entry index, and the
 * data sets, with the value range of the entries (widened by a custom range when one is set) and
 * of their yields to maturity.
 */
public class BarLineScatterData<T extends DataSet<? extends Entry>> {

    protected List<String> xLabels = new ArrayList<>();
    protected List<T> dataSets = new ArrayList<>();
    protected int entryCount;

    protected double min;
    protected double max;
    protected double ytmMin;
    protected double ytmMax;
    /** an extra range the y axis must show; the default shows nothing extra */
    protected float customMin = Float.MAX_VALUE;
    protected float customMax = -Float.MAX_VALUE;

    protected int xLabelAvgLength;

    public BarLineScatterData() {
        initMinMax();
    }

    protected void initMinMax() {
        min = Double.MAX_VALUE;
        max = -Double.MAX_VALUE;
        ytmMin = Double.MAX_VALUE;
        ytmMax = -Double.MAX_VALUE;
    }

    public void addDataSet(T dataSet) {
        dataSets.add(dataSet);
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /**
     * The first data set, or null when there is none.
     */
    public T getDataSet() {
        return getDataSetByIndex(0);
    }

    public T getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    public int getEntryCount() {
        return entryCount;
    }

    /**
     * True once there is a data set with at least one entry.
     */
    public boolean isValid() {
        T set = getDataSet();
        return set != null && set.getEntryCount() > 0;
    }

    public int getXLabelCount() {
        return xLabels.size();
    }

    public List<String> getXVals() {
        return xLabels;
    }

    public String getXVals(int index) {
        return xLabels.get(index);
    }

    /**
     * Works out the average number of characters of the x labels.
     */
    protected void calcXLabelAvgLength() {
        if (xLabels.isEmpty()) {
            xLabelAvgLength = 1;
            return;
        }
        long sum = 0;
        for (String label : xLabels) {
            sum += label == null ? 0 : label.length();
        }
        xLabelAvgLength = (int) Math.max(1, sum / xLabels.size());
    }

    public int getXLabelAvgLength() {
        return xLabelAvgLength;
    }

    public double getYMin() {
        return Math.min(min, customMin);
    }

    public double getYMax() {
        return Math.max(max, customMax);
    }

    public void setCustomMin(float customMin) {
        this.customMin = customMin;
    }

    public void setCustomMax(float customMax) {
        this.customMax = customMax;
    }

    public double getYytmMin() {
        return ytmMin;
    }

    public double getYytmMax() {
        return ytmMax;
    }
}
