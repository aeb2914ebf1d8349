/*
 * Passes the chart combo and button container to the portrait base holder and reports holder type
 * 3. A null chartCombo throws on construction because of the !! assertion.
 */
package com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter

import android.view.ViewGroup

import com.quaroza.quotechart.AbsChartPeriodHolderPortrait
import com.quaroza.quotechart.TimeCandleChartCombo

/**
 *  AStock的周期按钮控制器。
 */

class AStockChartPeriodHolderPortrait(chartCombo: TimeCandleChartCombo?, btnsView: ViewGroup) : AbsChartPeriodHolderPortrait(chartCombo!!, btnsView) {
    override val holderType: Int get() = 3
}
