package com.quaroza.kernel.data.chart;

/**
 * Identifies a selected chart value by its x-index and the index of its dataset.
 */
public class Highlight {
    /**
     * the x-index of the highlighted value
     */
    private int xIndex;

    /**
     * the index of the dataset the highlighted value belongs to
     */
    private int dataSetIndex;

    /**
     * the y-value of the highlighted value
     */
    private float val;

    public Highlight(int xIndex, float val, int dataSetIndex) {
        this.xIndex = xIndex;
        this.val = val;
        this.dataSetIndex = dataSetIndex;
    }

    /**
     * returns the index of the DataSet the highlighted value belongs to
     */
    public int getDataSetIndex() {
        return dataSetIndex;
    }

    /**
     * return the index of the selected values in the DataSet
     */
    public int getXIndex() {
        return xIndex;
    }

    /**
     * the actual value selected at the given x-index
     */
    public float getVal() {
        return val;
    }


    /**
     * Two highlights match on dataset index and x-index only, and val is ignored. A null argument
     * gives false.
     */
    public boolean equalTo(Highlight h) {
        return h != null && this.dataSetIndex == h.dataSetIndex && this.xIndex == h.xIndex;
    }
}
