/*
 * Line chart drawing constants; every field is final, so none can be tuned at runtime.
 */
package com.quaroza.chart.config;

public class LineChartConfig extends ChartConfig{

    /**
     * These radii and widths are plain numbers, not passed through DensityUtil like the sizes set
     * in ChartConfig.initStyle.
     */
    public static final float LINE_CIRCLE_RADIUS = 12;
    public static final float LINE_CIRCLE_RADIUS_SMALL = 8;
    public static final float LINE_WIDTH = 3f; // 基线的线宽
    public static final float SPACE_TOP_BOTTOM = 0.1f;  // 图上下边缘空出部分所占百分比
    public static final float GRID_WIDTH = 0.8f; // 经线的线宽
    public static final int SHADOW_ALPHA = 32;
    public static final int SHADOW_ALPHA_END = 20;

}
