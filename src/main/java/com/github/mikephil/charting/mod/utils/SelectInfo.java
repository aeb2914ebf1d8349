/*
 * Pairs a selected value with the index of the data set it belongs to.
 */
package com.github.mikephil.charting.mod.utils;

/**
 * Arbitrary selected info
 */
public class SelectInfo {

    public double val;

    public int dataSetIndex;

    public SelectInfo(double val, int dataSetIndex) {
        this.val = val;
        this.dataSetIndex = dataSetIndex;
    }
}
