package com.quaroza.kernel.data.fund

import base.stock.tools.ResourceUtil
import com.quaroza.tigerkernel.R

/**
 * How often a regular investment plan invests; the name is the value the server uses.
 */
enum class RspPeriod(private val periodRes: Int, private val periodWithoutEveryRes: Int) {
    DAY(R.string.mobile_comm_common_everyday, R.string.common_daily),
    WEEK(R.string.mobile_comm_common_everyweek, R.string.common_week),
    WEEK2(R.string.kernel_every_two_weeks, R.string.kernel_two_weeks),
    MONTH(R.string.mobile_comm_common_everymonth, R.string.common_month);

    /** "Every week" and the like. */
    val periodString: String get() = ResourceUtil.getString(periodRes)

    /** "Week" and the like. */
    val periodWithoutEveryString: String get() = ResourceUtil.getString(periodWithoutEveryRes)
}
