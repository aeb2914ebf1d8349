/*
 * Maps the highlight x to the nearest whole index in the first data set only.
 */
package com.quaroza.chart.utils

import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.renderer.ChartRenderer

class SimpleClosestEntryToHighlightAlgorithm : IClosestEntryToHighlightAlgorithm {

    override fun <T : IEntry> findClosestEntry(renderer: ChartRenderer<T>, highlight: Highlight): IEntry? {
        val xy = renderer.pos2ValueXY(floatArrayOf(highlight.x, highlight.y))
        // Example: x 2.6 plus 0.5 truncates to index 3; out-of-range indices give null.
        return renderer.data.dataSets[0].getOrNull((xy.x + 0.5f).toInt())
    }
}
