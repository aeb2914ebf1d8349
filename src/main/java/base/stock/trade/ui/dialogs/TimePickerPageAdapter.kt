/*
 * Supplies the dialog's two pages and keeps the end date after the start date. At construction it
 * fixes today and tomorrow at midnight. It builds a start page limited from the CONFIG_START_TIME
 * date to today and an end page limited from that date to tomorrow. A given date outside its
 * page's range is replaced by the earliest date. Changes on the start picker arrive in
 * onDateChanged, which can push the end picker forward.
 */
package base.stock.trade.ui.dialogs

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import base.stock.tools.TimeUtil

import com.quaroza.stock.ui.widget.DatePicker

import java.util.Calendar
import java.util.GregorianCalendar

import kotlin.Triple

class TimePickerPageAdapter(fm: FragmentManager, selectedStartTime: Triple<Int, Int, Int>, selectedEndTime: Triple<Int, Int, Int>) : FragmentPagerAdapter(fm), DatePicker.OnDateChangedListener {
    val startTimeFragment: TimePickerFragment
    val endTimeFragment: TimePickerFragment
    /**
     * Today as (year, 0-based month, day): the start page's latest date and the dialog's page-0
     * subtitle.
     */
    val currentTime: Triple<Int, Int, Int>
    /**
     * The day after today, rolled over by Calendar at month or year end. It is the end page's
     * latest date.
     */
    val currentTimeAddOneDay: Triple<Int, Int, Int>
    init {
        val calendar = GregorianCalendar.getInstance()
        // Midnight puts every millisecond value below at the start of a day, because later set
        // calls change only year, month and day. So a start equal to today passes the <= check.
        TimeUtil.setTimeToMidnight(calendar)
        val currentYear = calendar.get(Calendar.YEAR)
        val currentMonth = calendar.get(Calendar.MONTH)
        val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
        val currentTimeInMills = calendar.timeInMillis
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        val yearAddOne = calendar.get(Calendar.YEAR)
        val monthAddOne = calendar.get(Calendar.MONTH)
        val dayAddOne = calendar.get(Calendar.DAY_OF_MONTH)
        val currentTimeAddOneInMills = calendar.timeInMillis
        calendar.set(Calendar.YEAR, selectedStartTime.first)
        calendar.set(Calendar.MONTH, selectedStartTime.second)
        calendar.set(Calendar.DAY_OF_MONTH, selectedStartTime.third)
        val selectedStartInMills = calendar.timeInMillis

        calendar.set(Calendar.YEAR, selectedEndTime.first)
        calendar.set(Calendar.MONTH, selectedEndTime.second)
        calendar.set(Calendar.DAY_OF_MONTH, selectedEndTime.third)
        val selectEndTimeInMills = calendar.timeInMillis

        calendar.set(Calendar.YEAR, CONFIG_START_TIME_YEAR)
        calendar.set(Calendar.MONTH, CONFIG_START_TIME_MONTH)
        calendar.set(Calendar.DAY_OF_MONTH, CONFIG_START_TIME_DAY)
        val configStartTimeInMills = calendar.timeInMillis
        //check startTime is between start and end
        if (configStartTimeInMills <= selectedStartInMills && selectedStartInMills <= currentTimeInMills) {
            // A start within the range, both ends included, is kept. Only this page gets the
            // adapter as its listener.
            startTimeFragment = TimePickerFragment(selectedStartTime, Triple(CONFIG_START_TIME_YEAR, CONFIG_START_TIME_MONTH, CONFIG_START_TIME_DAY), Triple(currentYear, currentMonth, currentDay), this)
        } else {
            // Out of range: the picker opens on the earliest allowed date.
            startTimeFragment = TimePickerFragment(Triple(CONFIG_START_TIME_YEAR, CONFIG_START_TIME_MONTH, CONFIG_START_TIME_DAY), Triple(CONFIG_START_TIME_YEAR, CONFIG_START_TIME_MONTH, CONFIG_START_TIME_DAY), Triple(currentYear, currentMonth, currentDay), this)
        }

        //check endTime is between start and end
        if (configStartTimeInMills <= selectEndTimeInMills && selectEndTimeInMills <= currentTimeAddOneInMills) {
            // The end page may reach tomorrow. It has no listener, so changing it moves nothing
            // else.
            endTimeFragment = TimePickerFragment(selectedEndTime, Triple(CONFIG_START_TIME_YEAR, CONFIG_START_TIME_MONTH, CONFIG_START_TIME_DAY), Triple(yearAddOne, monthAddOne, dayAddOne))
        } else {
            endTimeFragment = TimePickerFragment(Triple(CONFIG_START_TIME_YEAR, CONFIG_START_TIME_MONTH, CONFIG_START_TIME_DAY), Triple(CONFIG_START_TIME_YEAR, CONFIG_START_TIME_MONTH, CONFIG_START_TIME_DAY), Triple(yearAddOne, monthAddOne, dayAddOne))
        }

        currentTime = Triple(currentYear, currentMonth, currentDay)
        currentTimeAddOneDay = Triple(yearAddOne, monthAddOne, dayAddOne)
    }

    /**
     * Any position other than 1 yields the start page.
     */
    override fun getItem(position: Int): androidx.fragment.app.Fragment {
        return if (position == 1) {
            endTimeFragment
        } else {
            startTimeFragment
        }
    }

    /**
     * Runs when the start picker changes. Both dates go through one calendar that keeps the
     * current time of day, so the comparison is by day. An end on or before the new start moves to
     * the day after it. The end page's earliest date becomes the calendar's last value. Example
     * with start D: an end of D-2 becomes D+1 with earliest D+1; an end of D+5 stays D+5 with
     * earliest D.
     */
    override fun onDateChanged(view: DatePicker, curStartYear: Int, curStartMonth: Int, curStartDay: Int) {

        var endYear = endTimeFragment.datePicker.year
        var endMonth = endTimeFragment.datePicker.month
        var endDay = endTimeFragment.datePicker.dayOfMonth

        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, endYear)
        calendar.set(Calendar.MONTH, endMonth)
        calendar.set(Calendar.DAY_OF_MONTH, endDay)
        val endTimeInMills = calendar.timeInMillis

        calendar.set(Calendar.YEAR, curStartYear)
        calendar.set(Calendar.MONTH, curStartMonth)
        calendar.set(Calendar.DAY_OF_MONTH, curStartDay)
        val startTime = calendar.timeInMillis

        if (endTimeInMills <= startTime) {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            endYear = calendar.get(Calendar.YEAR)
            endMonth = calendar.get(Calendar.MONTH)
            endDay = calendar.get(Calendar.DAY_OF_MONTH)
        }

        endTimeFragment.datePicker.setDate(endYear, endMonth, endDay, currentTimeAddOneDay.first, currentTimeAddOneDay.second, currentTimeAddOneDay.third, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
    }

    /**
     * Exactly two pages, matching the dialog's use of positions 0 and 1.
     */
    override fun getCount() = 2
}
