/*
 * Composite LinearLayout that inflates three NumberPicker wheels and keeps a shared Calendar in
 * step with them. setDate sets the zero-padded labels (00–23 for hours, 00–59 for minutes) and
 * caps the third wheel at the date's days in month, while setHour and setMin move the wheels.
 * Every wheel reports to onValueChange, which writes the change into the Calendar, carries minute
 * wrap-around into the hour wheel, then passes the three wheel values to the registered
 * OnDateChangedListener. The remaining setters apply one style or sound setting to all wheels and
 * return this for chaining.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quaroza.common.ui.R;

import java.util.Calendar;
import java.util.Date;

public class HourMinPicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
    private LayoutInflater mLayoutInflater;
    private NumberPicker hourPicker;
    private NumberPicker minPicker;
    private NumberPicker secPicker;
    /**
     * Written by setDate and onValueChange; listener callbacks read the wheels, not this calendar.
     */
    private Calendar mCalendar;
    private OnDateChangedListener mOnDateChangedListener;
    private int mStopMonth;

    public HourMinPicker(Context context) {
        this(context, null);
    }

    public HourMinPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // init inflates through this field, so it must be assigned before init runs.
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    private void init() {
        mLayoutInflater.inflate(R.layout.layout_time_picker_hour_min, this, true);
        hourPicker = (NumberPicker) findViewById(R.id.hour_picker);
        minPicker = (NumberPicker) findViewById(R.id.minutes_picker);
        secPicker = (NumberPicker) findViewById(R.id.second_picker);
        minPicker.setStep(1);

        hourPicker.setOnValueChangeListener(this);
        minPicker.setOnValueChangeListener(this);
        secPicker.setOnValueChangeListener(this);

        mCalendar = Calendar.getInstance();
        // Starting from the current time makes the third wheel's limit match the current month.
        setDate(mCalendar.getTime());
    }

    /**
     * Only the calendar, the third wheel's bound and the labels change here; the wheels' current
     * values are moved with setHour and setMin.
     */
    public HourMinPicker setDate(Date date) {
        mCalendar.setTime(date);
        // The third wheel's upper bound is the number of days in the given date's month, e.g. 30
        // for a date in a 30-day month.
        secPicker.setEndNumber(mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        hourPicker.setCircle(true);
        minPicker.setCircle(true);

        String[] minus = new String[60];

        // Index i gets a two-digit label: 7 becomes "07" and 42 stays "42".
        for (int i = 0; i < minus.length; i++) {
            if (i < 10) minus[i] = String.valueOf("0" + i);
            else minus[i] = String.valueOf(i);
        }

        minPicker.setCustomTextArray(minus);

        String[] hours = new String[24];
        for (int i = 0; i < hours.length; i++) {
            if (i < 10) hours[i] = String.valueOf("0" + i);
            else hours[i] = String.valueOf(i);
        }

        hourPicker.setCustomTextArray(hours);

        return this;
    }

    public void setHour(int hour) {
        hourPicker.setCurrentNumber(hour);
    }

    public void setMin(int min) {
        minPicker.setCurrentNumber(min);
    }

    /**
     * Runs for every wheel; each branch updates the matching calendar field, and the listener is
     * notified after whichever branch ran.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == hourPicker) {
            mCalendar.set(Calendar.HOUR, newVal);
            secPicker.setEndNumber(23);
        } else if (picker == minPicker) {
            // A step from 55 to 0 counts as passing the top of the hour: with hour 9, the hour
            // wheel goes to 10 and the calendar hour follows, while a step from 0 to 55 moves it
            // back by one.
            if (newVal == 0 && oldVal == 55) {
                hourPicker.setCurrentNumber(hourPicker.getCurrentNumber() + 1);
                // The hour is read back from the wheel after it is set, so the calendar gets
                // whatever value the wheel ended on.
                mCalendar.set(Calendar.HOUR, hourPicker.getCurrentNumber());
            } else if (newVal == 55 && oldVal == 0) {
                hourPicker.setCurrentNumber(hourPicker.getCurrentNumber() - 1);
                mCalendar.set(Calendar.HOUR, hourPicker.getCurrentNumber());
            }
            mCalendar.set(Calendar.MINUTE, newVal);
            secPicker.setEndNumber(55);
        } else if (picker == secPicker) {
            // The third wheel's value goes into the calendar's day of month.
            mCalendar.set(Calendar.DAY_OF_MONTH, newVal);
        }
        notifyDateChanged();
    }

    public HourMinPicker setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
        mOnDateChangedListener = onDateChangedListener;
        return this;
    }

    private void notifyDateChanged() {
        // Passes the wheels' current numbers, not the calendar's fields.
        if (mOnDateChangedListener != null)
            mOnDateChangedListener.onDateChanged(this, getHour(), getMin(), getSec());
    }

    public int getHour() {
        return hourPicker.getCurrentNumber();
    }

    public int getMin() {
        return minPicker.getCurrentNumber();
    }

    public String getMinString() {
        return minPicker.getCurrentText();
    }

    public String getTimeString() {
        int hour = getHour();
        // The hour is padded here and the minute text comes from the label array: hour 9 with
        // minute label "05" gives "09:05".
        return ((hour <= 9 ? ("0" + hour) : Integer.toString(hour)) + ":" + getMinString());
    }

    public int getSec() {
        return secPicker.getCurrentNumber();
    }

    public HourMinPicker setSoundEffect(Sound sound) {
        hourPicker.setSoundEffect(sound);
        minPicker.setSoundEffect(sound);
        secPicker.setSoundEffect(sound);
        return this;
    }

    @Override
    public void setSoundEffectsEnabled(boolean enabled) {
        super.setSoundEffectsEnabled(enabled);
        hourPicker.setSoundEffectsEnabled(enabled);
        minPicker.setSoundEffectsEnabled(enabled);
        secPicker.setSoundEffectsEnabled(enabled);
    }

    public HourMinPicker setRowNumber(int rowNumber) {
        hourPicker.setRowNumber(rowNumber);
        minPicker.setRowNumber(rowNumber);
        secPicker.setRowNumber(rowNumber);
        return this;
    }

    public HourMinPicker setTextSize(float size) {
        hourPicker.setTextSize(size);
        minPicker.setTextSize(size);
        secPicker.setTextSize(size);
        return this;
    }

    public HourMinPicker setFlagTextSize(float flagSize) {
        hourPicker.setFlagTextSize(flagSize);
        minPicker.setFlagTextSize(flagSize);
        secPicker.setFlagTextSize(flagSize);
        return this;
    }

    public HourMinPicker setTextColor(int textColor) {
        hourPicker.setTextColor(textColor);
        minPicker.setTextColor(textColor);
        secPicker.setTextColor(textColor);
        return this;
    }

    public HourMinPicker setFlagTextColor(int textColor) {
        hourPicker.setFlagTextColor(textColor);
        minPicker.setFlagTextColor(textColor);
        secPicker.setFlagTextColor(textColor);
        return this;
    }

    public HourMinPicker setBackground(int res) {
        // The same int goes to the container as a color and to each wheel's setBackground.
        super.setBackgroundColor(res);
        hourPicker.setBackground(res);
        minPicker.setBackground(res);
        secPicker.setBackground(res);
        return this;
    }

    /**
     * hideDayPicker and showDayPicker toggle the third wheel; GONE also removes it from the
     * layout.
     */
    public HourMinPicker hideDayPicker() {
        secPicker.setVisibility(View.GONE);
        return this;
    }

    public HourMinPicker showDayPicker() {
        secPicker.setVisibility(View.VISIBLE);
        return this;
    }

    public HourMinPicker hideMinPicker() {
        minPicker.setVisibility(View.GONE);
        return this;
    }

    public HourMinPicker showMinPicker() {
        minPicker.setVisibility(View.VISIBLE);
        return this;
    }

    public interface OnDateChangedListener {
        void onDateChanged(HourMinPicker view, int hour, int min, int sec);
    }
}
