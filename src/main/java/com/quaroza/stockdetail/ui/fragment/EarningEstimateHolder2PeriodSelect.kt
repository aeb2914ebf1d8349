/*
 * Applies a period picked from the dropdown to the earnings-estimate holder. It records the period
 * id, shows its label and logs quarterly versus annual. It then persists the choice in QuotePrefs
 * and reloads the estimates.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.tools.ResourceUtil
import com.quaroza.kernel.data.quote.EarningEstimatePeriod
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.QuotePrefs
import com.quaroza.stock.ui.widget.DropdownPopupWindow

internal class EarningEstimateHolder2PeriodSelect(
        private val holder: CommonStockDetailFinanceFragment.EarningEstimateHolder2,
) : Function1<DropdownPopupWindow.ItemData, Unit> {
    override fun invoke(it: DropdownPopupWindow.ItemData) {
        // The item's tag must be an Int or the cast throws; the same id is used as a string
        // resource id on the next line.
        holder.curPeriodId = it.tag as Int
        holder.txtPeriod.text = ResourceUtil.getString(holder.curPeriodId)
        TrackUtils.onActionClick("个股页-财务Tab", if (holder.curPeriodId == EarningEstimatePeriod.quarterly) "财务预测-季报" else "财务预测-年报")
        // The choice is stored as the key from getKeyByID rather than as the raw id.
        QuotePrefs.setEarningEstimatePeriod(EarningEstimatePeriod.getKeyByID(holder.curPeriodId))
        holder.requestEarningEstimate()
    }
}
