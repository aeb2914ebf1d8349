package com.quaroza.kernel.data

import base.stock.tools.TimeUtil

/**
 * One reset of a demo account: when it happened (epoch milliseconds, also as the server's text)
 * and the message describing it.
 */
class ResetHistory {
    var operationTimestamp: Long = 0L
    var operationTime: String? = null
    var message: String? = null

    /** The reset time in the app's date-time format. */
    fun getFormattedTimeForUpt(): String = TimeUtil.toString(operationTimestamp, "yyyy-MM-dd HH:mm")
}
