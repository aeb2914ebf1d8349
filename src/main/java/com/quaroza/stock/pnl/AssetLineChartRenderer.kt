package com.quaroza.stock.pnl

import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.renderer.LineChartRenderer

class AssetLineChartRenderer(set: DataSet<Entry>) : LineChartRenderer(set){
    override fun calcMinMax() {
        super.calcMinMax()
        // Pad the y range by 10% of its span on both sides
        val ex = (maxY - minY) * 0.1f
        // E.g. min 100, max 200 gives ex 10, so 90 to 210; a flat series gets no padding.
        maxY += ex
        minY -= ex
    }
}
