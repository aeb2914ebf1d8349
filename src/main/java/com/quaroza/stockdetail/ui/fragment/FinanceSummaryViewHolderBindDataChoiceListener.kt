/*
 * Handles the business/region switch in the main-business summary. The holder recomputes the
 * period and chart data, and the pie chart is then reset. The renderer is reattached only when
 * slices exist, and the switch is logged.
 */
package com.quaroza.stockdetail.ui.fragment

import com.quaroza.chart.data.PieEntry
import com.quaroza.chart.renderer.PieChartRenderer
import com.quaroza.kernel.data.MainBusinessSummary
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.widget.SingleChoiceView
import kotlin.jvm.internal.Ref

internal class FinanceSummaryViewHolderBindDataChoiceListener(
        private val holder: CommonStockDetailFinanceFragment.FinanceSummaryViewHolder,
        private val item: MainBusinessSummary,
        private val pieData: MutableList<PieEntry>,
        private val pieChartRenderer: PieChartRenderer<PieEntry>,
        private val sumValue: Ref.DoubleRef,
) : SingleChoiceView.OnChoiceChangedListener {
    override fun onChoiceChanged(pos: Int, byUser: Boolean) {
        holder.updatePeriod(item, pieData, pieChartRenderer)
        // The new total is written into the shared DoubleRef, so code that holds the same
        // reference sees the updated sum.
        sumValue.element = holder.updateChartData(pieData, item, pieChartRenderer)
        holder.pieChart.reset()
        // With no entries, the chart stays reset and no renderer is set on it.
        if (pieData.isNotEmpty()) {
            holder.pieChart.setChartRenderer(pieChartRenderer)
        }

        // Position 0 is logged as the business button, and any other position is logged as the
        // region button.
        if (pos == 0) {
            TrackUtils.onAppBehavior("标的详情页", "公司Tab-财务-主营构成-业务btn")
        } else {
            TrackUtils.onAppBehavior("标的详情页", "公司Tab-财务-主营构成-地区btn")
        }
    }
}
