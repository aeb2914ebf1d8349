/*
 * Immutable dividend record with display helpers; every field has a default, so it can be built
 * from partial data.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil
import base.stock.tools.TimeUtil

data class Dividend(
        val currency: String = "",
        val rate: Double = 0.0,
        val payDate: Long = 0,
        val executeDate: Long = 0
) {

    fun getExecuteDateString(): String {
        return TimeUtil.toDate(executeDate)
    }

    /**
     * A zero payDate counts as unset and is shown as "--". executeDate has no such guard.
     */
    fun getPayDateString(): String {
        return if (payDate == 0L) "--" else TimeUtil.toDate(payDate)
    }

    fun getRateString(): String {
        return "${NumberUtil.formatNumber(rate, 4, 4, true)} $currency"
    }
}
