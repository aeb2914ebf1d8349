/*
 * Fills the fundamentals table for a forex quote straight from the contract's own string fields,
 * without calling a parent fillData. Empty bid, ask, open and previous-close values become "--"
 * through legalValue. Month high and month low are parsed and reformatted at the contract's
 * maxScale. fill2Text runs once every value is in place, getTableContentKey fixes the key lists,
 * and the index-explain entry is turned off.
 */
package com.quaroza.stockdetail.ui.widget.fundamentpresenter

import android.content.Context
import android.text.TextUtils

import base.stock.tools.NumberUtil

import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.stockdetail.R

class ForexDetailFundamentalPresenter(contract: StockDetail, context: Context) : AbStockFundamentalPresenter<StockDetail>(contract, context) {
    override fun fillData(expand: Boolean, isPro: Boolean) {
        // High and low are stored as given, without the "--" substitution applied to the next four
        // fields.
        valueMap[R.string.common_high] = contract.highString
        valueMap[R.string.common_low] = contract.lowString
        valueMap[R.string.common_bid_price_1] = legalValue(contract.bidPriceString)
        valueMap[R.string.common_open] = legalValue(contract.openString)
        valueMap[R.string.common_prev_close] = legalValue(contract.preCloseString)
        valueMap[R.string.common_ask_price_2] = legalValue(contract.askPriceString)
        valueMap[R.string.common_month_high] = if (contract.monthHigh.isNullOrEmpty()) "--" else NumberUtil.formatPrice(contract.monthHigh.toDouble(), contract.maxScale, contract.maxScale)
        valueMap[R.string.common_month_low] = if (contract.monthLow.isNullOrEmpty()) "--" else NumberUtil.formatPrice(contract.monthLow.toDouble(), contract.maxScale, contract.maxScale)

        fill2Text(isPro)
    }

    /**
     * The pro list has 9 entries, the last of which is 0; the non-pro list has 8 keys.
     */
    override fun getTableContentKey(isPro: Boolean): IntArray {
        return if (isPro)
            intArrayOf(
                R.string.common_high, R.string.common_open, R.string.common_bid_price_1,
                R.string.common_low, R.string.common_prev_close, R.string.common_ask_price_2,
                R.string.common_month_high, R.string.common_month_low, 0
            ) else intArrayOf(
            R.string.common_open, R.string.common_bid_price_1,
            R.string.common_prev_close, R.string.common_ask_price_2, R.string.common_high,
            R.string.common_month_high, R.string.common_low, R.string.common_month_low
        )
    }

    /**
     * Maps both null and "" to "--", so the !! only ever sees a non-empty string.
     */
    private fun legalValue(value: String?): String {
        return if (TextUtils.isEmpty(value)) "--" else value!!
    }

    /**
     * Always false for forex.
     */
    override fun showIndexExplain(): Boolean {
        return false
    }
}
