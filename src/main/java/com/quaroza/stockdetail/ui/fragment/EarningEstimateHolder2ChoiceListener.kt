/*
 * Handles a tab change on the earnings-estimate holder by logging the chosen tab, switching the
 * holder's indicator and then reloading the estimates.
 */
package com.quaroza.stockdetail.ui.fragment

import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.widget.SingleChoiceView

internal class EarningEstimateHolder2ChoiceListener(
        private val holder: CommonStockDetailFinanceFragment.EarningEstimateHolder2,
) : SingleChoiceView.OnChoiceChangedListener {
    override fun onChoiceChanged(pos: Int, byUser: Boolean) {
        TrackUtils.onActionClick("个股页-财务Tab", when (pos) {
            0 -> "财务预测-EPSTab"
            1 -> "财务预测-RevenueTab"
            else -> "财务预测-EBITTab"
        })
        // pos indexes indicatorIds directly, so the tab order must match that list; any pos beyond
        // 1 is logged as the EBIT tab.
        holder.curIndicatorId = holder.indicatorIds[pos]
        holder.requestEarningEstimate()
    }
}
