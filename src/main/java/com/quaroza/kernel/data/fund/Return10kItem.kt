/*
 * Mutable daily yield record whose getters format the date with dashes through TimeUtil and pass 4
 * to each NumberUtil formatter for the yields and NAV.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil
import base.stock.tools.TimeUtil

class Return10kItem {
    var date: Long = 0
    /**
     * The three yield figures start as NaN, while nav starts at 0.0.
     */
    var tenThousandYield: Double = Double.NaN
    var sevenDayAnnualYield: Double = Double.NaN
    var invest10kAvgReturn: Double = Double.NaN
    var nav: Double = 0.0

    fun getDateString(): String {
        return TimeUtil.toDateWithDash(date)
    }

    fun get7DayAnnualizedString(): String {
        return NumberUtil.doubleToSignPercentageString(sevenDayAnnualYield, 4)
    }

    fun getNavString(): String = NumberUtil.formatNumber(nav, 4)

    fun get10kReturnString(): String = NumberUtil.formatNumber(tenThousandYield, 4, 4)

    fun get10kAvgReturnString(): String = NumberUtil.formatPriceWithSign(invest10kAvgReturn, 4, 4)
}
