/*
 * Holds one dated net value and its daily change rate, each also given as a formatted display
 * string.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil
import base.stock.tools.TimeUtil

class NetItem {
    var date = 0L
    var nav = 0.0
    var dayChangeRate = 0.0
    val dateString: String get() = TimeUtil.toDate(date, TimeUtil.getLocalTimeZone())
    val netString: String get() = NumberUtil.formatNumber(nav, 4, 4)
    val changeRatioString: String get() = NumberUtil.doubleToSignPercentageString(dayChangeRate)
}
