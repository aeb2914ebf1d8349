/*
 * Finds the entry nearest to a highlight by straight-line distance in value space. It scans every
 * entry of every data set and keeps the best one within maxDistance.
 */
package com.quaroza.chart.utils

import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.renderer.ChartRenderer

class DistanceClosestEntryToHighlightAlgorithm(val maxDistance: Double = Double.MAX_VALUE) : IClosestEntryToHighlightAlgorithm {
    override fun <T : IEntry> findClosestEntry(renderer: ChartRenderer<T>, highlight: Highlight): IEntry? {
        val xy = renderer.pos2ValueXY(floatArrayOf(highlight.x, highlight.y))
        // Shrinks to each new best, so only entries no farther than the current best can replace
        // it; null if none lie within maxDistance.
        var maxDistanceTemp = maxDistance
        var closestEntry: IEntry? = null

        renderer.data.dataSets.forEach {
            (0 until it.dataCount).forEach {
                i ->
                val entry = it.getOrNull(i)
                if (entry != null) {
                    // Example: a touch mapped to (2,3) and an entry at (5,7) give distance 5.
                    val distance = Math.sqrt((xy.x - entry.x).toDouble() * (xy.x - entry.x) + (xy.y - entry.y) * (xy.y - entry.y))
                    // Because of <=, a tie goes to the entry scanned later.
                    if (distance <= maxDistanceTemp) {
                        maxDistanceTemp = distance
                        closestEntry = entry
                    }
                }
            }
        }
        return closestEntry
    }

}
