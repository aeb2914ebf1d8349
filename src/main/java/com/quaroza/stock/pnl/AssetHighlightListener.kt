/*
 * Keeps the fragment's asset card in step with the chart highlight, showing the highlighted
 * point's history and falling back to the latest history when cleared.
 */
package com.quaroza.stock.pnl

import com.quaroza.chart.Chart
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.listener.ChartHighlightChangedListener
import com.quaroza.kernel.data.trade.AssetHistory

class AssetHighlightListener(private val lineChartRenderer: AssetLineChartRenderer, private val fragment: PnlAccountAnalysisFragment, private val assetHistories: List<AssetHistory>) : ChartHighlightChangedListener{
    override fun onHighlightChanged(chart: Chart, x: Float, y: Float) {
        // The entry's x value is its index into assetHistories; no entry gives -1, so null reaches
        // the card.
        val i = lineChartRenderer.getHighlightEntry(Highlight(x,y))?.x?.toInt() ?: -1
        fragment.updateAssetCard(assetHistories.getOrNull(i))
    }

    override fun onHighlightClear(chart: Chart) {
        fragment.updateAssetCard(assetHistories.lastOrNull())
    }
}
