/*
 * Builds a time selector from three NumberPicker wheels inflated from a layout. It has an hour
 * wheel labelled "00:00" to "24:00", a minute wheel stepping by 5 and labelled "00" to "55", and a
 * third wheel in secPicker whose end is set to the number of days in the month. Every wheel
 * reports to onValueChange, which mirrors the selection into a Calendar, carries minute wraparound
 * into the hour wheel and then passes the three wheel values to the registered listener. The
 * styling setters apply to all three wheels and return this for chaining.
 */
package com.quaroza.stock.ui.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.quaroza.common.ui.R;
import com.quaroza.stock.ui.widget.NumberPicker;
import com.quaroza.stock.ui.widget.Sound;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择
 */
public class TimePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
    private NumberPicker hourPicker, minPicker, secPicker;
    /**
     * Optional; while it is null, changes are not reported.
     */
    private OnDateChangedListener mOnDateChangedListener;
    /**
     * Mirrors the wheel selections and starts at the current time in init.
     */
    private Calendar mCalendar;
    private int mStopMonth;
    private LayoutInflater mLayoutInflater;

    public interface OnDateChangedListener {
        void onDateChanged(TimePicker view, int hour, int minStr, int second);
    }

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    @SuppressWarnings("deprecation")
    private void init() {
        mLayoutInflater.inflate(R.layout.layout_time_picker, this, true);
        hourPicker = (NumberPicker) findViewById(R.id.hour_picker);
        minPicker = (NumberPicker) findViewById(R.id.minutes_picker);
        secPicker = (NumberPicker) findViewById(R.id.second_picker);
        //指定分钟步距
        minPicker.setStep(5);

        // Registering this view on all three wheels lets onValueChange tell them apart by
        // reference.
        hourPicker.setOnValueChangeListener(this);
        minPicker.setOnValueChangeListener(this);
        secPicker.setOnValueChangeListener(this);

        mCalendar = Calendar.getInstance();
        // Must run after the wheels are found, since setDate configures them.
        this.setDate(mCalendar.getTime());
    }

    @SuppressWarnings("NumericOverflow")
    public TimePicker setDate(Date date) {
        // The date only decides the third wheel's end through the month length, e.g. 30 for April
        // or 29 for a leap-year February; the hour and minute labels are rebuilt the same way on
        // every call.
        mCalendar.setTime(date);
        //设置月最大天数
        secPicker.setEndNumber(mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        //设置循环转向
        hourPicker.setCircle(true);
        minPicker.setCircle(true);
        //设置分钟的数据，开发者可以自己添加
        String[] minStrArray = new String[12];
        // Builds twelve labels at i*5 minutes, zero-padded below 10 ("00", "05", … "55"), matching
        // the step of 5.
        for (int i = 0; i < 12; i++) {
            int curI = 5 * i;
            if (curI < 10) {
                minStrArray[i] = String.valueOf("0" + curI);
            } else {
                minStrArray[i] = String.valueOf(curI);
            }
        }
        minPicker.setCustomTextArray(minStrArray);
        //设置小时的数据，开发者可以自己添加
        String[] hourStrArray = new String[25];
        // Builds 25 hour labels from "00:00" to "24:00", padding single digits with a leading
        // zero.
        for (int i = 0; i < 25; i++) {
            if (i < 10) {
                hourStrArray[i] = String.valueOf("0" + i) + ":00";
            } else {
                hourStrArray[i] = String.valueOf(i) + ":00";
            }
        }
        hourPicker.setCustomTextArray(hourStrArray);
        return this;
    }

    public void setHour(int hour) {
        hourPicker.setCurrentNumber(hour);
    }

    public void setMin(int min) {
        minPicker.setCurrentNumber(min);
    }

    /**
     * Dispatches on which wheel moved by reference, updates the calendar field for it, and then
     * always notifies the listener with values read back from the wheels.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == hourPicker) {
            mCalendar.set(Calendar.HOUR, newVal);
            // An hour change sets the third wheel's end to 23; a minute change below sets it to
            // 55.
            secPicker.setEndNumber(23);
        } else if (picker == minPicker) {
            //判断时，分是否为整点
            if ((newVal == 0) && (oldVal == 55)) {
                // Rolling the minutes forward from 55 to 00 carries into the next hour, and
                // rolling back from 00 to 55 borrows from it, e.g. 10:55 to 00 gives 11:00. The
                // hour is read back from the wheel, so the calendar gets whatever value the wheel
                // holds.
                hourPicker.setCurrentNumber(hourPicker.getCurrentNumber() + 1);
                mCalendar.set(Calendar.HOUR, hourPicker.getCurrentNumber());
            } else if ((newVal == 55) && (oldVal == 0)) {
                hourPicker.setCurrentNumber(hourPicker.getCurrentNumber() - 1);
                mCalendar.set(Calendar.HOUR, hourPicker.getCurrentNumber());
            }
            mCalendar.set(Calendar.MINUTE, newVal);
            secPicker.setEndNumber(55);
        } else if (picker == secPicker) {
            // The third wheel's value is stored as the day of the month.
            mCalendar.set(Calendar.DAY_OF_MONTH, newVal);
        }
        notifyDateChanged();
    }

    public TimePicker setOnDateChangedListener(OnDateChangedListener listener) {
        this.mOnDateChangedListener = listener;
        return this;
    }

    private void notifyDateChanged() {
        if (mOnDateChangedListener != null) {
            mOnDateChangedListener.onDateChanged(this, getHour(), getMin(), getSec());
        }
    }

    public String getTimeString() {
        int hour = getHour();
        // Pads the hour to two digits and appends the minute label text, e.g. hour 7 with label
        // "05" gives "07:05".
        return new StringBuilder().append(hour > 9 ? Integer.toString(hour) : "0" + hour).append(":").append(getMinString()).toString();
    }

    public int getHour() {
        return hourPicker.getCurrentNumber();
    }

    public int getMin() {
        return minPicker.getCurrentNumber();
    }

    public String getMinString() {
        // Returns the displayed label, such as "05", rather than the numeric value from getMin.
        return minPicker.getCurrentText();
    }

    public int getSec() {
        return secPicker.getCurrentNumber();
    }

    //======================以下方法可以不用关心==============================
    public TimePicker setSoundEffect(Sound sound) {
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

    public TimePicker setRowNumber(int rowNumber) {
        hourPicker.setRowNumber(rowNumber);
        minPicker.setRowNumber(rowNumber);
        secPicker.setRowNumber(rowNumber);
        return this;
    }

    public TimePicker setTextSize(float textSize) {
        hourPicker.setTextSize(textSize);
        minPicker.setTextSize(textSize);
        secPicker.setTextSize(textSize);
        return this;
    }

    public TimePicker setFlagTextSize(float flagTextSize) {
        hourPicker.setFlagTextSize(flagTextSize);
        minPicker.setFlagTextSize(flagTextSize);
        secPicker.setFlagTextSize(flagTextSize);
        return this;
    }

    public TimePicker setTextColor(int textColor) {
        hourPicker.setTextColor(textColor);
        minPicker.setTextColor(textColor);
        secPicker.setTextColor(textColor);
        return this;
    }

    public TimePicker setFlagTextColor(int flagTextColor) {
        hourPicker.setFlagTextColor(flagTextColor);
        minPicker.setFlagTextColor(flagTextColor);
        secPicker.setFlagTextColor(flagTextColor);
        return this;
    }

    public TimePicker setBackground(int resId) {
        super.setBackgroundColor(resId);
        hourPicker.setBackground(resId);
        minPicker.setBackground(resId);
        secPicker.setBackground(resId);
        return this;
    }

    /**
     * Hides or shows only the third wheel, secPicker.
     */
    public TimePicker hideDayPicker() {
        secPicker.setVisibility(GONE);
        return this;
    }

    public TimePicker showDayPicker() {
        secPicker.setVisibility(VISIBLE);
        return this;
    }

    public TimePicker hideMinPicker() {
        minPicker.setVisibility(GONE);
        return this;
    }

    public TimePicker showMinPicker() {
        minPicker.setVisibility(VISIBLE);
        return this;
    }
}
