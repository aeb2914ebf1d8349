/*
 * Sets up a finance holder as the financial-analysis card. It binds the holder to the fragment's
 * analysis layout, lists eight ratio rows, restores the stored period and attaches click and share
 * handlers. Because requireView is called, the fragment's view must already exist when this runs.
 */
package com.quaroza.stockdetail.ui.fragment

import com.quaroza.quote.QuotePrefs
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.fragment.viewHolder.AbsFinanceHolder

internal class FinanceAnalysisHolderSetup (private val fragment : CommonStockDetailFinanceFragment): (AbsFinanceHolder)-> Unit{
    override fun invoke(holder: AbsFinanceHolder) {
        holder.apply {
        indexType = 1 // 1.财务分析 2.利润表
        itemView = fragment.requireView().findViewById(R.id.layout_analysis)
        frag = fragment
        stockDetail = fragment.stockDetail
        indexes = listOf(
            R.string.mobile_comm_common_eps, // 每股收益
            R.string.common_bvps, // bvps 每股净资产
            R.string.common_current_ratio, // 流动比率
            R.string.common_quick_ratio, // 速动比率
            R.string.common_roe, // roe
            R.string.common_roa, // roa
            R.string.common_gross_margin, // 毛利率
            R.string.common_ni_margin // 净利率
        )
        periodId = QuotePrefs.getFinanceAnalysisPeriodId()
        // The period the user picks later is written back to the same preference, so the next
        // setup restores it.
        onPeriodSelect = QuotePrefs::setFinanceAnalysisPeriodId
        onDescClick(AnalysisDescClick(this))
        onDetailClick(AnalysisDetailClick(fragment))
        onShare(AnalysisShareClick)
        onIndexClick(AnalysisIndexClick(fragment))
        }
    }
}
