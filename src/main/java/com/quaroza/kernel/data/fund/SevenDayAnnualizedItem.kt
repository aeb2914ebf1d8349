/*
 * One dated point of a seven-day annualized yield series, with the date shown in dash format and
 * the yield as signed percentage text.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil
import base.stock.tools.TimeUtil

class SevenDayAnnualizedItem {
    var sevenDayAnnualYield: Double = 0.0
    var date: Long = 0L

    val dateString: String
        get() = TimeUtil.toDateWithDash(date)

    /**
     * The backticks are needed because a Kotlin identifier cannot start with a digit.
     */
    val `7DayAnnualizedString`: String
        get() = NumberUtil.doubleToSignPercentageString(sevenDayAnnualYield, 4)
}
