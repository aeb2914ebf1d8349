/*
 * A renderer creator for chart renderers that also supplies legend entries.
 */
package com.quaroza.stock.utils

import com.quaroza.chart.renderer.ChartRenderer

interface IChartBuilder<T> : RendererCreator<T, List<ChartRenderer<*>>> {
    fun getLegends(): List<LegendItem>
}
