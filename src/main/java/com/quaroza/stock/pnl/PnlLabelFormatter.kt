/*
 * Returns the label at the highlighted entry's x index in xVals, or null for a missing entry or an
 * out-of-range index.
 */
package com.quaroza.stock.pnl

import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.renderer.highlightRenderer.XLabelHighlightRenderer

class PnlLabelFormatter(val xVals: List<String>) : XLabelHighlightRenderer.ILabelFormatter{
    override fun format(renderer: XLabelHighlightRenderer, highlight: Highlight?, entry: IEntry?): String? {
        return xVals.getOrNull(entry?.x?.toInt() ?: -1)
    }
}
