/*
 * Keeps the fragment's P&L card in step with the chart highlight, passing myRatio and otherRatio
 * at the highlighted index, or the last of each when cleared.
 */
package com.quaroza.stock.pnl

import com.quaroza.chart.Chart
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.listener.ChartHighlightChangedListener
import com.quaroza.chart.renderer.LineChartRenderer

class PnlHighlightListener(val lineChartRenderer: LineChartRenderer, val fragment: PnlAccountAnalysisFragment) : ChartHighlightChangedListener{
    override fun onHighlightChanged(chart: Chart, x: Float, y: Float) {
        // Both lists share the entry's x as their index; a null list or an out-of-range index
        // gives null for that side only.
        val i = lineChartRenderer.getHighlightEntry(Highlight(x,y))?.x?.toInt() ?: -1
        fragment.updatePnlCard(fragment.myRatio?.getOrNull(i), fragment.otherRatio?.getOrNull(i))
    }

    override fun onHighlightClear(chart: Chart) {
        fragment.updatePnlCard(fragment.myRatio?.lastOrNull(), fragment.otherRatio?.lastOrNull())
    }
}
