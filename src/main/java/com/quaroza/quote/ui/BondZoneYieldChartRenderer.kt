/*
 * Draws highlight lines for a line chart only at a real data point, by mapping the highlight
 * position to a point index in the first data set.
 */
package com.quaroza.quote.ui

import android.graphics.Canvas
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.Entry
import com.quaroza.chart.renderer.LineChartRenderer

internal class BondZoneYieldChartRenderer(data: Data<Entry>) :
    LineChartRenderer(data) {

    @Override
    override fun onDrawHighlight(canvas: Canvas) {
        if (highlight != null && data.dataSets.isNotEmpty()) {
            val x = highlight!!.x
            val y: Float = highlight!!.y
            val validPointXY = pos2ValueXY(floatArrayOf(x, y))
            // The converted x is rounded half up by adding 0.5 and truncating, e.g. 2.6 gives 3;
            // an index outside the first data set yields null and nothing is drawn.
            val entry: Entry? = data.dataSets.getOrNull(0)?.getOrNull((validPointXY.x + 0.5f).toInt()) as? Entry
            entry?.let { entry ->
                highlightLineRenderers.forEach {
                    it.onDraw(canvas, highlight, entry)
                }
            }

        }
    }

}
