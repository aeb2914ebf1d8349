/*
 * Holds one ranked fund's figures and builds display text from them; both ratios default to NaN
 * when absent.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil

data class FundRankListItem(
    val symbol: String = "",
    val name: String = "",
    val periodReturn: Double = Double.NaN,
    val maxDrawDown: Double = Double.NaN
) {
    /**
     * Splitting "ABC.USD" on dots gives code "ABC" and currency "USD"; a symbol with no dot gives
     * an empty currency.
     */
    val currency: String
        get() {
            return symbol.split(".").getOrNull(1) ?: ""
        }

    val code: String
        get() {
            return symbol.split(".").getOrNull(0) ?: ""
        }

    val returnString: String
        get() {
            return NumberUtil.doubleToSignPercentageString(periodReturn)
        }

    val maxDrawDownString: String
        get() {
            return NumberUtil.doubleToSignPercentageString(maxDrawDown)
        }
}
