/*
 * Bar value point holding a float x position and a double value, exposed through IEntry.
 */
package com.quaroza.chart.data;

import com.quaroza.chart.interfaces.IEntry;

public class BarEntry implements IEntry {

    private double value;
    private float index;
    public BarEntry(float index,double value) {
        this.value = value;
        this.index = index;
    }

    /**
     * Int overload for bar indices; the int is widened to float, which stays exact up to 2^24.
     */
    public BarEntry(int x ,double value) {
        this.value = value;
        this.index = x;
    }

    @Override
    public double getY() {
        return value;
    }

    @Override
    public float getX() {
        return index;
    }
}
