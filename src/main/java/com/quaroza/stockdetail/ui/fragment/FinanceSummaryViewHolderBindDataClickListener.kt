/*
 * Handles taps on the main-business pie chart. The tapped slice is selected and redrawn. Then the
 * list row with the same name is checked, or unchecked if it was already checked. Move and release
 * events do nothing.
 */
package com.quaroza.stockdetail.ui.fragment

import com.quaroza.chart.data.PieEntry
import com.quaroza.chart.listener.ChartOnClickListener
import com.quaroza.chart.renderer.PieChartRenderer

internal class FinanceSummaryViewHolderBindDataClickListener(
        private val pieChartRenderer: PieChartRenderer<PieEntry>,
        private val holder: CommonStockDetailFinanceFragment.FinanceSummaryViewHolder,
) : ChartOnClickListener {
    override fun onTouchMove(x: Float, y: Float) {

    }

    override fun onClick(x: Float, mappedValue: Float) {
        // x is truncated to an Int and used as a slice index; the same index reads pieChartData
        // below.
        pieChartRenderer.selectSlice(x.toInt())
        holder.pieChart.invalidate()

        // Rows are matched by name, so select is -1 when no row shares the slice's name.
        var select: Int = holder.listData.indexOfFirst {
            it.name == holder.pieChartData[x.toInt()].name
        }
        // Tapping the row that is already checked unchecks it, and any other row becomes checked.
        holder.listSummaryDetail.setItemChecked(select, select != holder.listSummaryDetail.checkedItemPosition)
        holder.lastCheckedPosition = select
    }

    override fun onTouchUp() {

    }
}
