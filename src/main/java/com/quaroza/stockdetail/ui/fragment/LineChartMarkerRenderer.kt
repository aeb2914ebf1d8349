/*
 * Fills the floating marker for a touched point with the x label and then one line per series.
 * Each series line shows that series' y value as a percentage at the same index.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.tools.NumberUtil

import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer

internal class LineChartMarkerRenderer(
    private val xVal: ArrayList<String>,
    private val lineCount: Int,
    private val dataSets: ArrayList<DataSet<Entry>>,
    private val yLabelName: ArrayList<String>
) : FloatMarkerHighlightRenderer() {
    override fun refreshContent(
        touchPoint: Highlight,
        touchPointValue: IEntry,
        lines: MutableList<in CharSequence>
    ) {
        // The entry's x is truncated to an int and used as a shared index into xVal and every data
        // set.
        val index = touchPointValue.x.toInt()
        val xValLabel = xVal[index]
        lines.add(xValLabel)

        // Both dataSets and yLabelName must have at least lineCount items.
        for (i in 0 until lineCount) {
            val set = dataSets[i]
            // The loop stops at the first series that has no entry at this index, so all later
            // series are left out too.
            val entry = set.getOrNull(index) ?: break
            val yLabel = yLabelName[i]
            // Two leading spaces separate the series label from the value, which has two decimal
            // places and a percent sign.
            val label = "  ${NumberUtil.formatNumber(entry.y, 2)}%"
            lines.add(yLabel + label)
        }
    }
}
