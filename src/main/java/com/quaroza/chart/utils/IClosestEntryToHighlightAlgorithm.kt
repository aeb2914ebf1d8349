/*
 * Picks which entry a highlight refers to, or null if there is none.
 */
package com.quaroza.chart.utils

import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.renderer.ChartRenderer

interface IClosestEntryToHighlightAlgorithm {
    fun <T : IEntry> findClosestEntry(renderer: ChartRenderer<T>, highlight: Highlight): IEntry?
}
