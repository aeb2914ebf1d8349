package com.quaroza.chart.utils;

/**
 * A point in floats, in pixels or in data values.
 */
public class PointF {

    public float x;
    public float y;

    public PointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
