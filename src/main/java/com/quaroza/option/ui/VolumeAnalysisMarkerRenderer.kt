/*
 * Fills the floating marker for a volume-analysis chart whose x values index volumeAnalysis.items,
 * adding the item's date and then its openInt and volume as unit-scaled numbers.
 */
package com.quaroza.option.ui

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil

import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.quote.data.VolumeAnalysis
import com.quaroza.stockdetail.R

class VolumeAnalysisMarkerRenderer(private val volumeAnalysis: VolumeAnalysis, private val fragment: OptionAnalysisFragment, colors: IntArray,
                         shapes: Array<out Shape?>) : FloatMarkerHighlightRenderer(colors, shapes) {
    override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
        // Truncating x toward zero means 4.6 reads item 4; no lines are added when items or that
        // element is null.
        val i = touchPointValue.x.toInt()
        volumeAnalysis.items?.get(i)?.let {
            lines += fragment.formatDate(it.time)
            // A null openInt or volume is shown as 0 instead of being skipped, so each found item
            // always yields three lines.
            lines += ResourceUtil.getString(R.string.common_unclosed) + ":" + NumberUtil.doubleBigToStringWithUnit(it.openInt?.toDouble() ?: 0.0, true)
            lines += ResourceUtil.getString(R.string.common_vol) + ":" + NumberUtil.doubleBigToStringWithUnit(it.volume?.toDouble() ?: 0.0, true)
        }
    }

}
