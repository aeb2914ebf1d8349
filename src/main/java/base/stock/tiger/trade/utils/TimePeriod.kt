/*
 * Enumerates selectable date ranges, each carrying a string resource id in time, and turns a range
 * into a day count. toDays measures from now back to a start instant built by the private helpers,
 * which step the current calendar back by weeks or months and then forward one day; All counts
 * whole days since a fixed start date, and CUSTOM yields 0.
 */
package base.stock.tiger.trade.utils

import base.stock.tiger.trade.R
import base.stock.tools.TimeUtil
import java.util.Calendar
import java.util.Date

enum class TimePeriod(val time: Int) {
    All(R.string.common_all_dates),
    OneWeek(R.string.common_w),
    OneMonth(R.string.common_m_3),
    ThreeMonth(R.string.common_m_4),
    HalfYear(R.string.common_m_7),
    CUSTOM(R.string.common_customize);

    /**
     * Example: OneWeek subtracts seven days and then adds one, so the start lies six days before
     * now at the same time of day.
     */
    fun toDays(): Int = when (this) {
        OneWeek -> TimeUtil.daysBetween(getTodayTimeMills(), getWeekBeforeTimeMills(1))
        OneMonth -> TimeUtil.daysBetween(getTodayTimeMills(), getMonthBeforeTimeMills(1))
        ThreeMonth -> TimeUtil.daysBetween(getTodayTimeMills(), getMonthBeforeTimeMills(3))
        HalfYear -> TimeUtil.daysBetween(getTodayTimeMills(), getMonthBeforeTimeMills(6))
        All -> getAllDays()
        else -> 0
    }

    fun getTodayTimeMills(): Long {
        return Calendar.getInstance().timeInMillis
    }

    /**
     * Returns the given instant with its hour, minute and second fields set to zero in the default
     * time zone.
     */
    fun getInitTimeMills(timeMills: Long): Long {
        val calendar = Calendar.getInstance().also { it.timeInMillis = timeMills }
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        return calendar.timeInMillis
    }

    private fun getWeekBeforeTimeMills(week: Int): Long {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.WEEK_OF_YEAR, -week)
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        return calendar.timeInMillis
    }

    private fun getMonthBeforeTimeMills(month: Int): Long {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, -month)
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        return calendar.timeInMillis
    }

    private fun getAllDays(): Int {
        val calendar = Calendar.getInstance()
        calendar.set(2014, 0, 1)
        val beginDate: Date = calendar.time
        val endDate: Date = Calendar.getInstance().time
        return daysBetween(beginDate, endDate)
    }

    private fun daysBetween(d1: Date, d2: Date): Int {
        return ((d2.time - d1.time) / (1000 * 60 * 60 * 24)).toInt()
    }
}
