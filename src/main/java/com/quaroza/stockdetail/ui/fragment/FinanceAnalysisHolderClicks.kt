package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.text.TextUtils
import base.stock.tools.ResourceUtil
import com.google.android.material.bottomsheet.SimpleBottomDialog
import com.quaroza.StockDetailNavigations
import com.quaroza.kernel.data.quote.fundamental.FinanceTableSheet
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.fragment.viewHolder.AbsFinanceHolder

/** The finance-analysis card's title question mark: the notes on the financial data. */
internal class AnalysisDescClick(private val holder: AbsFinanceHolder) : () -> Unit {
    override fun invoke() {
        SimpleBottomDialog.newInstance {
            subTitleAlign = android.view.View.TEXT_ALIGNMENT_TEXT_START
            subTitle = ResourceUtil.getString(R.string.mobile_comm_common_notes_financial_data)
        }.show(holder.frag.childFragmentManager, "Note")
    }
}

/** The finance-analysis card's detail arrow: the full finance page of the sheet's type. */
internal class AnalysisDetailClick(private val fragment: CommonStockDetailFinanceFragment) : (Context, FinanceTableSheet) -> Unit {
    override fun invoke(context: Context, sheet: FinanceTableSheet) {
        if (!TextUtils.isEmpty(sheet.type)) {
            StockDetailNavigations.startStockFinancePage(context, fragment.contract, sheet.type)
            TrackUtils.onAppBehavior("标的详情页", "公司Tab-财务-财务分析二级页btn")
        }
    }
}

/** The finance-analysis card's share button. */
internal object AnalysisShareClick : (FinanceTableSheet) -> Unit {
    override fun invoke(sheet: FinanceTableSheet) {
        TrackUtils.onAppBehavior("标的详情页", "财务分析分享")
    }
}

/** An index picked on the finance-analysis card: its exposure is reported under the card's tab. */
internal class AnalysisIndexClick(private val fragment: CommonStockDetailFinanceFragment) : (Int) -> Unit {
    override fun invoke(position: Int) {
        ContractTrackUtils.onImpressionExposure("标的详情页-公司", fragment.analysisTab, fragment.contract)
    }
}
