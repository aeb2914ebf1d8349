/*
 * Shows a bottom-sheet date picker with up to three wheels (year, month and day) and hands the
 * chosen date to a callback. show() stores the callback and runs setTimePicker, which hides unused
 * wheels, sets each wheel's range and current value, and picks each wheel's flag background by
 * which other wheels are shown. Changing the year rebuilds the month list and the day range, and
 * changing the month rebuilds the day range, so the selection stays between minDate and maxDate.
 * The month wheel uses positions 0..n-1 over a slice of monthData, and every read adds
 * firstMonthIndex to turn a position back into a Calendar month.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import androidx.appcompat.content.res.AppCompatResources
import base.stock.tools.dayOfMonth
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.month
import base.stock.tools.view.ViewUtil
import base.stock.tools.year
import com.google.android.material.bottomsheet.CustomBottomSheetDialog
import com.quaroza.common.ui.R
import java.util.Calendar

class DatePickerBottomDialog(context: Context) : CustomBottomSheetDialog(context) {
    /**
     * These views come from the layout set in init, and the first of them is read only after
     * setContentView there.
     */
    private val monthPicker by lazyFind<NumberPickerNew>(R.id.number_picker_month)
    private val dayPicker by lazyFind<NumberPickerNew>(R.id.number_picker_day)
    private val yearPicker by lazyFind<NumberPickerNew>(R.id.number_picker_year)
    private val okButton by lazyFind<Button>(R.id.ok)
    private val cancelButton by lazyFind<Button>(R.id.cancel)
    /**
     * Position i holds the label of Calendar month i (0 = January), so an index into this array is
     * also a Calendar month value.
     */
    private val monthData = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12")
    /**
     * Label shown at month-wheel position 0; checkMonth rewrites it whenever it slices the month
     * list.
     */
    private var firstMonth = monthData.first()
    /**
     * Calendar month of month-wheel position 0, recomputed on every read; for example it is 2 when
     * the list starts at "3".
     */
    private val firstMonthIndex get() = monthData.indexOf(firstMonth)

    private var okListener: ((Calendar) -> Unit)? = null

    init {
        val view = ViewUtil.newInstance(context, R.layout.dialog_pnl_date_selector)
        // Makes the bottom sheet container's background transparent, so only the inflated layout's
        // own background is drawn.
        window?.findViewById<View>(R.id.design_bottom_sheet)?.background = ColorDrawable(0)
        setContentView(view)

        okButton.setOnClickListener {
            val calendar = Calendar.getInstance()
            // Calendar.getInstance() starts at the current moment and set() replaces only year,
            // month and day, so the time of day comes from when OK is pressed. A hidden wheel
            // contributes year 0, January or day 1 instead.
            calendar.set(
                if (yearPicker.isVisible) yearPicker.currentNumber else 0,
                if (monthPicker.isVisible) monthPicker.currentNumber + firstMonthIndex else 0,
                if (dayPicker.isVisible) dayPicker.currentNumber else 1
            )
            // Null only when the dialog was opened without show(minDate, ...); in that case OK
            // just closes it.
            okListener?.invoke(calendar)
            dismiss()
        }

        cancelButton.setOnClickListener {
            dismiss()
        }
    }

    fun show(
        minDate: Calendar,
        maxDate: Calendar,
        currentDate: Calendar,
        year: Boolean,
        month: Boolean,
        day: Boolean,
        okListener: (Calendar) -> Unit
    ) {
        this.okListener = okListener
        // The wheels are configured before the dialog appears, and the callback is stored first so
        // it is in place before any input.
        setTimePicker(minDate, maxDate, currentDate, year, month, day)
        show()
    }

    private fun setTimePicker(
        minDate: Calendar,
        maxDate: Calendar,
        currentDate: Calendar,
        isYearArrayVisible: Boolean,
        isMonthArrayVisible: Boolean,
        isDayOfMonthArrayVisible: Boolean
    ) {
        if (isYearArrayVisible) {
            yearPicker
                .setStartNumber(minDate.year)
                .setEndNumber(maxDate.year)
                .setCurrentNumber(currentDate.year)
                .setOnValueChangeListener { _, _, newVal ->
                    checkMonth(newVal, minDate, maxDate)
                    // checkMonth runs first because it may move firstMonth, so the day range is
                    // then computed for the month the rebuilt wheel shows.
                    checkDayOfMonth(newVal, monthPicker.currentNumber + firstMonthIndex, minDate, maxDate)
                }

            if (isMonthArrayVisible) {
                yearPicker.setFlagTextBackground(AppCompatResources.getDrawable(context, R.drawable.bg_a5_right_r5))
            } else {
                yearPicker.setFlagTextBackground(AppCompatResources.getDrawable(context, R.drawable.bg_rectangle_round_corner_a5))
            }
        } else {
            yearPicker.gone()
        }

        if (isMonthArrayVisible) {
            // The month list for the starting year must exist before the position is set, because
            // positions are relative to firstMonth. For example, May (4) in a list starting at "3"
            // is position 2.
            checkMonth(currentDate.year, minDate, maxDate)
            monthPicker.setCurrentNumber(currentDate.month - firstMonthIndex)

            if (!isYearArrayVisible && !isDayOfMonthArrayVisible) {
                monthPicker.setFlagTextBackground(AppCompatResources.getDrawable(context, R.drawable.bg_rectangle_round_corner_a5))
            } else {
                // A month change is only handled when another wheel is shown. The new position is
                // shifted by firstMonthIndex before it is used.
                monthPicker.setFlagTextBackground(AppCompatResources.getDrawable(context, R.drawable.bg_a5_left_r5))
                    .setOnValueChangeListener { _, _, newVal ->
                        checkDayOfMonth(yearPicker.currentNumber, newVal + firstMonthIndex, minDate, maxDate)
                    }
            }
        } else {
            monthPicker.gone()
        }

        if (isDayOfMonthArrayVisible) {
            // Sets the day range for the starting year and month; the current day is applied only
            // when another wheel is also shown.
            checkDayOfMonth(currentDate.year, currentDate.month, minDate, maxDate)

            if (!isYearArrayVisible && !isMonthArrayVisible) {
                dayPicker.setFlagTextBackground(AppCompatResources.getDrawable(context, R.drawable.bg_rectangle_round_corner_a5))
            } else {
                dayPicker.setCurrentNumber(currentDate.dayOfMonth)

                if (isYearArrayVisible) {
                    dayPicker.setFlagTextBackground(AppCompatResources.getDrawable(context, R.drawable.bg_a5))
                } else {
                    dayPicker.setFlagTextBackground(AppCompatResources.getDrawable(context, R.drawable.bg_a5_right_r5))
                }
            }
        } else {
            dayPicker.gone()
        }
    }

    /**
     * Rebuilds the month wheel for selectedYear. In minDate's year the list starts at minDate's
     * month and in maxDate's year it ends at maxDate's month. A year that is both uses both
     * bounds, and any other year lists all twelve. Nothing happens when the month wheel is gone.
     */
    private fun checkMonth(selectedYear: Int, minDate: Calendar, maxDate: Calendar) {
        if (!monthPicker.isVisible) {
            return
        }

        // Read before firstMonth changes, so it is the Calendar month the user had, not a position
        // in the new list.
        val lastMonth = monthPicker.currentNumber + firstMonthIndex
        val monthDisplayArray = when (selectedYear) {
            minDate.year -> {
                when (selectedYear) {
                    maxDate.year -> {
                        // Both bounds fall in one year: a minimum of March (2) and a maximum of
                        // June (5) slice indexes 2..5, labels "3" to "6".
                        monthData.slice(minDate.month until maxDate.month + 1).toTypedArray()
                    }

                    else -> {
                        if (minDate.month == 0) {
                            monthData
                        } else {
                            monthData.slice(minDate.month until monthData.size).toTypedArray()
                        }
                    }
                }
            }
            maxDate.year -> {
                if (maxDate.month == monthData.size - 1) {
                    monthData
                } else {
                    monthData.slice(0 until maxDate.month + 1).toTypedArray()
                }
            }
            else -> {
                monthData
            }
        }
        // From here on, firstMonthIndex reflects the new list.
        firstMonth = monthDisplayArray[0]

        monthPicker.setCustomTextArray(monthDisplayArray)
        monthPicker.setStartNumber(0)
        monthPicker.setEndNumber(monthDisplayArray.size - 1)
        // Keeps the same Calendar month where the new list still has it. July (6) moving into a
        // list that starts at "3" lands on position 6 - 2 = 4, label "7".
        monthPicker.setCurrentNumber(lastMonth - firstMonthIndex)
    }

    /**
     * Sets the day wheel's range for a year and 0-based month. minDate's day is the floor in
     * minDate's month, maxDate's day is the ceiling in maxDate's month, and any other month runs
     * from 1 to its length. The current day is not changed here.
     */
    private fun checkDayOfMonth(selectedYear: Int, selectedMonth: Int, minDate: Calendar, maxDate: Calendar) {
        if (!dayPicker.isVisible) {
            return
        }

        val calendar = Calendar.getInstance()
        // Setting the day to 1 instead of keeping today's day avoids a lenient rollover such as 31
        // February becoming March. For February 2024, getActualMaximum then gives 29.
        calendar[selectedYear, selectedMonth] = 1
        val daysCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        when {
            // Checked first because when minDate and maxDate share a month, both bounds apply at
            // once.
            selectedYear == minDate.year
                    && selectedMonth == minDate.month
                    && selectedYear == maxDate.year
                    && selectedMonth == maxDate.month -> {
                dayPicker.setStartNumber(minDate.dayOfMonth)
                dayPicker.setEndNumber(maxDate.dayOfMonth)
            }
            selectedYear == minDate.year && selectedMonth == minDate.month -> {
                dayPicker.setStartNumber(minDate.dayOfMonth)
                dayPicker.setEndNumber(daysCount)
            }
            selectedYear == maxDate.year && selectedMonth == maxDate.month -> {
                dayPicker.setStartNumber(1)
                dayPicker.setEndNumber(maxDate.dayOfMonth)
            }
            else -> {
                dayPicker.setStartNumber(1)
                dayPicker.setEndNumber(daysCount)
            }
        }
    }
}
