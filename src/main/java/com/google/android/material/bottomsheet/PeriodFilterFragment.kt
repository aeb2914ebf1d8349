/*
 * Lets the user choose a start day and an end day between rangeFrom and the day the fragment was
 * created, then passes the pair to confirmCallback as epoch milliseconds. Start and end each have
 * a year/month/day picker set in its own scroll container, and the two date tabs switch which
 * container is shown. Every change of a date, whether from the arguments, a shortcut key or a
 * picker, goes through setTimeFrom or setTimeEnd. Those two methods clamp the values and post
 * updates of the date texts and of the shortcut highlight. checkMonth and checkDayOfMonth narrow
 * the picker ranges at the range edges, and firstMonth holds a month offset that both picker sets
 * share.
 */
package com.google.android.material.bottomsheet

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.createDefaultInstance
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.visible
import base.stock.tools.year
import base.stock.tools.month
import base.stock.tools.dayOfMonth
import base.stock.tools.component.AndroidUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.common.ui.R
import com.quaroza.stock.ui.BaseStockFragment
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.widget.NumberPickerNew
import java.util.Calendar

class PeriodFilterFragment : BaseStockFragment() {
    /**
     * The from and to picker triples are resolved lazily and chosen by an isFrom flag in
     * setTimePicker, updatePeriodText and checkMonth's callers.
     */
    private val yearPickerFrom: NumberPickerNew by lazyFind<NumberPickerNew>(R.id.fromYear)
    private val monthPickerFrom: NumberPickerNew by lazyFind<NumberPickerNew>(R.id.fromMonth)
    private val dayPickerFrom: NumberPickerNew by lazyFind<NumberPickerNew>(R.id.fromDay)
    private val yearPickerTo: NumberPickerNew by lazyFind<NumberPickerNew>(R.id.toYear)
    private val monthPickerTo: NumberPickerNew by lazyFind<NumberPickerNew>(R.id.toMonth)
    private val dayPickerTo: NumberPickerNew by lazyFind<NumberPickerNew>(R.id.toDay)
    /**
     * These are the month labels shown by the month pickers. A label's position in this array
     * equals its zero-based Calendar month, so "1" sits at index 0 (January).
     */
    private val monthData = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12")
    /**
     * Holds the label that the month list currently starts with, and both picker sets share it.
     * Each checkMonth call overwrites it, and firstMonthIndex turns it back into a Calendar month
     * offset.
     */
    private var firstMonth = monthData.first()

    private val shortcutKeyAll: TextView by lazyFind<TextView>(R.id.shortcutKeyAll)
    private val shortcutKey1W: TextView by lazyFind<TextView>(R.id.shortcutKey1W)
    private val shortcutKey1M: TextView by lazyFind<TextView>(R.id.shortcutKey1M)
    private val shortcutKey3M: TextView by lazyFind<TextView>(R.id.shortcutKey3M)

    private val fromDateText: AppCompatTextView by lazyFind<AppCompatTextView>(R.id.fromDateText)
    private val fromDateDivider: View by lazyFind<View>(R.id.fromDateDivider)
    private val endDateText: AppCompatTextView by lazyFind<AppCompatTextView>(R.id.endDateText)
    private val endDateDivider: View by lazyFind<View>(R.id.endDateDivider)

    /**
     * The visibility of fromTimeScrolls doubles as the record of which tab is active.
     * setTimePickerBySelectedPeriod reads it to decide which picker set to refresh last.
     */
    private val fromTimeScrolls: View by lazyFind<View>(R.id.fromTimeScrolls)
    private val endTimeScrolls: View by lazyFind<View>(R.id.endTimeScrolls)

    /**
     * Fixed lower bound at local midnight.
     */
    private val rangeFrom = Calendar.getInstance().apply {
        set(2019, Calendar.JANUARY, 1)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
    /**
     * This is midnight of the day the instance was constructed. It is never updated, so it serves
     * as both the upper bound of the range and the end value that every shortcut uses.
     */
    private val rangeEnd = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
    /**
     * These are the selected start and end in epoch milliseconds. They are written only through
     * setTimeFrom and setTimeEnd, and the confirm button reports them.
     */
    private var timeFrom: Long = 0
    private var timeEnd: Long = 0

    private val layoutFrom: View by lazyFind<View>(R.id.from_date)
    private val layoutEnd: View by lazyFind<View>(R.id.end_date)
    private val confirmBtn: View by lazyFind<View>(R.id.confirmButton)
    private val cancelBtn: View by lazyFind<View>(R.id.cancelButton)

    /**
     * Receives the current timeFrom and timeEnd. Shortcut values are at midnight, while
     * picker-edited values keep the clock time at which they were edited.
     */
    var confirmCallback: ((start: Long, end: Long) -> Unit)? = null
    var onCancelClick: (() -> Unit)? = null

    // Looks the view up on first access; the cached view is dropped when the fragment's view is destroyed.
    private inline fun <reified T : View> lazyFind(id: Int): Lazy<T> {
        // This is evaluated when the property initializer runs, and only the fallback factory uses
        // it.
        val ctx: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        // If the lookup fails before any view was found, a detached stand-in view is returned.
        val lazyView = ClearableUnsafeLazyImpl({ requireView().findViewById<T>(id) }, { createDefaultInstance<T>(ctx) })
        // Clearing on view destruction makes the next view look the widget up again instead of
        // reusing a view that has been detached.
        addOnDestroyViewListener(BaseFragment.OnDestroyViewListener { lazyView.clear() })
        return lazyView
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_period_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the arguments or the keys are missing, the value is 0, and a start of 0 selects the
        // full range below.
        timeFrom = arguments?.getLong("start", 0) ?: 0
        timeEnd = arguments?.getLong("end", 0) ?: 0
        // Only the start is tested. An end of 0 with a positive start is raised to the start by
        // setTimeEnd's coerceAtLeast.
        if (timeFrom > 0) {
            setTimeFrom(timeFrom)
            setTimeEnd(timeEnd)
        } else {
            setTimeFrom(rangeFrom.timeInMillis)
            setTimeEnd(rangeEnd.timeInMillis)
        }
        // Both picker sets are filled here; the shortcut keys refresh both again.
        setTimePicker(rangeFrom, rangeEnd, Calendar.getInstance().apply { timeInMillis = timeFrom }, true, true, true, true)
        setTimePicker(rangeFrom, rangeEnd, Calendar.getInstance().apply { timeInMillis = timeEnd }, true, true, true, false)

        // Opens on the start tab, which shows fromTimeScrolls and hides endTimeScrolls.
        selectDateTab(true)
        layoutFrom.setOnClickListener {
            selectDateTab(true)
        }
        layoutEnd.setOnClickListener {
            selectDateTab(false)
        }
        confirmBtn.setOnClickListener {
            if (!ViewUtil.isFastClick()) {
                confirmCallback?.invoke(timeFrom, timeEnd)
            }
        }
        cancelBtn.setOnClickListener {
            if (!ViewUtil.isFastClick()) {
                onCancelClick?.invoke()
            }
        }

        shortcutKeyAll.setOnClickListener {
            setTimeFrom(rangeFrom.timeInMillis)
            setTimeEnd(rangeEnd.timeInMillis)
            setTimePickerBySelectedPeriod()
        }

        shortcutKey1W.setOnClickListener {
            // The start becomes today's midnight minus seven days, and the end stays at rangeEnd.
            // The 1M and 3M keys below do the same with whole months.
            val dateFrom = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
                add(Calendar.DATE, -7)
            }
            setTimeFrom(dateFrom.timeInMillis)
            setTimeEnd(rangeEnd.timeInMillis)
            setTimePickerBySelectedPeriod()
        }

        shortcutKey1M.setOnClickListener {
            val dateFrom = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
                add(Calendar.MONTH, -1)
            }
            setTimeFrom(dateFrom.timeInMillis)
            setTimeEnd(rangeEnd.timeInMillis)
            setTimePickerBySelectedPeriod()
        }

        shortcutKey3M.setOnClickListener {
            val dateFrom = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
                add(Calendar.MONTH, -3)
            }
            setTimeFrom(dateFrom.timeInMillis)
            setTimeEnd(rangeEnd.timeInMillis)
            setTimePickerBySelectedPeriod()
        }
    }

    /**
     * Called after a shortcut key has changed both times, so that both picker sets reflect them.
     */
    private fun setTimePickerBySelectedPeriod() {
        // Both picker sets are refreshed; the set in the visible scroll container goes last.
        val isFrom = fromTimeScrolls.isVisible
        val layoutMinDate = rangeFrom
        val layoutMaxDate = rangeEnd
        val timer = Calendar.getInstance().apply {
            timeInMillis = if (isFrom) timeFrom else timeEnd
        }
        val otherTimer = Calendar.getInstance().apply {
            timeInMillis = if (isFrom) timeEnd else timeFrom
        }
        // The hidden set is rebuilt first. That way firstMonth, which each checkMonth call
        // overwrites, ends up matching the month list of the visible set.
        setTimePicker(layoutMinDate, layoutMaxDate, otherTimer, true, true, true, !isFrom)
        setTimePicker(layoutMinDate, layoutMaxDate, timer, true, true, true, isFrom)
    }

    private fun setTimePicker(
            minDate: Calendar, // 日期的最小值，年、月、日
            maxDate: Calendar,
            timer: Calendar, // 日期控件需要显示的当前时间
            yearCanRoll: Boolean,
            monthCanRoll: Boolean,
            dayCanRoll: Boolean,
            isFrom: Boolean
    ) {
        // Every listener set up below writes back into the set that isFrom selects, through
        // updatePeriodText(isFrom).
        val yearPicker = if (isFrom) yearPickerFrom else yearPickerTo
        val monthPicker = if (isFrom) monthPickerFrom else monthPickerTo
        val dayPicker = if (isFrom) dayPickerFrom else dayPickerTo
        if (yearCanRoll) {
            // When the year changes, the month list is rebuilt for that year and the day range is
            // rebuilt for that year and month, before the new date is stored.
            yearPicker.setStartNumber(minDate.year)
                    .setEndNumber(maxDate.year)
                    .setCurrentNumber(timer.year).setOnValueChangeListener { picker, oldVal, newVal ->
                        checkMonth(newVal, minDate, maxDate, monthPicker)
                        checkDayOfMonth(newVal, monthPicker.currentNumber, minDate, maxDate, dayPicker)
                        updatePeriodText(isFrom)
                    }
            // Whether each of the three flags is set decides which background each shown picker
            // gets. A picker that is the only one rolling receives the single rounded-rectangle
            // drawable.
            if (monthCanRoll) {
                yearPicker.setFlagTextBackground(AppCompatResources.getDrawable(context, R.drawable.bg_a5_right_r5))
            } else {
                yearPicker.setFlagTextBackground(AppCompatResources.getDrawable(context, R.drawable.bg_rectangle_round_corner_a5))
            }
        } else {
            yearPicker.gone()
        }

        if (monthCanRoll) {
            // The month list must be narrowed first, because firstMonthIndex depends on it and the
            // next line uses firstMonthIndex.
            checkMonth(timer.year, minDate, maxDate, monthPicker)
            // Converts the Calendar month to a position in the list. For example, when the list
            // starts at "1", month 4 (May) becomes position 4.
            monthPicker.setCurrentNumber(timer.month - firstMonthIndex)
            monthPicker.setOnValueChangeListener { picker, oldVal, newVal ->
                checkDayOfMonth(yearPicker.currentNumber, newVal + firstMonthIndex, minDate, maxDate, dayPicker)
                updatePeriodText(isFrom)
            }
            if (!yearCanRoll && !dayCanRoll) {
                monthPicker.setFlagTextBackground(AppCompatResources.getDrawable(context, R.drawable.bg_rectangle_round_corner_a5))
            } else {
                monthPicker.setFlagTextBackground(AppCompatResources.getDrawable(context, R.drawable.bg_a5_left_r5))
            }
        } else {
            monthPicker.gone()
        }

        if (dayCanRoll) {
            // The day bounds for the shown year and month are set before the current day is
            // assigned further down.
            checkDayOfMonth(timer.year, timer.month, minDate, maxDate, dayPicker)
            dayPicker.setOnValueChangeListener { picker, oldVal, newVal ->
                updatePeriodText(isFrom)
            }
            if (!yearCanRoll && !monthCanRoll) {
                dayPicker.setFlagTextBackground(AppCompatResources.getDrawable(context, R.drawable.bg_rectangle_round_corner_a5))
            } else {
                // The current day is assigned only when year or month can also roll.
                dayPicker.setCurrentNumber(timer.dayOfMonth)
                if (yearCanRoll) {
                    dayPicker.setFlagTextBackground(AppCompatResources.getDrawable(context, R.drawable.bg_a5))
                } else {
                    dayPicker.setFlagTextBackground(AppCompatResources.getDrawable(context, R.drawable.bg_a5_right_r5))
                }
            }
        } else {
            dayPicker.gone()
        }
    }

    private fun updatePeriodText(isFrom: Boolean) {
        val yearPicker = if (isFrom) yearPickerFrom else yearPickerTo
        val monthPicker = if (isFrom) monthPickerFrom else monthPickerTo
        val dayPicker = if (isFrom) dayPickerFrom else dayPickerTo
        // Calendar.set(year, month, day) changes only the date fields, so the result keeps the
        // current clock time. A start picked on today's date therefore lies after rangeEnd, and
        // adjustTime pulls it back to rangeEnd.
        val timer = Calendar.getInstance()
        // The month picker position is used directly as the Calendar month.
        timer.set(yearPicker.currentNumber, monthPicker.currentNumber, dayPicker.currentNumber)
        if (isFrom) {
            setTimeFrom(timer.timeInMillis)
        } else {
            setTimeEnd(timer.timeInMillis)
        }
    }

    private fun selectDateTab(isFrom: Boolean) {
        fromDateText.setTextColor(ResourceUtil.getColorFromTheme(context, if (isFrom) android.R.attr.textColorPrimary else R.attr.colorB2))
        fromDateDivider.background = ResourceUtil.getDrawableFromTheme(context, if (isFrom) android.R.attr.textColorPrimary else R.attr.colorA3)
        endDateText.setTextColor(ResourceUtil.getColorFromTheme(context,  if (isFrom) R.attr.colorB2 else android.R.attr.textColorPrimary))
        endDateDivider.background = ResourceUtil.getDrawableFromTheme(context, if (isFrom) R.attr.colorA3 else android.R.attr.textColorPrimary)

        // Each container is switched only when the requested one is not already shown.
        if (isFrom && !fromTimeScrolls.isVisible) {
            fromTimeScrolls.visible()
            endTimeScrolls.gone()
        }
        if (!isFrom && !endTimeScrolls.isVisible) {
            fromTimeScrolls.gone()
            endTimeScrolls.visible()
        }
    }

    /**
     * Returns the zero-based Calendar month of the first label in the month list. While rangeFrom
     * lies in January, checkMonth always starts the list at "1", so this value is 0.
     */
    private val firstMonthIndex get() = monthData.indexOf(firstMonth)

    private fun checkMonth(
            year: Int,
            minDate: Calendar,
            maxDate: Calendar,
            monthPicker: NumberPickerNew
    ) {
        // Returns early, leaving both the list and firstMonth unchanged, when the picker is not
        // visible according to the isVisible helper.
        if (!monthPicker.isVisible) return
        var data = monthData
        // The selected month is computed with the old offset, before firstMonth changes, so that
        // the setCurrentNumber call at the end keeps the same Calendar month under the new offset.
        val selectedMonth = monthPicker.currentNumber + firstMonthIndex
        if (year == minDate.year && year == maxDate.year) {
            // When the year holds both bounds, the list covers minDate.month through maxDate.month
            // inclusive. For example, months 2 to 5 give "3" to "6".
            data = monthData.slice(minDate.month until maxDate.month + 1).toTypedArray()
        } else if (year == minDate.year) {
            // A lower bound in January keeps all twelve labels. Otherwise the list starts at the
            // first allowed month.
            data = if (minDate.month == 0) monthData else monthData.slice(minDate.month until monthData.size).toTypedArray()
        } else if (year == maxDate.year && maxDate.month != monthData.size - 1) {
            data = monthData.slice(0..maxDate.month).toTypedArray()
        }
        firstMonth = data[0]

        monthPicker.setCustomTextArray(data)
        monthPicker.setStartNumber(0)
        monthPicker.setEndNumber(data.size - 1)
        monthPicker.setCurrentNumber(selectedMonth - firstMonthIndex)
    }

    private fun checkDayOfMonth(
            year: Int,
            month: Int,
            minDate: Calendar,
            maxDate: Calendar,
            dayPicker: NumberPickerNew
    ) {
        if (!dayPicker.isVisible) return
        // This is the length of the shown month. Year 2020 with month 1 (February), for example,
        // gives 29.
        val maxDay = Calendar.getInstance().apply {
            set(year, month, 1)
        }.getActualMaximum(Calendar.DAY_OF_MONTH)
        // The day range is cut at the first allowed day in minDate's month and at the last allowed
        // day in maxDate's month. Every other month spans from 1 to maxDay.
        if (year == minDate.year && month == minDate.month && year == maxDate.year && month == maxDate.month) {
            dayPicker.setStartNumber(minDate.dayOfMonth).setEndNumber(maxDate.dayOfMonth)
        } else if (year == minDate.year && month == minDate.month) {
            dayPicker.setStartNumber(minDate.dayOfMonth).setEndNumber(maxDay)
        } else if (year == maxDate.year && month == maxDate.month) {
            dayPicker.setStartNumber(1).setEndNumber(maxDate.dayOfMonth)
        } else {
            dayPicker.setStartNumber(1).setEndNumber(maxDay)
        }
    }

    /**
     * Runs synchronously, so this.timeFrom is already updated and clamped when the caller next
     * reads it.
     */
    private fun setTimeFrom(timeFrom: Long) {
        this.timeFrom = timeFrom
        // Range clamping runs only from setTimeFrom; setTimeEnd only keeps the end from falling before the start.
        adjustTime()
        // The label and the highlight are deferred to the view's message queue. By the time they
        // run, a handler that sets both start and end has finished, so they read the final field
        // values rather than the argument.
        fromDateText.post {
            refreshShortcutKeyBg()
            fromDateText.text = TimeUtil.toString(this.timeFrom, "yyyy/MM/dd")
        }
    }

    private fun setTimeEnd(timeEnd: Long) {
        // An end earlier than the start becomes the start, which produces a single-day period.
        this.timeEnd = timeEnd.coerceAtLeast(timeFrom)
        endDateText.post {
            refreshShortcutKeyBg()
            endDateText.text = TimeUtil.toString(this.timeEnd, "yyyy/MM/dd")
        }
    }

    private fun refreshShortcutKeyBg() {
        // All keys are first reset to the normal look, and then exactly one key is highlighted.
        arrayOf(shortcutKeyAll, shortcutKey1W, shortcutKey1M, shortcutKey3M).forEach {
            it?.background = createShortcutKeyNormalBg()
            it?.setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.colorB2))
        }
        // Any period that matches neither 1W, 1M nor 3M highlights the All key.
        val key = when {
            is1WShortcutKey() -> {
                shortcutKey1W
            }
            is1MShortcutKey() -> {
                shortcutKey1M
            }
            is3MShortcutKey() -> {
                shortcutKey3M
            }
            else -> {
                shortcutKeyAll
            }
        }
        key.background = createShortcutKeySelectBg()
        key.setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.colorB1))
    }

    private fun createShortcutKeySelectBg() = RoundedRectColorDrawable(
            color = ResourceUtil.getColorFromTheme(context, R.attr.colorA1),
            radius = DensityUtil.dp2px(4F),
            strokeColor = ResourceUtil.getColorFromTheme(context, R.attr.colorB3),
            strokeWidth = DensityUtil.dp2px(1F)
    )

    private fun createShortcutKeyNormalBg() = RoundedRectColorDrawable(
            color = ResourceUtil.getColorFromTheme(context, R.attr.colorA5),
            radius = DensityUtil.dp2px(4F)
    )

    private fun is1MShortcutKey() = isTimeOfMonthShortcut(1)

    private fun is3MShortcutKey() = isTimeOfMonthShortcut(3)

    private fun is1WShortcutKey() = isTimeOfDayShortcut(7)

    private fun isAllShortcutKey() = isTimeOfAllShortcut()

    /**
     * Both times are moved to midnight, so clock time left by picker edits does not prevent a
     * match. Calendar.add clamps the day, so the end's 31st minus one month lands on the last day
     * of a shorter month.
     */
    private fun isTimeOfMonthShortcut(before: Int) = Calendar.getInstance().apply {
        timeInMillis = timeFrom
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis == Calendar.getInstance().apply {
        timeInMillis = timeEnd
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        add(Calendar.MONTH, -before)
    }.timeInMillis

    /**
     * Compares exact milliseconds without moving either time to midnight.
     */
    private fun isTimeOfAllShortcut() = timeFrom == rangeFrom.timeInMillis && timeEnd == rangeEnd.timeInMillis

    /**
     * Checks whether the start's midnight is exactly before days earlier than the end's midnight.
     */
    private fun isTimeOfDayShortcut(before: Int) = Calendar.getInstance().apply {
        timeInMillis = timeFrom
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis == Calendar.getInstance().apply {
        timeInMillis = timeEnd
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        add(Calendar.DATE, -before)
    }.timeInMillis

    private fun adjustTime() {
        // A start before rangeFrom, or after rangeEnd, is replaced by that bound through a
        // recursive setTimeFrom call.
        if (timeFrom < rangeFrom.timeInMillis) {
            setTimeFrom(rangeFrom.timeInMillis)
        } else if (timeFrom > rangeEnd.timeInMillis) {
            setTimeFrom(rangeEnd.timeInMillis)
        }
        // The end is clamped here only, into the span from the start to rangeEnd. setTimeEnd
        // itself enforces only the lower limit.
        if (timeEnd < timeFrom) {
            setTimeEnd(timeFrom)
        } else if (timeEnd > rangeEnd.timeInMillis) {
            setTimeEnd(rangeEnd.timeInMillis)
        }
    }

    companion object {
        /**
         * The keys "start" and "end" match those read in onViewCreated. Passing a start of 0 opens
         * the fragment on the full range.
         */
        fun newInstance(start: Long, end: Long) = PeriodFilterFragment().apply {
            val args = Bundle()
            args.putLong("start", start)
            args.putLong("end", end)
            arguments = args
        }
    }
}
