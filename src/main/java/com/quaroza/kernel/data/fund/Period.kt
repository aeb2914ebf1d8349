/*
 * Lists the fund chart periods, each with a string resource for its label and a time span in
 * milliseconds.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.ResourceUtil
import com.quaroza.tigerkernel.R

enum class Period(var resId: Int = R.string.common_22) {
    MONTH1(R.string.common_m_3),
    MONTH3(R.string.common_m_4),
    MONTH6(R.string.common_m_6),
    YEAR1(R.string.common_y),
    YEAR3(R.string.common_y_5),
    YEAR5(R.string.common_y_3);

    val range: Long
        get() = when (this) {
            // Spans count whole days of 86,400,000 ms, so MONTH1 is 30 days = 2,592,000,000 ms,
            // and a year counts as 360 days.
            MONTH1 -> 86400000L * 30
            MONTH3 -> 86400000L * 90
            MONTH6 -> 86400000L * 180
            YEAR1 -> 86400000L * 360
            YEAR3 -> 86400000L * 1080
            YEAR5 -> 86400000L * 1800
        }

    companion object {
        /**
         * The name match ignores case and returns null when no constant matches.
         */
        @JvmStatic
        fun fromString(name: String) = values().filter { it.name.equals(name, ignoreCase = true) }.getOrNull(0)
    }

    fun getText(): String = ResourceUtil.getString(resId)
}
