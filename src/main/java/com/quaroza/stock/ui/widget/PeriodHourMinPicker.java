/*
 * A compound hour-and-minute picker that keeps the selectable minutes inside a TimeRange whose
 * first and last hours may be partial. setTimeRange copies the range, remembers the boundary
 * minutes and fills the pickers. After that, each hour change in onValueChange narrows or widens
 * the minute picker: it rewrites timeRange.startMin and endMin, rebuilds the labels with
 * setTimeRangeInternal and reapplies the bounds with initPicker. Every picker change is reported
 * to the optional listener, and the seconds picker is hidden and only styled and read.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quaroza.common.ui.R;

/**
 * A view for selecting hour and minute.
 */
public class PeriodHourMinPicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

    private final LayoutInflater mLayoutInflater;

    private OnDateChangedListener mOnDateChangedListener;

    private NumberPicker hourPicker;
    private NumberPicker minPicker;
    private NumberPicker secPicker;

    /**
     * Working copy of the bounds; startMin and endMin hold the minute window of the currently
     * selected hour, not the caller's values.
     */
    private TimeRange timeRange = new TimeRange(0, 0, 23, 59);
    /**
     * Minute limits of the first and last hour, kept apart because timeRange.startMin and endMin
     * are rewritten on hour changes; they stay 0 and 59 until setTimeRange runs.
     */
    private int initStartMin = timeRange.startMin;
    private int initEndMin = timeRange.endMin;

    public PeriodHourMinPicker(Context context) {
        this(context, null);
    }

    public PeriodHourMinPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        init();
    }

    /**
     * Inflates the layout into this view, wires all three pickers to onValueChange and fills
     * labels for the default full-day range; start, end and current numbers are set only later, by
     * setTimeRange through initPicker.
     */
    private void init() {
        mLayoutInflater.inflate(R.layout.layout_time_picker_hour_min, this, true);
        hourPicker = (NumberPicker) findViewById(R.id.hour_picker);
        minPicker = (NumberPicker) findViewById(R.id.minutes_picker);
        secPicker = (NumberPicker) findViewById(R.id.second_picker);
        minPicker.setStep(1);
        hourPicker.setOnValueChangeListener(this);
        minPicker.setOnValueChangeListener(this);
        secPicker.setOnValueChangeListener(this);
        secPicker.setVisibility(View.GONE);
        setTimeRangeInternal(timeRange);
    }

    /**
     * Example with range 9:30 to 15:00: default hour 9 gives minutes 30..59, hour 15 gives 0..0,
     * and any hour between gives 0..59.
     */
    public PeriodHourMinPicker setTimeRange(TimeRange range, int defaultHour, int defaultMin) {

        // Copied because the minute fields are mutated here and on each hour change, so the
        // caller's object is left as passed.
        this.timeRange = range.copy();

        initStartMin = timeRange.startMin;
        initEndMin = timeRange.endMin;
        // The start-hour test runs first, so it decides the window when both tests would match.
        if (defaultHour == timeRange.startHour) {
            timeRange.startMin = initStartMin;
            timeRange.endMin = 59;
        } else if (defaultHour == timeRange.endHour) {
            timeRange.startMin = 0;
            timeRange.endMin = initEndMin;
        } else {
            timeRange.startMin = 0;
            timeRange.endMin = 59;
        }
        setTimeRangeInternal(timeRange);
        // defaultMin is not clamped here, so it has to lie in the window chosen above.
        initPicker(timeRange, defaultHour, defaultMin);
        return this;
    }


    /**
     * Builds zero-padded labels for every value in the window, indexed from 0 so entry 0 is the
     * start value; hours 9..15 give 7 labels "09".."15", and minutes 30..59 give 30 labels.
     */
    private void setTimeRangeInternal(TimeRange timeRange) {
        final int hourCnt = timeRange.endHour - timeRange.startHour + 1;
        String[] hourStrArray = new String[hourCnt];
        for (int i = timeRange.startHour; i <= timeRange.endHour; i++) {
            if (i < 10) {
                hourStrArray[i - timeRange.startHour] = "0" + i;
            } else {
                hourStrArray[i - timeRange.startHour] = String.valueOf(i);
            }
        }
        hourPicker.setCustomTextArray(hourStrArray);
        // A single-entry list, such as minutes 0..0 at the last hour of 9:30 to 15:00, does not
        // wrap around.
        hourPicker.setCircle(hourCnt > 1);

        final int minCnt = timeRange.endMin - timeRange.startMin + 1;
        String[] minStrArray = new String[minCnt];
        for (int i = timeRange.startMin; i <= timeRange.endMin; i++) {
            if (i < 10) {
                minStrArray[i - timeRange.startMin] = "0" + i;
            } else {
                minStrArray[i - timeRange.startMin] = String.valueOf(i);
            }
        }
        minPicker.setCustomTextArray(minStrArray);
        minPicker.setCircle(minCnt > 1);
    }

    public void setHour(int hour) {
        hourPicker.setCurrentNumber(hour);
    }

    public void setMin(int min) {
        minPicker.setCurrentNumber(min);
    }

    /**
     * Only hour changes reshape the minute window; minute and second changes just notify.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

        if (picker == hourPicker) {
            if (newVal == timeRange.startHour) {
                timeRange.startMin = initStartMin;
                timeRange.endMin = 59;
                setTimeRangeInternal(timeRange);
                // The current minute is pulled into the new window: moving to hour 9 with minute
                // 10 under a 9:30 start selects 30, and moving to hour 15 with minute 45 under a
                // 15:00 end selects 0.
                initPicker(timeRange, newVal, Math.max(minPicker.getCurrentNumber(), timeRange.startMin));
            } else if (newVal == timeRange.endHour) {
                timeRange.startMin = 0;
                timeRange.endMin = initEndMin;
                setTimeRangeInternal(timeRange);
                initPicker(timeRange, newVal, Math.min(minPicker.getCurrentNumber(), timeRange.endMin));
            } else {
                // 仅当改变前的值为startHour或endHour时才需要重设范围
                if (oldVal == timeRange.startHour || oldVal == timeRange.endHour) {
                    // Example: going from 15 to 12 widens the minutes from 0..0 back to 0..59 and
                    // keeps the current minute.
                    timeRange.startMin = 0;
                    timeRange.endMin = 59;
                    setTimeRangeInternal(timeRange);
                    initPicker(timeRange, hourPicker.getCurrentNumber(), minPicker.getCurrentNumber());
                }
            }
        }

        // Sends hour, minute and the hidden seconds value to the listener, if one is set.
        notifyDateChanged();
    }

    /**
     * Applies numeric bounds and current values to the hour and minute pickers only.
     */
    private void initPicker(TimeRange timeRange, int defaultHour, int defaultMin) {
        hourPicker.setStartNumber(timeRange.startHour);
        hourPicker.setEndNumber(timeRange.endHour);
        hourPicker.setCurrentNumber(defaultHour);

        minPicker.setStartNumber(timeRange.startMin);
        minPicker.setEndNumber(timeRange.endMin);
        minPicker.setCurrentNumber(defaultMin);
    }

    public PeriodHourMinPicker setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
        this.mOnDateChangedListener = onDateChangedListener;
        return this;
    }

    private void notifyDateChanged() {

        if (mOnDateChangedListener != null) {
            mOnDateChangedListener.onDateChanged(this, getHour(), getMin(), getSec());
        }
    }

    /**
     * The callback used to indicate the user changed the date.
     */
    public interface OnDateChangedListener {
        /**
         * Called upon a date change.
         *
         * @param view      The view associated with this listener.
         * @param hour      The selected hour
         * @param min       The selected min
         * @param sec       The selected sec
         */
        void onDateChanged(PeriodHourMinPicker view, int hour, int min, int sec);
    }

    /**
     * Pads the hour to two digits (9 becomes 09) and takes the minute from the minute picker's
     * current text instead of its number.
     */
    public String getTimeString() {
        int hour = getHour();
        return (hour <= 9 ? "0" + hour : Integer.toString(hour)) + ":" + getMinString();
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

    public int getSec() {
        return secPicker.getCurrentNumber();
    }

    /**
     * Styling setters reach all three pickers, the hidden seconds one included, and return this
     * for chaining.
     */
    public PeriodHourMinPicker setSoundEffect(Sound sound) {
        hourPicker.setSoundEffect(sound);
        minPicker.setSoundEffect(sound);
        secPicker.setSoundEffect(sound);

        return this;
    }

    @Override
    public void setSoundEffectsEnabled(boolean soundEffectsEnabled) {
        super.setSoundEffectsEnabled(soundEffectsEnabled);

        hourPicker.setSoundEffectsEnabled(soundEffectsEnabled);
        minPicker.setSoundEffectsEnabled(soundEffectsEnabled);
        secPicker.setSoundEffectsEnabled(soundEffectsEnabled);
    }

    public PeriodHourMinPicker setRowNumber(int rowNumber) {

        hourPicker.setRowNumber(rowNumber);
        minPicker.setRowNumber(rowNumber);
        secPicker.setRowNumber(rowNumber);

        return this;
    }

    public PeriodHourMinPicker setTextSize(float size) {

        hourPicker.setTextSize(size);
        minPicker.setTextSize(size);
        secPicker.setTextSize(size);

        return this;
    }

    public PeriodHourMinPicker setFlagTextSize(float size) {

        hourPicker.setFlagTextSize(size);
        minPicker.setFlagTextSize(size);
        secPicker.setFlagTextSize(size);

        return this;
    }

    public PeriodHourMinPicker setTextColor(int color) {

        hourPicker.setTextColor(color);
        minPicker.setTextColor(color);
        secPicker.setTextColor(color);

        return this;
    }

    public PeriodHourMinPicker setFlagTextColor(int color) {

        hourPicker.setFlagTextColor(color);
        minPicker.setFlagTextColor(color);
        secPicker.setFlagTextColor(color);

        return this;
    }

    public PeriodHourMinPicker setBackground(int color) {
        super.setBackgroundColor(color);

        hourPicker.setBackground(color);
        minPicker.setBackground(color);
        secPicker.setBackground(color);

        return this;
    }

    public PeriodHourMinPicker hideMinPicker() {
        minPicker.setVisibility(View.GONE);

        return this;
    }

    public PeriodHourMinPicker showMinPicker() {
        minPicker.setVisibility(View.VISIBLE);

        return this;
    }

    /**
     * The constructor takes start hour, start minute, end hour, end minute, so new TimeRange(9,
     * 30, 15, 0) means 9:30 to 15:00.
     */
    public static class TimeRange {
        public int startHour;
        public int endHour;
        public int startMin;
        public int endMin;

        public TimeRange(int startHour, int startMin, int endHour, int endMin) {
            this.startHour = startHour;
            this.endHour = endHour;
            this.startMin = startMin;
            this.endMin = endMin;
        }

        public TimeRange copy() {
            return new TimeRange(this.startHour, this.startMin, this.endHour, this.endMin);
        }
    }
}
