/*
 * Date picker built from three NumberPicker wheels for year, month and day. Every wheel change and
 * every setDate goes through update. update builds a real calendar date, clamps it into the
 * min..max range, then narrows each wheel's range to what is valid for the chosen year and month.
 * The listener is told only of changes made on the wheels, not of setDate or the initial date. The
 * constructor's default range runs from 1970-01-01 to 2100-12-31.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

import kotlin.Triple;

/**
 * Year, month and day wheels kept within a latest and an earliest date; months count from 0 as
 * in Calendar. The listener hears every change of the date.
 */
public class DatePicker extends LinearLayout {

    public interface OnDateChangedListener {
        void onDateChanged(DatePicker view, int year, int month, int dayOfMonth);
    }

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final Calendar max = Calendar.getInstance();
    private final Calendar min = Calendar.getInstance();
    private OnDateChangedListener listener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearPicker = addWheel(context);
        monthPicker = addWheel(context);
        dayPicker = addWheel(context);
        // Values are zero-based months, so values 0..11 show as 1..12.
        monthPicker.setFormatter(value -> String.valueOf(value + 1));
        min.set(1970, Calendar.JANUARY, 1);
        max.set(2100, Calendar.DECEMBER, 31);
        Calendar now = Calendar.getInstance();
        // Starts on today's date without notifying.
        update(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), false);
    }

    private NumberPicker addWheel(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setWrapSelectorWheel(false);
        // A change on any wheel re-reads all three, so a new month can pull the day down, e.g. day
        // 31 becomes 30 on moving to a 30-day month.
        picker.setOnValueChangedListener((p, oldVal, newVal) ->
                update(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue(), true));
        // Width 0 with weight 1 gives the three wheels equal thirds of the row.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /**
     * The shown date, then the latest and the earliest date that can be picked.
     */
    public void setDate(int year, int month, int dayOfMonth, int maxYear, int maxMonth, int maxDay,
                        int minYear, int minMonth, int minDay) {
        max.set(maxYear, maxMonth, maxDay);
        min.set(minYear, minMonth, minDay);
        update(year, month, dayOfMonth, false);
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    /**
     * Zero-based, as reported to the listener.
     */
    public int getMonth() {
        return monthPicker.getValue();
    }

    public int getDayOfMonth() {
        return dayPicker.getValue();
    }

    /** The shown date as year, zero-based month and day of month. */
    public Triple<Integer, Integer, Integer> getDate() {
        return new Triple<>(getYear(), getMonth(), getDayOfMonth());
    }

    /** Puts the wheels on the date, clamped to the range, each wheel limited to what fits. */
    private void update(int year, int month, int day, boolean notify) {
        Calendar date = Calendar.getInstance();
        date.clear();
        // The day is set to 1 first so that getActualMaximum measures the target month; a
        // too-large day would otherwise roll into the next month.
        date.set(year, month, 1);
        // Example: year 2023, month 1, day 31 gives a last day of 28, so the date becomes
        // 2023-02-28.
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (date.before(min)) {
            // Copies the bound's time in millis; only its year, month and day are read below.
            date.setTimeInMillis(min.getTimeInMillis());
        } else if (date.after(max)) {
            date.setTimeInMillis(max.getTimeInMillis());
        }
        int y = date.get(Calendar.YEAR);
        int m = date.get(Calendar.MONTH);
        setRange(yearPicker, min.get(Calendar.YEAR), max.get(Calendar.YEAR), y);
        // Months are limited only in the boundary years. Example: with min 2020-03-15, year 2020
        // allows months 2..11 (shown as 3..12).
        int firstMonth = y == min.get(Calendar.YEAR) ? min.get(Calendar.MONTH) : 0;
        int lastMonth = y == max.get(Calendar.YEAR) ? max.get(Calendar.MONTH) : 11;
        setRange(monthPicker, firstMonth, lastMonth, m);
        boolean minMonth = y == min.get(Calendar.YEAR) && m == min.get(Calendar.MONTH);
        boolean maxMonth = y == max.get(Calendar.YEAR) && m == max.get(Calendar.MONTH);
        int firstDay = minMonth ? min.get(Calendar.DAY_OF_MONTH) : 1;
        // Outside the boundary months, the day runs from 1 to the month's length.
        int lastDay = maxMonth ? max.get(Calendar.DAY_OF_MONTH) : date.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(dayPicker, firstDay, lastDay, date.get(Calendar.DAY_OF_MONTH));
        if (notify && listener != null) {
            // Reports the values read back from the wheels, that is, the clamped date.
            listener.onDateChanged(this, getYear(), getMonth(), getDayOfMonth());
        }
    }

    private static void setRange(NumberPicker picker, int from, int to, int value) {
        // The bounds are changed in an order that never leaves max below min.
        if (from > picker.getMaxValue()) {
            // Example: a wheel at 0..2 moving to 5..11 raises the max to 11 first and then the min
            // to 5; moving from 5..11 to 0..2 takes the else branch, lowering the min first.
            picker.setMaxValue(to);
            picker.setMinValue(from);
        } else {
            picker.setMinValue(from);
            picker.setMaxValue(to);
        }
        // Keeps the value inside the new range.
        picker.setValue(Math.max(from, Math.min(to, value)));
    }
}
