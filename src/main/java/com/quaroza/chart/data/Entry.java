/*
 * Generic point with float x and double y; the constructor takes x first and stores its second
 * argument as y.
 */
package com.quaroza.chart.data;

import com.quaroza.chart.interfaces.IEntry;

public class Entry implements IEntry{

    private double y;
    private float x;

    public Entry(float x, double value) {
        this.y = value;
        this.x = x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public String toString() {
        return "Entry{" +
                "y=" + y +
                ", x=" + x +
                '}';
    }
}
