/*
 * Prepares the finance summary's period-select dialog by seeding it with the holder's period
 * labels and the current selection. Its select callback becomes an update callback built from the
 * same holder, income beans, pie data, item and renderer, so a pick updates this holder's chart.
 */
package com.quaroza.stockdetail.ui.fragment

import com.quaroza.chart.data.PieEntry
import com.quaroza.chart.renderer.PieChartRenderer
import com.quaroza.kernel.data.IncomesBean
import com.quaroza.kernel.data.MainBusinessSummary
import com.quaroza.stock.ui.dialogs.PeriodSelectDialog

internal class FinanceSummaryViewHolderUpdatePeriodDialog(
        private val holder: CommonStockDetailFinanceFragment.FinanceSummaryViewHolder,
        private val incomeBeans: List<IncomesBean>?,
        private val pieData: MutableList<PieEntry>,
        private val item: MainBusinessSummary,
        private val pieChartRenderer: PieChartRenderer<PieEntry>,
) : Function1<PeriodSelectDialog<String>, Unit> {
    override fun invoke(dialog: PeriodSelectDialog<String>) {
        // curPeriod marks the preselected entry among the periodAdapterData labels.
        dialog.init(holder.periodAdapterData, holder.curPeriod)
        dialog.onPeriodSelect(FinanceSummaryViewHolderUpdatePeriodCallback(holder, incomeBeans, pieData, item, pieChartRenderer))
    }
}
