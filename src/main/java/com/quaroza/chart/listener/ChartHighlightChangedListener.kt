/*
 * Callback given the chart and coordinates when a highlight changes, and when cleared.
 */
package com.quaroza.chart.listener

import com.quaroza.chart.Chart

interface ChartHighlightChangedListener {
    fun onHighlightChanged(chart: Chart, x: Float, y: Float)

    fun onHighlightClear(chart: Chart)
}
