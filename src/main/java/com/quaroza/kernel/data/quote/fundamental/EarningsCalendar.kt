/*
 * Holds one earnings entry. financeReportDate uses the reportDate text when it is present and
 * otherwise formats the date timestamp in Asia/Shanghai time, which alarmDateString always does.
 */
package com.quaroza.kernel.data.quote.fundamental

import android.text.TextUtils

import base.stock.tools.TimeUtil

class EarningsCalendar {

    var reportDate: String? = ""
    var date: Long = 0
    var expectedEPS: Double = 0.toDouble()
    var time: String? = null
    var defaultRemindTime: Long = 0

    val financeReportDate: String
        get() {
            if (!TextUtils.isEmpty(reportDate)) return reportDate!!
            return TimeUtil.toDate(date, "Asia/Shanghai")
        }

    val alarmDateString: String
        get() = TimeUtil.toDate(date, "Asia/Shanghai")

    val outsideRthString: String?
        get() {
            // A null or empty time both give an empty string, so this never returns null.
            if (TextUtils.isEmpty(time)) {
                return ""
            }
            return time
        }
}
