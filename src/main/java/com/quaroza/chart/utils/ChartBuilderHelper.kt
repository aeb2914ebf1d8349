/*
 * Builds a line chart from the given data sets. All sets go into one Data, which feeds a
 * LineChartRenderer. The renderer gets a left Y label renderer and an X label renderer and is then
 * installed on the chart.
 */
package com.quaroza.chart.utils

import com.quaroza.chart.Chart
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.interfaces.IValueFormatter
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.labelrenderer.LeftYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer

object ChartBuilderHelper {
    fun makeLineChart(lineChart: Chart,
                      xLabelFormatter: IValueFormatter,
                      labelCount: Int,
                      yLabelFormatter: IValueFormatter,
                      vararg dataSet: DataSet<Entry>) {
        val data = Data<Entry>()
        for (eachSet in dataSet) {
            data.add(eachSet)
        }
        val renderer = LineChartRenderer(data)
        // labelCount only affects the Y axis labels; the X label renderer is given just its
        // formatter.
        renderer.addLabelRenderer(LeftYLabelRenderer(labelCount, yLabelFormatter))
        renderer.addLabelRenderer(XLabelRenderer(xLabelFormatter))
        lineChart.setChartRenderer(renderer)
    }
}
