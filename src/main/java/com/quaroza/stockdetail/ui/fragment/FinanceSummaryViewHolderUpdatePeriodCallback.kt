/*
 * Runs when a period is chosen in the summary's period dialog. It updates the holder's current
 * period text, index and saved year-period. It then persists the choice in QuotePrefs, recomputes
 * the chart and closes the popup.
 */
package com.quaroza.stockdetail.ui.fragment

import com.quaroza.chart.data.PieEntry
import com.quaroza.chart.renderer.PieChartRenderer
import com.quaroza.kernel.data.IncomesBean
import com.quaroza.kernel.data.MainBusinessSummary
import com.quaroza.quote.QuotePrefs

internal class FinanceSummaryViewHolderUpdatePeriodCallback(
        private val holder: CommonStockDetailFinanceFragment.FinanceSummaryViewHolder,
        private val incomeBeans: List<IncomesBean>?,
        private val pieData: MutableList<PieEntry>,
        private val item: MainBusinessSummary,
        private val pieChartRenderer: PieChartRenderer<PieEntry>,
) : Function2<Int, String, Unit> {
    override fun invoke(index: Int, txt: String) {
        holder.curPeriod = txt
        // The index is found by text, so duplicate labels resolve to the first match and an
        // unknown text gives -1.
        holder.curPeriodIndex = holder.periodAdapterData.indexOf(holder.curPeriod)
        holder.txtPeriod.text = holder.curPeriod
        // A null incomeBeans leaves savedPeriod null; otherwise index must lie within the list or
        // get throws.
        holder.savedPeriod = incomeBeans?.get(index)?.toYearPeriod()
        //保存一年中所选季度
        QuotePrefs.setMainBusinessPeriod(incomeBeans?.get(index)?.toYearPeriod())
        //更新数据
        holder.updateChartData(pieData, item, pieChartRenderer)
        holder.periodPop?.dismiss()
    }
}
