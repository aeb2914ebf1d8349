/*
 * Finds the entry whose y value is closest to the highlight's y, ignoring x. It scans every data
 * set and returns null when there are no entries.
 */
package com.quaroza.chart.utils

import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.renderer.ChartRenderer

class YClosestEntryToHighlightAlgorithm : IClosestEntryToHighlightAlgorithm {

    override fun <T : IEntry> findClosestEntry(renderer: ChartRenderer<T>, highlight: Highlight): IEntry? {
        val yValue = renderer.pos2valueY(highlight.y)
        var distanceY = Float.MAX_VALUE
        var closestEntry: IEntry? = null
        renderer.data.dataSets.forEach {
            (0 until it.dataCount).forEach {
                i ->
                val entry = it.getOrNull(i)
                if (entry != null) {
                    val dis = Math.abs(yValue - entry.y)
                    // Because of <=, a tie goes to the entry scanned later.
                    if (dis <= distanceY) {
                        // The distance is narrowed to Float so it can be stored in distanceY.
                        distanceY = dis.toFloat()
                        closestEntry = entry
                    }
                }
            }
        }
        return closestEntry
    }

}
