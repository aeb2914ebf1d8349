/*
 * Fills the floating marker for a touched point on an IV chart with a strike line, then the call
 * IV and put IV taken from the two entry lists at the same x.
 */
package com.quaroza.option.ui

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil

import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.stockdetail.R

class IvMarkerRenderer(
        private val lineEntriesCall: List<Entry>,
        private val lineEntriesPut: List<Entry>,
        private val fragment: OptionAnalysisFragment, colors: IntArray,
        shapes: Array<out Shape?>) : FloatMarkerHighlightRenderer(colors, shapes) {
    override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
        val x = touchPointValue.x
        // Matching uses exact float equality on x and keeps the first hit, so a list with no entry
        // at exactly this x adds no line.
        val callEntry = lineEntriesCall.find { it.x == touchPointValue.x }
        val putEntry = lineEntriesPut.find { it.x == touchPointValue.x }
        // The strike line is always added, and stockDetail must be non-null here.
        lines += ResourceUtil.getString(R.string.common_strike) + " : " + fragment.stockDetail!!.formatPrice(x.toDouble())
        // Each y is rendered as a percentage by NumberUtil; when both exist, the call line always
        // comes before the put line.
        callEntry?.y?.let {
            lines += "Call IV:" + NumberUtil.doubleToPercentageString(it)
        }

        putEntry?.y?.let {
            lines += "Put IV:" + NumberUtil.doubleToPercentageString(it)
        }
    }

}
