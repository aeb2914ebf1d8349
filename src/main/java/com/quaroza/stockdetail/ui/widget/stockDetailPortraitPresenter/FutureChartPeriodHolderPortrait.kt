/*
 * Period holder for futures charts. It keeps the parent's more-button behaviour and then records a
 * tracking event, tagged with the combo's contract, when the more button is clicked and when a
 * more-menu item is chosen.
 */
package com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter

import android.view.ViewGroup

import base.stock.data.ChartPeriod

import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.quotechart.AbsChartPeriodHolderPortrait
import com.quaroza.quotechart.TimeCandleChartCombo

class FutureChartPeriodHolderPortrait(chartCombo: TimeCandleChartCombo?, btnsView: ViewGroup) :
    AbsChartPeriodHolderPortrait(chartCombo!!, btnsView) {
    override val holderType: Int get() = 1

    override fun btnMoreOnclick() {
        super.btnMoreOnclick()
        ContractTrackUtils.onActionClick(
            "标的详情页",
            "图表时间维度More",
            chartCombo.contract
        )
    }

    override fun btnMoreItemOnclick(period: ChartPeriod?) {
        super.btnMoreItemOnclick(period)
        // The chosen period's text is sent as modelName, or an empty string when the period is
        // null.
        ContractTrackUtils.onActionDropDownSelection(
            "标的详情页",
            "图表时间维度More子选项",
            chartCombo.contract,
            mutableMapOf<String, Any>("modelName" to (period?.text ?: ""))
        )
    }

}
