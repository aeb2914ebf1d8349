/*
 * Pie chart sizes mix values converted from dp at class load (indicator line length, centre text
 * size, hole edge width) with plain numbers. PIE_SLICE_SPACE and HOLE_PIE_EDGE_WIDTH are not
 * final, so callers can override them.
 */
package com.quaroza.chart.config;

import base.stock.tools.hardware.DensityUtil;

public class PieChartConfig extends ChartConfig {
    public static final float INDICATOR_LINE_LENGTH = DensityUtil.dp2pxForChart(20f);
    public static final float SPACE_TEXT_FROM_LINE = 5f;

    public static final float CENTER_TEXT_SIZE = DensityUtil.dp2pxForChart(12f);

    public static final float INDICATOR_LINE_WIDTH = 3f;
    public static final int INDICATOR_LINE_DEEP = 10;

    // 每个扇形之间的距离
    public static int PIE_SLICE_SPACE = 5;

    // 当pie为空心饼时edge宽度
    public static int HOLE_PIE_EDGE_WIDTH = DensityUtil.dp2pxForChart(11f);
}
