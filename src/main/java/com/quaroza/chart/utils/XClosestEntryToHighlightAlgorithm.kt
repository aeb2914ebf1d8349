/*
 * Finds the entry whose x value is closest to the highlight's x, ignoring y. It scans every data
 * set and returns null when there are no entries.
 */
package com.quaroza.chart.utils

import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.renderer.ChartRenderer

class XClosestEntryToHighlightAlgorithm : IClosestEntryToHighlightAlgorithm {

    override fun <T : IEntry> findClosestEntry(renderer: ChartRenderer<T>, highlight: Highlight): IEntry? {
        val xValue = renderer.pos2valueX(highlight.x)
        var distanceX = Float.MAX_VALUE
        var closestEntry: IEntry? = null
        renderer.data.dataSets.forEach {
            (0 until it.dataCount).forEach {
                i ->
                val entry = it.getOrNull(i)
                if (entry != null) {
                    // Only horizontal distance counts, so entries at any height compete equally.
                    val xDistance = Math.abs(xValue - entry.x)
                    // Because of <=, a tie goes to the later entry, for example the same x in a
                    // later data set.
                    if (xDistance <= distanceX) {
                        distanceX = xDistance
                        closestEntry = entry
                    }
                }
            }
        }
        return closestEntry
    }

}
