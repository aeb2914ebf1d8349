package com.quaroza.chart.data;

/**
 * The data value under a clicked pixel: x is the entry position, y the value, and the data set
 * it belongs to.
 */
public class PixelData {

    public float x;
    public float y;
    public int dataSetIndex;

    public PixelData() {
    }

    public PixelData(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
