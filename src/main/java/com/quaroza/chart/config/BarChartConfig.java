/*
 * Bar chart sizing and colour settings kept as static fields, alongside those inherited from
 * ChartConfig. CONSTANT_BAR_WIDTH and CONSTANT_BAR_SPACE are converted from dp once, at class
 * initialization, so later density changes do not reach them.
 */
package com.quaroza.chart.config;

import android.graphics.Color;

import base.stock.tools.hardware.DensityUtil;

public class BarChartConfig extends ChartConfig{

    public static final int MAX_BAR_WIDTH = 30;    // 单个bar最大宽度30px
    public static int BAR_COLOR = Color.BLUE;
    public static float BAR_WIDTH = 0.35f;
    public static float BAR_DATASET_SPACE = 30;
    public static float VALUE_OFFSET_FROM_BAR = 15;

    // 为使Bar宽度保持与数量无关的恒定值
    public static float CONSTANT_BAR_WIDTH = DensityUtil.dp2pxForChart(12f);
    public static float CONSTANT_BAR_SPACE = DensityUtil.dp2pxForChart(8);
    public static int FIRST_LAST_BAR_MARGIN = 50;
}
