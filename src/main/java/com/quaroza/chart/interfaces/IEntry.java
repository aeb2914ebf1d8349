package com.quaroza.chart.interfaces;

/**
 * A data point with an x and a y value.
 */
public interface IEntry {

    /**
     * Returns the x value of this Entry object.
     */
    float getX();

    /**
     * Returns the y value of this Entry object.
     */
    double getY();
}
