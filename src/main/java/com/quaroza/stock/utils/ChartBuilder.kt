/*
 * Assembles a whole chart from one X-axis builder, a left Y-axis builder and an optional right
 * one. createRenderer collects the left axis's renderers and then the right's, and hangs the x
 * labels and two highlight renderers on the first of them. getLegends and the floating marker walk
 * the same builders in the same left-then-right order. Chart points are matched back to values by
 * truncating an entry's x into an index into values, and touches whose index has no value draw
 * nothing.
 */
package com.quaroza.stock.utils

import android.content.Context
import android.graphics.Canvas
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.ChartRenderer
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.chart.renderer.highlightRenderer.HighlightRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer

class ChartBuilder<T>(val axisX: AxisXBuilder<T>,
                      val axisLeft: AxisYBuilder<T>,
                      val axisRight: AxisYBuilder<T>? = null) : IChartBuilder<T> {

    override fun getLegends(): List<LegendItem> {
        // This gives one legend item per render element, and each item takes its builder's
        // legendShap.
        val lineDsLegend: List<LegendItem> = getChartRendererBuilders().flatMap { builder ->
            val legendShap = builder.legendShap
            builder.renderElements.map { renderElement ->
                LegendItem(renderElement.legendText.invoke(), renderElement.color, legendShap)
            }
        }
        return lineDsLegend
    }

    override fun createRenderer(context: Context, values: List<T>): List<ChartRenderer<*>> {

        val renderers = axisLeft.createRenderer(context, values).toMutableList()
        if (axisRight != null) {
            renderers.addAll(axisRight.createRenderer(context, values))
        }
        if (renderers.isNotEmpty()) {
            // A positive minDataCount sets customMaxX on every renderer to that count, for example
            // 60, whatever values.size is. Zero or less leaves the x range as the renderers
            // compute it.
            if (axisX.minDataCount > 0) {
                renderers.forEach {
                    it.customMaxX = axisX.minDataCount.toFloat()
                }
            }
            // Draws the highlight line only where the x axis has a label
            val indexVerticalHighlightLineRenderer = object : IntIndexVerticalHighlightLineRenderer() {
                override fun onDraw(canvas: Canvas, highlight: Highlight, entry: IEntry) {
                    val index = entry.x.toInt()
                    val value = values.getOrNull(index) ?: return
                    if (axisX.label.invoke(value, index).isNotEmpty()) {
                        super.onDraw(canvas, highlight, entry)
                    }
                }
            }
            // These are attached only to the first renderer, which comes from the left axis, so
            // the x labels and both highlights are drawn once.
            renderers.first().apply {
                addLabelRenderer(axisX.createRenderer(context, values))
                addHighlightRenderer(createHighlightRenderer(context, values))
                addHighlightRenderer(indexVerticalHighlightLineRenderer)
            }
        }
        return renderers
    }

    private fun getChartRendererBuilders(): List<ChartRendererBuilder<T>> {
        if (axisRight == null) {
            return axisLeft.chartRendererBuilders
        } else {
            return axisLeft.chartRendererBuilders + axisRight.chartRendererBuilders
        }
    }

    private fun createHighlightRenderer(context: Context, values: List<T>): HighlightRenderer {
        // A leading colour 0 with a LINE shape stands for the x-label line that refreshContent
        // adds before the element values. The remaining pairs follow element order, left axis
        // first.
        val colorShaps = mutableListOf<Pair<Int, Shape>>(Pair(0, Shape.LINE))
        colorShaps.addAll(getChartRendererBuilders().flatMap { builder ->
            val legendShap = builder.legendShap
            builder.renderElements.map { renderElement ->
                Pair(renderElement.color, legendShap)
            }
        })
        val colors = colorShaps.map { it.first }.toIntArray()
        val legendShaps = colorShaps.map { it.second }.toTypedArray()
        return object : FloatMarkerHighlightRenderer(colors, legendShaps) {
            override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
                val index = touchPointValue.x.toInt()
                // A touch whose index falls outside values, or whose x label is empty, adds
                // nothing to lines.
                val value = values.getOrNull(index) ?: return
                if (axisX.label.invoke(value, index).isNotEmpty()) {
                    lines.add(axisX.label.invoke(value, index))
                    //高亮数据
                    val leftDataHighlights: MutableList<String> = getHighLightItems(axisLeft, value).toMutableList()
                    if (axisRight != null) {
                        val rightDataHighlights = getHighLightItems(axisRight, value)
                        leftDataHighlights.addAll(rightDataHighlights)
                    }
                    lines.addAll(leftDataHighlights)
                }
            }
        }
    }

    internal fun getHighLightItems(axisY: AxisYBuilder<T>, value: T): List<String> {
        // Each element is formatted as its legend text plus the axis label of its value, for
        // example "MA5: " followed by label(12.5). NaN values are dropped, so the list can be
        // shorter than the element list.
        val renderElements: List<RenderElement<T>> = axisY.chartRendererBuilders.flatMap { it.renderElements }
        val items = renderElements.map { renderElement ->
            val name = renderElement.legendText.invoke()
            val valueString = renderElement.value.invoke(value)
            Pair(name, valueString)
        }.filter {
            !it.second.toDouble().isNaN()
        }.map {
            val name = it.first
            val valueString = axisY.label.invoke(it.second.toDouble())
            "${name}: $valueString"
        }
        return items
    }

}
