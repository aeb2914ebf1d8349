/*
 * Feeds a data table's rows and titles into the holder's combined chart with four parallel color
 * and shape lists; a null table still makes the call, with null rows and titles.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.tools.ResourceUtil
import com.quaroza.chart.legend.Shape
import com.quaroza.kernel.data.quote.fundamental.DataTable
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.fragment.viewHolder.AbsFinanceHolder

private class BalanceChartRenderer(private val holder: AbsFinanceHolder) :
  Function1<DataTable?, Unit> {
  override fun invoke(table: DataTable?) {
    // Position 0 is a placeholder; positions 1 to 3 match the legend's colors and shapes for
    // titles 1 to 3.
    val colors = arrayListOf<Int>()
    colors.add(0)
    colors.add(ResourceUtil.getColor(R.color.chart_color_5))
    colors.add(ResourceUtil.getColor(R.color.chart_color_7))
    colors.add(ResourceUtil.getColor(R.color.line_chart_finance_tab))

    val shapes = arrayListOf<Shape?>()
    shapes.add(null)
    shapes.add(Shape.RECT)
    shapes.add(Shape.RECT)
    shapes.add(Shape.LINE)

    holder.renderUsFinanceChart(
        holder.combinedChart,
        table?.data,
        table?.titles,
        colors,
        shapes
    )
  }
}
