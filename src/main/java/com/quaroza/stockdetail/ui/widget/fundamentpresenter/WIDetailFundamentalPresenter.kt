/*
 * Fills the fundamentals table for a WIDetail contract, picking rows by whether the contract is a
 * WAR and whether the full (pro) layout is used. getTableContentKey returns the ordered label
 * resource ids, and fillData writes a display string for each label into valueMap before calling
 * fill2Text. Unlike the UK presenter, fillData here does not call the superclass, so every value
 * comes from the contract's own string getters. Tapping the index explanation opens the explain
 * page for this contract, passing 7.
 */
package com.quaroza.stockdetail.ui.widget.fundamentpresenter

import android.content.Context

import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stockdetail.R

class WIDetailFundamentalPresenter(contract: WIDetail, context: Context) : AbStockFundamentalPresenter<WIDetail>(contract, context) {
    override fun onClickIndexExplain() {
        Navigations.startIndexExplainPage(context, contract, 7)
    }

    override fun getTableContentKey(isPro: Boolean): IntArray {
        // Both full layouts have 21 entries and share their first eleven. At positions 12 and 15,
        // the non-WAR list has call price and before-call level where the WAR list has effective
        // leverage and implied volatility. The non-WAR list also drops delta, moves leverage ratio
        // one cell earlier and fills the freed cell with 0.
        return if (isPro) {
            if (contract.isWAR) {
                intArrayOf(R.string.common_high, R.string.common_open, R.string.mobile_comm_common_volume,
                        R.string.common_low, R.string.common_prev_close,
                        R.string.common_to, R.string.mobile_comm_common_type, R.string.common_expiry_date__1,
                        R.string.common_strike, R.string.common_per_lot, R.string.common_ltd_1, R.string.common_eff_leverage,
                        R.string.common_os_ratio, R.string.common_prem, R.string.common_iv_1, R.string.common_entitlement_price, R.string.common_entitlement_ratio,
                        R.string.common_itm_otm, R.string.common_delta_1, R.string.common_leverage_ratio, R.string.common_breakeven_point)
            } else {
                intArrayOf(R.string.common_high, R.string.common_open, R.string.mobile_comm_common_volume,
                        R.string.common_low, R.string.common_prev_close,
                        R.string.common_to, R.string.mobile_comm_common_type, R.string.common_expiry_date__1,
                        R.string.common_strike, R.string.common_per_lot, R.string.common_ltd_1, R.string.common_call_price,
                        R.string.common_os_ratio, R.string.common_prem, R.string.common_before_call_level, R.string.common_entitlement_price, R.string.common_entitlement_ratio,
                        R.string.common_itm_otm, R.string.common_leverage_ratio, 0, R.string.common_breakeven_point)
            }
        } else {
            // The compact layout lists the same eight keys for WAR and non-WAR contracts.
            if (contract.isWAR) {
                intArrayOf(R.string.common_open, R.string.mobile_comm_common_volume,
                        R.string.common_prev_close, R.string.common_to,
                        R.string.common_high, R.string.common_expiry_date__1, R.string.common_low,
                        R.string.common_strike)
            } else {
                intArrayOf(R.string.common_open, R.string.mobile_comm_common_volume,
                        R.string.common_prev_close, R.string.common_to,
                        R.string.common_high, R.string.common_expiry_date__1, R.string.common_low,
                        R.string.common_strike)
            }
        }
    }

    /**
     * Values are put for every label regardless of isPro. This includes keys missing from the
     * chosen layout, such as call price for a WAR.
     */
    override fun fillData(expand: Boolean, isPro: Boolean) {
        valueMap.put(R.string.common_high, contract.highString)
        valueMap.put(R.string.common_low, contract.lowString)
        valueMap.put(R.string.common_open, contract.openString)
        valueMap.put(R.string.common_prev_close, contract.preCloseString)
        valueMap.put(R.string.mobile_comm_common_volume, contract.turnoverVolumeString)
        valueMap.put(R.string.common_to, contract.turnoverAmountString)

        // Delta is stored only for WAR contracts, matching the full WAR layout, which is the only
        // list containing it.
        if (contract.isWAR) {
            valueMap.put(R.string.common_delta_1, contract.deltaString)
        }
        valueMap.put(R.string.common_expiry_date__1, contract.expiry)
        valueMap.put(R.string.common_ltd_1, contract.lastTradingDateString)
        valueMap.put(R.string.mobile_comm_common_type, contract.getWITypeString())
        // lotSize is converted with toString, while the other entries use the contract's
        // preformatted strings.
        valueMap.put(R.string.common_per_lot, contract.lotSize.toString())
        valueMap.put(R.string.common_strike, contract.strikeText)
        valueMap.put(R.string.common_eff_leverage, contract.effectiveGearingString)
        valueMap.put(R.string.common_call_price, contract.callPriceString)
        valueMap.put(R.string.common_prem, contract.premiumString)
        valueMap.put(R.string.common_breakeven_point, contract.breakEvenPointString)
        valueMap.put(R.string.common_entitlement_ratio, contract.entitlementRatioString)
        valueMap.put(R.string.common_itm_otm, contract.inOutPriceString)
        valueMap.put(R.string.common_entitlement_price, contract.entitlementPriceString)
        valueMap.put(R.string.common_os_ratio, contract.osString)
        valueMap.put(R.string.common_iv_1, contract.ivString)
        valueMap.put(R.string.common_before_call_level, contract.beforeCallLevelString)
        valueMap.put(R.string.common_leverage_ratio, contract.gearingString)
        // Runs after all puts, so it sees every value written above.
        fill2Text(isPro)
    }
}
