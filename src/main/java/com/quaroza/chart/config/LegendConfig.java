/*
 * Legend text size offered two ways: a constant computed once at class load through dp2pxForChart,
 * and getLegendTextSize, which converts LEGEND_TEXT_SP with the given Context on each call.
 */
package com.quaroza.chart.config;

import android.content.Context;

import base.stock.tools.hardware.DensityUtil;

public class LegendConfig extends ChartConfig{

    /**
     * Changing this later alters getLegendTextSize results but not LEGEND_TEXT_SIZE, already fixed
     * at class initialization.
     */
    public static float LEGEND_TEXT_SP = 11f;
    public static final int LEGEND_TEXT_SIZE = DensityUtil.dp2pxForChart(LEGEND_TEXT_SP);

    public static int getLegendTextSize(Context context){
        return DensityUtil.dp2px(context, LEGEND_TEXT_SP);
    }
}
