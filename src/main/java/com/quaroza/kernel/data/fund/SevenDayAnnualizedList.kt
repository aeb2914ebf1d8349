/*
 * Holds a seven-day annualized yield series for one Period, plus the latest date and yield, both
 * exposed as formatted text.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil
import base.stock.tools.TimeUtil
import base.stock.tools.data.CollectionUtil

class SevenDayAnnualizedList {
    var lastDate: Long = 0L
    var lastSevenDayAnnualYield: Double = 0.0
    /**
     * Defaults to Period.MONTH1 until a period is assigned.
     */
    var period: Period = Period.MONTH1
    var items: List<SevenDayAnnualizedItem> = emptyList()


    /**
     * Checks only items; lastDate and lastSevenDayAnnualYield are separate fields and are not
     * cleared with it.
     */
    val isEmpty: Boolean get() = CollectionUtil.isEmpty(items)

    val dateString: String
        get() = TimeUtil.toDateWithDash(lastDate)

    val latest7DayAnnualizedString: String
        get() = NumberUtil.doubleToSignPercentageString(lastSevenDayAnnualYield, 4)
}
