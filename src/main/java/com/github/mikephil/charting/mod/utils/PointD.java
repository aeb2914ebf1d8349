package com.github.mikephil.charting.mod.utils;

/**
 * A point in chart values (x = entry index, y = value), or a touch position in pixels.
 */
public class PointD {

    public double x;
    public double y;

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "PointD, x: " + x + ", y: " + y;
    }
}
