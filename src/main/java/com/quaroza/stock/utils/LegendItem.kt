/*
 * One chart legend entry: its text, its color int and the shape to draw.
 */
package com.quaroza.stock.utils

import com.quaroza.chart.legend.Shape

class LegendItem constructor(
    /**
     * 显示的文字
     */
    val legendText: String,
    /**
     * 显示的颜色
     */
    val color: Int,
    /**
     * 绘制的形状
     */
    val shape: Shape
)
