/*
 * Central store of chart styling as static fields that the per-chart config classes inherit. Pixel
 * sizes and theme colours hold default values until initStyle runs with a Context; it converts dp
 * values and reads theme attributes, so the colours follow the theme of that Context and must be
 * set before anything reads them. EMPTY_VIEW_LAYOUT starts as a library footer layout and is
 * replaced through initEmptyView.
 */
package com.quaroza.chart.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import base.stock.tools.ResourceUtil;
import base.stock.tools.hardware.DensityUtil;

import com.quaroza.tigerchart.R;

public class ChartConfig {

    public static final float TRIANGLE_SIZE = 18f;
    /**
     * Fed to dp2pxForChart in initStyle, so changing it only affects the text sizes after the next
     * initStyle call.
     */
    public static float TEXT_SIZE_SP = 10f;

    // 文字大小（像素级别）
    public static int XLABEL_MARGIN_FROM_CHART; // Xlabel距离图的边际
    public static int LEFT_RIGHT_LABEL_SPACE_TO_CHART; // 左右轴线标签距离边际的空白
    public static float VALUE_TEXT_SIZE;
    public static float LABEL_TEXT_SIZE;
    public static int XLABEL_MIN_SPACE;// x轴相邻label最小间隔

    public static Typeface TYPE_FACE;
    public static int AXIS_LINE_COLOR;  // 图表边框线条颜色
    public static int VALUE_TEXT_COLOR; // 图表内值文字颜色
    public static int HIGH_LIGHT_LINE_COLOR;// 被选中的线的颜色
    public static int LABEL_TEXT_COLOR; // 坐标轴label文字颜色
    public static int HIGHLIGHT_TEXT_COLOR;
    public static int PRIMARY_TEXT_COLOR;
    public static int SECONDARY_TEXT_COLOR;
    public static int TERTIARY_TEXT_COLOR;
    public static int HIGHLIGHT_RECT_BG;
    public static int RECT_RADIUS;
    public static int CIRCLE_RADIUS_STAR;

    public static final int ANIMATE_TIME_LONG = 1500;

    public static int PADDING_OFFSET_TOP;

    /**
     * initEmptyView overwrites this with no check on the id passed in.
     */
    public static int EMPTY_VIEW_LAYOUT=R.layout.layout_end_footer_view;

    public static void initEmptyView(int layout){
        EMPTY_VIEW_LAYOUT=layout;
    }
    /**
     * All assignments run in order inside one try; if any lookup throws, the catch swallows it and
     * every field after that point keeps its previous value, which is zero or null on the first
     * run.
     */
    public static void initStyle(Context context) {
        try {

            XLABEL_MARGIN_FROM_CHART = DensityUtil.dp2pxForChart(4f);
            LEFT_RIGHT_LABEL_SPACE_TO_CHART = DensityUtil.dp2pxForChart(10f);
            // Both text sizes derive from TEXT_SIZE_SP through the same dp conversion used for the
            // margins.
            VALUE_TEXT_SIZE = DensityUtil.dp2pxForChart(TEXT_SIZE_SP);
            LABEL_TEXT_SIZE = DensityUtil.dp2pxForChart(TEXT_SIZE_SP);
            PADDING_OFFSET_TOP = DensityUtil.dp2pxForChart(5f);
            XLABEL_MIN_SPACE = DensityUtil.dp2pxForChart(5f);

            HIGH_LIGHT_LINE_COLOR = ResourceUtil.getColorFromTheme(context, R.attr.chartHighlightLineColor);
            // VALUE_TEXT_COLOR and SECONDARY_TEXT_COLOR resolve the same theme attribute, as do
            // LABEL_TEXT_COLOR and TERTIARY_TEXT_COLOR, so each pair matches under any theme.
            VALUE_TEXT_COLOR = ResourceUtil.getColorFromTheme(context,android.R.attr.textColorSecondary);
            LABEL_TEXT_COLOR = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary);

            // Fixed white, not read from the theme.
            HIGHLIGHT_TEXT_COLOR = Color.WHITE;
            PRIMARY_TEXT_COLOR = ResourceUtil.getColorFromTheme(context,android.R.attr.textColorPrimary);
            SECONDARY_TEXT_COLOR= ResourceUtil.getColorFromTheme(context,android.R.attr.textColorSecondary);
            TERTIARY_TEXT_COLOR= ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary);
            TYPE_FACE = ResourceUtil.getDefaultFont(context);
            // Read through ResourceUtil.getColor without the context, unlike the theme lookups
            // around it.
            HIGHLIGHT_RECT_BG = ResourceUtil.getColor(R.color.black_2c);
            RECT_RADIUS =DensityUtil.dp2pxForChart(2f);
            AXIS_LINE_COLOR = ResourceUtil.getColorFromTheme(context,R.attr.colorB18);
            CIRCLE_RADIUS_STAR = DensityUtil.dp2pxForChart(3.5f);
        } catch (Exception e) {

        }

    }
}
