/*
 * Mutable dividend entry whose helpers format its two dates and its rate.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil
import base.stock.tools.TimeUtil

class DividendItem {
    var executeDate: Long = 0
    var payDate: Long = 0
    var rate: Double = 0.0
    var currency: String = ""

    fun getExecuteDateString(): String {
        return TimeUtil.toDate(executeDate)
    }

    fun getPayDateString(): String {
        return TimeUtil.toDate(payDate)
    }

    /**
     * Unlike Dividend, no space separates the rate from the currency, and a zero payDate is still
     * formatted.
     */
    fun getRateString(): String {
        return "${NumberUtil.formatNumber(rate, 4, 4, true)}$currency"
    }
}
