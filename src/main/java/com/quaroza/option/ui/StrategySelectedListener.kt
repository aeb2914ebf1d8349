/*
 * Handles the strategy picker's result. The dialog is dismissed in every case, and only a
 * selection goes on to be tracked, forwarded to the fragment and, unless the fragment shows PnL
 * only, saved to StockDetailUIPrefs.
 */
package com.quaroza.option.ui

import base.stock.data.contract.ContractLeg
import com.google.android.material.bottomsheet.BaseBottomDialog
import com.quaroza.kernel.data.quote.OptionComboStrategy
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stockdetail.StockDetailUIPrefs

/**
 * 策略选择回调
 **/
internal class StrategySelectedListener(
    private val dialog: BaseBottomDialog,
    private val fragment: OptionComboAnalysisFragment,
) : Function2<OptionComboStrategy?, Boolean, Unit> {
    override fun invoke(
        strategy: OptionComboStrategy?,
        selected: Boolean
    ) {
        dialog.dismissAllowingStateLoss()
        if (selected) {
            // Reads fragment.legs[0], so legs must be non-empty and hold a ContractLeg at index 0.
            TrackUtils.onActionDropDownSelection(
                "期权详情页",
                "选择策略",
                mapOf(
                    "selected_option_strategy" to strategy?.strategyKey,
                    "underlying_symbol" to (fragment.legs[0] as ContractLeg).symbol
                )
            )
            // A null strategy or key is passed on as an empty string.
            fragment.onSelectedStrategy(strategy?.key?:"",strategy?.strategyKey?:"")
            if (fragment.showPnlOnly.not()) {
                StockDetailUIPrefs.setComboAnalysisStrategy(strategy?.key)
            }
        }
    }
}
