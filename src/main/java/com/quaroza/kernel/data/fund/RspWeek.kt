/*
 * Maps the five weekdays to string resources and turns string codes, 1-based period numbers or the
 * current server day into one of them; each lookup falls back to a fixed value on input it does
 * not recognise.
 */
package com.quaroza.kernel.data.fund

import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import com.quaroza.common.QuoteTime
import com.quaroza.tigerkernel.R

/**
 * des ：定定投周期
 */
enum class RspWeek(var resId: Int) {
    MONDAY(R.string.common_mon),
    TUESDAY(R.string.common_tue),
    WEDNESDAY(R.string.common_wed),
    THURSDAY(R.string.common_thu),
    FRIDAY(R.string.common_fri);

    /**
     * Looked up through ResourceUtil on each access rather than cached.
     */
    val dateString: String get() = ResourceUtil.getString(resId)

    companion object {

        // Only the exact strings "1" to "5" match; any other code, including an empty one, yields
        // FRIDAY.
        fun getRspWeekByCode(code: String): RspWeek {
            return when (code) {
                "1" -> MONDAY
                "2" -> TUESDAY
                "3" -> WEDNESDAY
                "4" -> THURSDAY
                "5" -> FRIDAY
                else -> FRIDAY
            }
        }

        fun getWeekByPeriod(period: Int): String {
            val values = values()
            // period is 1-based: period 3 gives index 2, WEDNESDAY; 0 or 6 falls outside
            // 0..lastIndex and returns the common_22 text instead of a day name.
            return if (period - 1 < 0 || period - 1 > values.lastIndex) {
                ResourceUtil.getString(R.string.common_22)
            } else {
                values[period - 1].dateString
            }
        }

        // Uses the same 1-based bounds as getWeekByPeriod, but an out-of-range period falls back
        // to MONDAY.
        fun getRspWeekByPeriod(period: Int): RspWeek {
            val values = RspWeek.values()
            return if (period - 1 < 0 || period - 1 > values.lastIndex) {
                MONDAY
            } else {
                values[period - 1]
            }
        }

        fun getNextDay(): RspWeek {
            // Each day value maps to the next enum entry; 5, 6 and 7 wrap to MONDAY, and any other
            // value falls to TUESDAY.
            return when (TimeUtil.getDayOfWeek(QuoteTime.serverTime, Region.getLocalRegion())) {
                1 -> TUESDAY
                2 -> WEDNESDAY
                3 -> THURSDAY
                4 -> FRIDAY
                5, 6, 7 -> MONDAY
                else -> TUESDAY
            }
        }

        fun getNextDayET(): RspWeek {
            // Uses the same mapping as getNextDay, but takes the day in Region.US instead of the
            // local region, so the two results differ when the regions are on different dates.
            return when (TimeUtil.getDayOfWeek(QuoteTime.serverTime, Region.US)) {
                1 -> TUESDAY
                2 -> WEDNESDAY
                3 -> THURSDAY
                4 -> FRIDAY
                5, 6, 7 -> MONDAY
                else -> TUESDAY
            }
        }
    }
}
