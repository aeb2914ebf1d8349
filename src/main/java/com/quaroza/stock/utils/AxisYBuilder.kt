/*
 * Builds the renderers for one Y axis: each ChartRendererBuilder turns the same values into its
 * own renderer. When there are several renderers, they get one common Y range, and the first
 * renderer carries the value labels, formatted by label. ChartBuilder calls this for its left axis
 * and, when it has one, its right axis.
 */
package com.quaroza.stock.utils

import android.content.Context
import base.stock.tools.ResourceUtil
import com.quaroza.chart.interfaces.IValueFormatter
import com.quaroza.chart.renderer.ChartRenderer
import com.quaroza.chart.renderer.labelrenderer.LabelRenderer
import com.quaroza.chart.renderer.labelrenderer.LeftYLabelRenderer

class AxisYBuilder<T>(
        var label: (Double) -> String,
        val chartRendererBuilders: List<ChartRendererBuilder<T>>
) : RendererCreator<T, List<ChartRenderer<*>>> {


    constructor(label: (Double) -> String, chartDrawables: ChartRendererBuilder<T>) : this(label, listOf(chartDrawables))


    override fun createRenderer(context: Context, values: List<T>): List<ChartRenderer<*>> {
        val lineChartRenderers = chartRendererBuilders.map { it.createRenderer(context, values) }
        if (lineChartRenderers.size > 1) {
            // Several renderers on one axis share a common Y range, ignoring NaN values
            val renderElements: List<RenderElement<T>> = chartRendererBuilders.map { it.renderElements }.flatten()
            // For each render element this finds its smallest and largest non-NaN value. An
            // element whose values are all NaN yields (+∞, −∞), so it never widens the shared
            // range. For example, elements [1, NaN, 3] and [2, 5] give (1, 3) and (2, 5), so every
            // renderer gets customMinY 1 and customMaxY 5.
            val minMaxRanges: List<Pair<Float, Float>> = renderElements.map { element ->
                val min = values.map { element.value.invoke(it).toDouble() }.filter { !it.isNaN() }.minOrNull()?.toFloat() ?: Float.POSITIVE_INFINITY
                val max = values.map { element.value.invoke(it).toDouble() }.filter { !it.isNaN() }.maxOrNull()?.toFloat() ?: Float.NEGATIVE_INFINITY
                min to max
            }
            val minOfMins = minMaxRanges.map { it.first }.minOrNull()!!
            val maxOfMaxs = minMaxRanges.map { it.second }.maxOrNull()!!
            lineChartRenderers.forEach {
                it.customMinY = minOfMins
                it.customMaxY = maxOfMaxs
            }
        }
        // Only the first renderer gets the label renderer, so the axis labels are drawn once
        // however many renderers share the axis.
        lineChartRenderers.first().addLabelRenderer(createLabelRenderer(context))
        return lineChartRenderers
    }

    private fun createLabelRenderer(context: Context): LabelRenderer {
        val labelRenderer = LeftYLabelRenderer(6)
        labelRenderer.valueFormatter = IValueFormatter { label(it) }
        labelRenderer.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))
        return labelRenderer
    }
}
