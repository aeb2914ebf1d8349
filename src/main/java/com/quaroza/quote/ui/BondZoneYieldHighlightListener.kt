/*
 * Passes the chart item under a highlight to the fragment, using the renderer to turn the touch
 * position into an entry index.
 */
package com.quaroza.quote.ui

import base.stock.tools.data.CollectionUtil
import com.quaroza.chart.Chart
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.listener.ChartHighlightChangedListener
import com.quaroza.quote.data.YieldChartItem

internal class BondZoneYieldHighlightListener(private val renderer: BondZoneYieldChartRenderer, private val quotes: List<YieldChartItem>, private val fragment: BondZoneFragment) :
    ChartHighlightChangedListener {
    override fun onHighlightChanged(chart: Chart, x: Float, y: Float) {
        // The entry's x truncated to Int is used as the list index, or -1 when the renderer finds
        // no entry.
        val index = renderer.getHighlightEntry(Highlight(x, y))?.x?.toInt() ?: -1
        // getOrNull still yields null for an index outside the list.
        if (CollectionUtil.moreThan(quotes, index)) fragment.updateHighlight(quotes.getOrNull(index))
    }

    /**
     * Clearing the highlight leaves the fragment unchanged.
     */
    @Override
    override fun onHighlightClear(chart: Chart) = Unit
}
