/*
 * Fills the floating marker for a sentiment chart whose x values are indices into sentiment.items,
 * adding the item's date and the call-to-put text with the ratio at two decimals, both formatted
 * by the fragment.
 */
package com.quaroza.option.ui

import base.stock.tools.NumberUtil

import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.quote.data.Sentiment

class SentimentMarkerRenderer(private val sentiment: Sentiment, private val fragment: OptionAnalysisFragment, colors: IntArray,
                              shapes: Array<out Shape?>) : FloatMarkerHighlightRenderer(colors, shapes) {
    override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
        // x is truncated toward zero, so 2.9 reads item 2; the ?. calls skip the marker only for
        // null items or a null element.
        val i = touchPointValue.x.toInt()
        sentiment.items?.get(i)?.let {
            lines += fragment.formatDate(it.time)
            lines += fragment.getCall2PutText() + ":" + NumberUtil.formatNumber(fragment.getRatio(it.ratio), 2)
        }
    }
}
