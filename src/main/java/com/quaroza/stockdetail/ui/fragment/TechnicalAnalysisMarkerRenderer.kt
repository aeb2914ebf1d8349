/*
 * For a touched point on the candle chart, the floating marker shows only that candle's date.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.tools.TimeUtil

import com.quaroza.chart.data.CandleEntry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer

class TechnicalAnalysisMarkerRenderer(
    private val candleData2: List<CandleEntry>
) : FloatMarkerHighlightRenderer() {

    override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
        // x indexes candleData2 without a check, so a touch beyond its range throws rather than
        // showing nothing.
        val time = TimeUtil.toDate(candleData2[touchPointValue.x.toInt()].date)
        lines.add(time)
    }

}
