/*
 * Scatter constants; CIRCLE_RADIUS equals the 13 that the two-argument ScattenEntry constructor
 * passes as its default radius.
 */
package com.quaroza.chart.config;

public class ScatterChartConfig extends ChartConfig{
    public static final int CIRCLE_RADIUS = 13;
    public static final float SPACE_TOP_BOTTOM = 0.1f;
    public static final float SPACE_START_END = 0.1f;

}
