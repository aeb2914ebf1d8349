/*
 * Copies a highlight change or clear from one chart onto every other chart in the given list.
 */
package com.quaroza.chart.listener

import com.quaroza.chart.Chart

class SimpleChartHighlightChangedListener(private val charts: List<Chart>) : ChartHighlightChangedListener {

    override fun onHighlightChanged(chart: Chart, x: Float, y: Float) {
        // Identity comparison skips only the chart that raised the event.
        charts.filter { it !== chart }.forEach {
            val highlightChangedListener = it.highlightChangedListener
            // Each chart's listener is removed during the call so the copied highlight is not
            // reported through it, then restored.
            it.highlightChangedListener = null
            it.highlight(x, y)
            it.highlightChangedListener = highlightChangedListener
        }
    }

    override fun onHighlightClear(chart: Chart) {
        charts.filter { it !== chart }.forEach {
            val highlightChangedListener = it.highlightChangedListener
            it.highlightChangedListener = null
            it.highlightClear()
            it.highlightChangedListener = highlightChangedListener
        }
    }
}
