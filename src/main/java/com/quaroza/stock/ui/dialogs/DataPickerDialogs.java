/*
 * Builds and shows picker dialogs for a list choice, a single date, a date range, a time of day
 * and an hour interval, and hands the picked values back through the callback interfaces declared
 * at the top. Each helper inflates a layout, configures the picker inside it, wires the buttons to
 * read the picker when clicked, and shows the result through ViewUtil.showDialog,
 * CommonDialog.Builder.show or DatePickerBottomDialog. The date helpers are overloads that fill in
 * default bounds and lead into one final method for each dialog kind. The range dialog opens the
 * single-date picker for each end and keeps the chosen days in two calendars shared by its
 * listeners.
 */
package com.quaroza.stock.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.TimeUtilKt;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.view.Toasts;
import base.stock.tools.view.ViewUtil;
import base.stock.widget.dialog.CommonDialog;

import com.quaroza.common.ui.R;
import com.quaroza.stock.ui.widget.DatePicker;
import com.quaroza.stock.ui.widget.DatePickerBottomDialog;
import com.quaroza.stock.ui.widget.HourMinPicker;
import com.quaroza.stock.ui.widget.NumberPicker;
import com.quaroza.stock.ui.widget.PeriodHourMinPicker;

import java.util.Calendar;
import java.util.Date;

import kotlin.Unit;

/**
 * Holds no state; every method is static and each call builds a new dialog.
 */
public class DataPickerDialogs {


    public interface TimePickerCallback {
        /**
         * Receives the hour and minute read from the picker when the button is clicked, together
         * with the dialog and the button id.
         */
        void onPickTime(DialogInterface dialog, int which, int hourOfDay, int minute);
    }

    public interface IntervalTimePickerCallback {
        /**
         * Receives both pickers' hours and minutes in one call, start first.
         */
        void onPickTime(DialogInterface dialog, int which, int startHour, int startMinute, int endHour, int endMinute);
    }


    public interface DatePickerCallback {
        /**
         * monthOfYear is whatever the picker reports; the range dialog stores it directly into
         * Calendar.MONTH and adds 1 only for the label.
         */
        void onPickDate(DialogInterface dialog, int which, int year, int monthOfYear, int dayOfMonth);
    }

    public interface TradeDayCallback {
        /**
         * current is the picked position and text is its label; the two helpers that use this
         * callback count the position differently, as their listeners show.
         */
        void onPickTradeDay(int current, String text);
    }

    public interface DateRangePickerCallback {
        /**
         * select date range
         * @param valid
         * @param startDateTime 时间毫秒值
         * @param endDateTime
         */
        void onPickDate(boolean valid, long startDateTime, long endDateTime);
    }



    public static Dialog showPeriodicalSelect(Activity activity,
                                                   @StringRes int positiveBtnTextResId,
                                                   @StringRes int negativeBtnTextResId,
                                                   final TradeDayCallback positiveCallback,
                                                   final DialogInterface.OnClickListener negativeCallback,
                                                   int currentPosition) {

        // Labels come from a string-array resource, and their count sets the picker's end and stop
        // numbers.
        String[] tradeType = ResourceUtil.getStringArray(R.array.periodical_rise_list);

        View contentView = View.inflate(activity, R.layout.dialog_trade_day_picker, null);
        final NumberPicker numberPicker = (NumberPicker) contentView.findViewById(R.id.number_picker);
        // The picker counts from 1, so the zero-based currentPosition is shifted up by one:
        // position 0 shows the first label.
        numberPicker.setCustomTextArray(tradeType)
                .setStartNumber(1)
                .setEndNumber(tradeType.length)
                .setStopNumber(tradeType.length)
                .setRowNumber(3)
                .setCurrentNumber(currentPosition + 1)
                .setCircle(false)
                .setTextColor(ResourceUtil.getColor(R.color.dialog_text_primary))
                .setFlagTextColor(ResourceUtil.getColor(R.color.dialog_text_primary))
                .setFlagTextSize(15)
                .setSoundEffectsEnabled(true);


        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setView(contentView);
        if (positiveCallback != null) {
            // Converts back to zero-based before calling out, so picking the first label reports
            // 0.
            alert.setPositiveButton(positiveBtnTextResId, (dialog, which) -> {
                positiveCallback.onPickTradeDay(
                        numberPicker.getCurrentNumber() - 1,
                        numberPicker.getCurrentText()
                );

            });
        } else {
            // Without a callback the positive button is still shown but has no listener.
            alert.setPositiveButton(positiveBtnTextResId, null);
        }
        alert.setNegativeButton(negativeBtnTextResId, negativeCallback);

        alert.setCancelable(true);

        AlertDialog dialog = alert.create();
        ViewUtil.showDialog(activity, dialog);

        // The created dialog is returned so the caller can dismiss it later.
        return dialog;

    }

    public static NumberPicker showTradeDatePickerDialog(Activity activity,
                                                         @StringRes int positiveBtnTextResId,
                                                         @StringRes int negativeBtnTextResId,
                                                         final TradeDayCallback positiveCallback,
                                                         final DialogInterface.OnClickListener negativeCallback,
                                                         String[] customArray,
                                                         int currentPosition) {


        // An empty array shows nothing and returns null, so callers must handle a null picker.
        if (CollectionUtil.isEmpty(customArray)) {
            return null;
        }

        View contentView = View.inflate(activity, R.layout.dialog_trade_day_picker, null);
        final NumberPicker numberPicker = (NumberPicker) contentView.findViewById(R.id.number_picker);
        // Same 1-based setup as the periodical picker, with a text size taken from a dimension
        // resource.
        numberPicker.setCustomTextArray(customArray)
                .setStartNumber(1)
                .setEndNumber(customArray.length)
                .setStopNumber(customArray.length)
                .setRowNumber(3)
                .setCurrentNumber(currentPosition + 1)
                .setCircle(false)
                .setTextColor(ResourceUtil.getColor(R.color.dialog_text_primary))
                .setFlagTextColor(ResourceUtil.getColor(R.color.dialog_text_primary))
                .setFlagTextSize(14)
                .setTextSize(ResourceUtil.getDimensionPixelSize(R.dimen.dialog_text_size_middle))
                .setSoundEffectsEnabled(true);

        CommonDialog.Builder alert = new CommonDialog.Builder(activity);
        ((CommonDialog.Builder) alert.setCustomContent(contentView))
                .setNormalWidth(false);
        if (positiveCallback != null) {
            alert.setPositiveButton(positiveBtnTextResId, (dialog, which) -> {
                // Unlike the periodical picker, the 1-based number is passed unchanged: picking
                // the first label reports 1.
                positiveCallback.onPickTradeDay(
                        numberPicker.getCurrentNumber(),
                        numberPicker.getCurrentText()
                );
            });
        } else {
            alert.setPositiveButton(positiveBtnTextResId, null);
        }
        alert.setNegativeButton(negativeBtnTextResId, negativeCallback);

        alert.setCancelable(true);

        ViewUtil.showDialog(activity, alert.build());
        // Returns the picker rather than the dialog, so the caller can read or change the
        // selection while the dialog is open.
        return numberPicker;
    }

    /***
     * 选择自定义日期区间
     *
     * @param activity
     * @param callback
     */
    public static void showChooseDateRangeDialog(Activity activity, boolean isHasSameDay, final DateRangePickerCallback callback) {

        // Midnight today minus one day gives yesterday at 00:00, which becomes the latest
        // selectable day.
        Calendar calendar = Calendar.getInstance();
        TimeUtil.setTimeToMidnight(calendar);
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        // 设置最大可选时间。
        Date endDate = calendar.getTime();

        // The time fields are reset again before the fixed earliest day is set, so both bounds
        // fall at midnight; Calendar.set(year, month, day) leaves the time fields as they are.
        TimeUtil.setTimeToMidnight(calendar);

        calendar.set(2014, Calendar.JANUARY, 1);

        // No initial start or end is passed, so both fields open unselected and the user must pick
        // both.
        showChooseDateRangeDialog(
                activity,
                calendar.getTime(),
                endDate,
                null,
                null,
                isHasSameDay,
                callback
        );
    }

    /***
     * 选择自定义日期区间
     *
     * @param activity
     * @param callback
     */
    public static void showChooseDateRangeDialog(Activity activity, final DateRangePickerCallback callback) {


        // Yesterday at midnight becomes the value passed on as the range's latest selectable day.
        Calendar calendar = Calendar.getInstance();
        TimeUtil.setTimeToMidnight(calendar);
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        // 设置区间右侧开始日期
        Date beginDate = calendar.getTime();

        // The three-argument overload uses this date as the upper bound, not as a preselected end.
        showChooseDateRangeDialog(activity,  beginDate, callback);
    }

    /***
     * 选择自定义日期区间
     * @param activity
     * @param endDate 设置初始区间右侧日期
     * @param callback
     */
    public static void showChooseDateRangeDialog(Activity activity, Date endDate, final DateRangePickerCallback callback) {

        Calendar calendar = Calendar.getInstance();
        TimeUtil.setTimeToMidnight(calendar);

        // A fixed day at midnight serves as the earliest selectable date.
        calendar.set(2014, Calendar.JANUARY, 1);

        Date beginDate = calendar.getTime();



        // The four-argument overload uses these two dates as the picker bounds and leaves both
        // fields unselected.
        showChooseDateRangeDialog(activity, beginDate, endDate, callback);
    }

    /***
     * 区间日期选择
     *
     * @param activity
     * @param initialCurrentStartDate 最早可选日期
     * @param initialCurrentEndDate 最晚可选日期
     * @param callback
     */
    public static void showChooseDateRangeDialog(Activity activity,Date initialCurrentStartDate, Date initialCurrentEndDate, final DateRangePickerCallback callback) {
        // The two dates become minDate and maxDate, nothing is preselected, and a range of a
        // single day is rejected.
        showChooseDateRangeDialog(activity, initialCurrentStartDate, initialCurrentEndDate, null, null, false, callback);
    }

    public static void showChooseDateRangeDialog(Activity activity, Date minDate, Date maxDate, Date initialCurrentStartDate, Date initialCurrentEndDate, boolean isHasSameDay, final DateRangePickerCallback callback) {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);

        View contentView = builder.inflate(R.layout.dialog_choose_bengin_and_end_date);

        builder.setCustomContent(contentView);

        // Two flags, start then end, record whether each side holds a chosen date; an array lets
        // the lambdas below change them.
        final boolean[] validate = new boolean[2];

        final TextView start = (TextView) contentView.findViewById(R.id.start_edit);
        final TextView end = (TextView) contentView.findViewById(R.id.end_edit);

        // Both calendars are shared: the panel listeners write the picked day into them and the
        // positive button compares them.
        final Calendar startDateTime = Calendar.getInstance();
        final Calendar endDateTime = Calendar.getInstance();

        if (initialCurrentStartDate == null) {
            // With no initial start, the calendar is placed on maxDate so the picker opens at the
            // latest allowed day, while the label shows a prompt and the flag stays false.
            startDateTime.setTime(maxDate);
            start.setText(R.string.common_please_select_date);
        } else {
            startDateTime.setTime(initialCurrentStartDate);
            start.setText(TimeUtilKt.formatDayMonthDay(startDateTime, "%04d-%02d-%02d"));
            // A given start is shown formatted and counts as already chosen.
            validate[0] = true;
        }

        if (initialCurrentEndDate == null) {
            endDateTime.setTime(maxDate);
            end.setText(R.string.common_please_select_date);
        } else {
            endDateTime.setTime(initialCurrentEndDate);
            end.setText(TimeUtilKt.formatDayMonthDay(endDateTime, "%04d-%02d-%02d"));
            validate[1] = true;
        }

        // Both calendars are moved to midnight, and the pickers later change only year, month and
        // day, so the millisecond comparison on confirm compares whole days: two picks of the same
        // day give equal values.
        TimeUtil.setTimeToMidnight(startDateTime);
        TimeUtil.setTimeToMidnight(endDateTime);

        contentView.findViewById(R.id.start_panel).setOnClickListener(v -> {
            // Opens the single-date picker at the current start day. The Date overload takes
            // maxDate as its upper limit and minDate as its lower one.
            showDatePickerDialog(activity,
                    R.string.common_setting_1,
                    R.string.mobile_comm_common_cancel,
                    (dialog, which, year, monthOfYear, dayOfMonth) -> {
                        // Writes the pick into the shared calendar and marks the start as chosen;
                        // the month is zero-based for Calendar and shifted by one only for the
                        // label.
                        startDateTime.set(Calendar.YEAR, year);
                        startDateTime.set(Calendar.MONTH, monthOfYear);
                        startDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        validate[0] = true;
                        start.setText(TimeUtil.formatDayMonthDay(year, monthOfYear + 1, dayOfMonth, "%04d-%02d-%02d"));
                    },
                    null,
                    startDateTime.get(Calendar.YEAR),
                    startDateTime.get(Calendar.MONTH),
                    startDateTime.get(Calendar.DAY_OF_MONTH),
                    maxDate, minDate,
                    true);
        });

        // Mirror of the start panel, writing into the end calendar and the end flag.
        contentView.findViewById(R.id.end_panel).setOnClickListener(v -> {
            showDatePickerDialog(activity,
                    R.string.common_setting_1,
                    R.string.mobile_comm_common_cancel,
                    (dialog, which, year, monthOfYear, dayOfMonth) -> {
                        endDateTime.set(Calendar.YEAR, year);
                        endDateTime.set(Calendar.MONTH, monthOfYear);
                        endDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        validate[1] = true;
                        end.setText(TimeUtil.formatDayMonthDay(year, monthOfYear + 1, dayOfMonth, "%04d-%02d-%02d"));
                    },
                    null,
                    endDateTime.get(Calendar.YEAR),
                    endDateTime.get(Calendar.MONTH),
                    endDateTime.get(Calendar.DAY_OF_MONTH),
                    maxDate,
                    minDate,
                    true);
        });

        ((CommonDialog.Builder) builder
                .setTitle(R.string.common_customize_date_ranges)
                .setAutoDismissWhenPositive(false)
                .setCancelable(false)
                .setPositiveButton(R.string.common_ok_4, (dialog12, which) -> {
                    // The dialog does not close itself on the positive button, so each failed
                    // check leaves it open with a toast, and only a valid range closes it.
                    if (callback != null) {
                        if (validate[0] && validate[1]) {
                            long start1 = startDateTime.getTimeInMillis();
                            long end1 = endDateTime.getTimeInMillis();
                            // A start after the end is rejected. An equal start and end, meaning a
                            // single day, passes only when isHasSameDay is true.
                            if (start1 > end1) {
                                Toasts.show(R.string.common_start_time_cannot_be_greater);
                            } else if (start1 == end1 && !isHasSameDay) {
                                Toasts.show(R.string.common_start_and_end_time_can);

                            } else {
                                // The dialog is dismissed first, then the callback receives both
                                // midnight timestamps in milliseconds.
                                dialog12.dismiss(); // 关闭当前dialog
                                callback.onPickDate(true, start1, end1);
                            }
                        } else {
                            // Reached when either side was never picked or preset.
                            Toasts.show(R.string.common_please_select_the_valid_perio_1);
                        }
                    }
                })
                .setNegativeButton(R.string.mobile_comm_common_cancel, (dialog1, which) -> {
                    if (callback != null) {
                        // Cancel reports an invalid result with zero timestamps. Because the
                        // dialog is not cancelable, this button and a valid confirm are the two
                        // ways it closes through its own listeners.
                        callback.onPickDate(false, 0, 0);
                    }
                }))
                .show();
    }


    /**
     * 时间选择
     *
     * @param activity
     * @param positiveBtnTextResId
     * @param negativeBtnTextResId
     * @param positiveCallback
     * @param negativeCallback
     * @param currentHour
     * @param currentMinute
     */
    public static void showTimePickerDialog(Activity activity,
                                            String title,
                                            @StringRes int positiveBtnTextResId,
                                            @StringRes int negativeBtnTextResId, final TimePickerCallback positiveCallback,
                                            final TimePickerCallback negativeCallback,
                                            int currentHour,
                                            int currentMinute) {
        // The layout carries its own title view, which is filled from the title argument.
        View contentView = View.inflate(activity, R.layout.dialog_time_picker, null);
        final HourMinPicker pickerStart = (HourMinPicker) contentView.findViewById(R.id.start_time);
        TextView titleView = (TextView) contentView.findViewById(R.id.dialog_common_title);
        titleView.setText(title);

        // The initial hour and minute are set before styling, and the picker is also told to hide
        // its day part.
        pickerStart.setHour(currentHour);
        pickerStart.setMin(currentMinute);

        pickerStart
                .setTextColor(ResourceUtil.getColor(R.color.dialog_text_primary))
                .setFlagTextColor(ResourceUtil.getColor(R.color.dialog_text_primary))
                .setFlagTextSize(14)
                .setTextSize(ResourceUtil.getDimensionPixelSize(R.dimen.dialog_text_size_middle))
                .hideDayPicker()
                .setSoundEffectsEnabled(true);

        CommonDialog.Builder builder = new CommonDialog.Builder(activity);

        ((CommonDialog.Builder) builder.setCustomContent(contentView))
                .setNormalWidth(false);

        if (positiveCallback != null) {
            // Both buttons read the picker at click time, so the negative callback also receives
            // the time currently shown.
            builder.setPositiveButton(positiveBtnTextResId, (dialog, which) -> positiveCallback.onPickTime(dialog, which, pickerStart.getHour(), pickerStart.getMin()));
        } else {
            // A null callback leaves the button without a listener.
            builder.setPositiveButton(positiveBtnTextResId, null);
        }

        if (negativeCallback != null) {
            builder.setNegativeButton(negativeBtnTextResId, (dialog, which) -> negativeCallback.onPickTime(dialog, which, pickerStart.getHour(), pickerStart.getMin()));
        } else {
            builder.setNegativeButton(negativeBtnTextResId, null);
        }

        builder.setCancelable(true);
        ViewUtil.showDialog(activity, builder.build());
    }


    public static void showTimePeriodPickerDialog(Activity activity,
                                                  String title,
                                                  @StringRes int positiveBtnTextResId,
                                                  @StringRes int negativeBtnTextResId, final TimePickerCallback positiveCallback,
                                                  final TimePickerCallback negativeCallback,
                                                  PeriodHourMinPicker.TimeRange timeRange,
                                                  int currentHour,
                                                  int currentMinute) {
        // Same dialog as the plain time picker, but with a PeriodHourMinPicker whose allowed range
        // and initial time are set together through setTimeRange.
        View contentView = View.inflate(activity, R.layout.dialog_period_time_picker, null);
        final PeriodHourMinPicker pickerStart = (PeriodHourMinPicker) contentView.findViewById(R.id.start_time);
        TextView titleView = (TextView) contentView.findViewById(R.id.dialog_common_title);
        titleView.setText(title);

        pickerStart
                .setTextColor(ResourceUtil.getColor(R.color.dialog_text_primary))
                .setFlagTextColor(ResourceUtil.getColor(R.color.dialog_text_primary))
                .setFlagTextSize(14)
                .setTextSize(ResourceUtil.getDimensionPixelSize(R.dimen.dialog_text_size_middle))
                .setTimeRange(timeRange, currentHour, currentMinute)
                .setSoundEffectsEnabled(true);

        CommonDialog.Builder builder = new CommonDialog.Builder(activity);

        ((CommonDialog.Builder) builder.setCustomContent(contentView))
                .setNormalWidth(false);

        if (positiveCallback != null) {
            // The hour and minute are read from the period picker at click time.
            builder.setPositiveButton(positiveBtnTextResId, (dialog, which) -> positiveCallback.onPickTime(dialog, which, pickerStart.getHour(), pickerStart.getMin()));
        } else {
            builder.setPositiveButton(positiveBtnTextResId, null);
        }

        if (negativeCallback != null) {
            builder.setNegativeButton(negativeBtnTextResId, (dialog, which) -> negativeCallback.onPickTime(dialog, which, pickerStart.getHour(), pickerStart.getMin()));
        } else {
            builder.setNegativeButton(negativeBtnTextResId, null);
        }

        builder.setCancelable(true);
        ViewUtil.showDialog(activity, builder.build());
    }

    /**
     * 时间区间选择
     *
     * @param activity
     * @param positiveBtnTextResId
     * @param negativeBtnTextResId
     * @param positiveCallback
     * @param negativeCallback
     * @param currentStartHour
     * @param currentEndHour
     */
    public static void showIntervalTimePickerDialog(Activity activity,
                                                    String title,
                                                    @StringRes int positiveBtnTextResId,
                                                    @StringRes int negativeBtnTextResId,
                                                    final IntervalTimePickerCallback positiveCallback,
                                                    final IntervalTimePickerCallback negativeCallback,
                                                    int currentStartHour,
                                                    int currentEndHour) {
        // Start and end each get their own picker; only the hours come from the arguments, and
        // both minutes are set to 0.
        View contentView = View.inflate(activity, R.layout.dialog_time_picker_interval, null);
        final TimePicker pickerStart = (TimePicker) contentView.findViewById(R.id.start_time);
        final TimePicker pickerEnd = (TimePicker) contentView.findViewById(R.id.end_time);
        TextView titleView = (TextView) contentView.findViewById(R.id.dialog_common_title);
        titleView.setText(title);

        pickerStart.setHour(currentStartHour);
        pickerStart.setMin(0);

        pickerEnd.setHour(currentEndHour);
        pickerEnd.setMin(0);

        // Both pickers get the same styling and are told to hide their day and minute parts,
        // leaving the hour as the value to choose.
        pickerEnd
                .setTextColor(ResourceUtil.getColor(R.color.dialog_text_primary))
                .setFlagTextColor(ResourceUtil.getColor(R.color.dialog_text_primary))
                .setFlagTextSize(14)
                .setTextSize(ResourceUtil.getDimensionPixelSize(R.dimen.dialog_text_size_middle))
                .hideDayPicker()
                .hideMinPicker()
                .setSoundEffectsEnabled(true);

        pickerStart
                .setTextColor(ResourceUtil.getColor(R.color.dialog_text_primary))
                .setFlagTextColor(ResourceUtil.getColor(R.color.dialog_text_primary))
                .setFlagTextSize(14)
                .setTextSize(ResourceUtil.getDimensionPixelSize(R.dimen.dialog_text_size_middle))
                .hideDayPicker()
                .hideMinPicker()
                .setSoundEffectsEnabled(true);

        CommonDialog.Builder builder = new CommonDialog.Builder(activity);

        ((CommonDialog.Builder) builder.setCustomContent(contentView))
                .setNormalWidth(false);

        if (positiveCallback != null) {
            // Reports the start hour and minute, then the end hour and minute.
            builder.setPositiveButton(positiveBtnTextResId, (dialog, which) -> positiveCallback.onPickTime(dialog, which, pickerStart.getHour(), pickerStart.getMin(), pickerEnd.getHour(), pickerEnd.getMin()));
        } else {
            builder.setPositiveButton(positiveBtnTextResId, null);
        }

        if (negativeCallback != null) {
            builder.setNegativeButton(negativeBtnTextResId, (dialog, which) -> negativeCallback.onPickTime(dialog, which, pickerStart.getHour(), pickerStart.getMin(), pickerEnd.getHour(), pickerEnd.getMin()));
        } else {
            builder.setNegativeButton(negativeBtnTextResId, null);
        }

        builder.setCancelable(true);
        ViewUtil.showDialog(activity, builder.build());
    }

    /**
     * 日期选择(带限制）
     *
     * @param activity
     * @param allowSameDay    是否允许同一天
     */
    public static DatePicker showDatePickerDialog(Activity activity,
                                                  @StringRes int positiveBtnTextResId,
                                                  @StringRes int negativeBtnTextResId,
                                                  final DatePickerCallback positiveCallback,
                                                  final DatePickerCallback negativeCallback,
                                                  int currentYear,
                                                  int currentMonth,
                                                  int currentDayOfMonth,
                                                  Date defaultDate,
                                                  Date minDate,
                                                  boolean allowSameDay) {


        // defaultDate supplies the upper bound: its year, month and day become the max fields.
        Calendar cal = Calendar.getInstance();
        cal.setTime(defaultDate);

        int maxYear = TimeUtilKt.getYear(cal);
        int maxMonth = TimeUtilKt.getMonth(cal);
        int maxDay = TimeUtilKt.getDayOfMonth(cal);

        // -1 marks a missing lower bound and is kept when minDate is null.
        int minYear = -1;
        int minMonth = -1;
        int minDay = -1;

        if (minDate != null) {
            // The same calendar is reused for the lower bound after the max fields have been read.
            cal.setTime(minDate);

            minYear = TimeUtilKt.getYear(cal);
            minMonth = TimeUtilKt.getMonth(cal);
            minDay = TimeUtilKt.getDayOfMonth(cal);
        }


        return showDatePickerDialog(
                activity,
                positiveBtnTextResId,
                negativeBtnTextResId,
                positiveCallback,
                negativeCallback,
                currentYear,
                currentMonth,
                currentDayOfMonth,
                maxYear,
                maxMonth,
                maxDay,
                minYear,
                minMonth,
                minDay,
                allowSameDay);
    }


    /**
     * 日期选择(带限制）
     *
     * @param activity
     * @param allowSameDay    是否允许同一天
     */
    public static DatePicker showDatePickerDialog(Activity activity,
                                                  @StringRes int positiveBtnTextResId,
                                                  @StringRes int negativeBtnTextResId,
                                                  final DatePickerCallback positiveCallback,
                                                  final DatePickerCallback negativeCallback,
                                                  int currentYear,
                                                  int currentMonth,
                                                  int currentDayOfMonth,
                                                  boolean allowSameDay) {


        // 初始年限
        Calendar defaultCal = Calendar.getInstance();

        // Today, read with zero-based Calendar.MONTH, becomes the upper bound, and the lower bound
        // is left at -1.
        int minYear = -1;
        int minMonth = -1;
        int minDay = -1;

        return showDatePickerDialog(
                activity,
                positiveBtnTextResId,
                negativeBtnTextResId,
                positiveCallback,
                negativeCallback,
                currentYear,
                currentMonth,
                currentDayOfMonth,

                defaultCal.get(Calendar.YEAR),
                defaultCal.get(Calendar.MONTH),
                defaultCal.get(Calendar.DAY_OF_MONTH),

                minYear,
                minMonth,
                minDay,

                allowSameDay);
    }

    /**
     * 日期选择
     *
     * @param activity
     * @param allowSameDay    是否允许同一天
     * @return
     */
    public static DatePicker showDatePickerDialog(Activity activity,
                                                  @StringRes int positiveBtnTextResId,
                                                  @StringRes int negativeBtnTextResId,
                                                  final DatePickerCallback positiveCallback,
                                                  final DatePickerCallback negativeCallback,
                                                  int currentYear,
                                                  int currentMonth,
                                                  int currentDayOfMonth,
                                                  int maxYear,
                                                  int maxMonth,
                                                  int maxDay,
                                                  boolean allowSameDay) {

        // The caller supplies the upper bound, and the lower bound is left at -1.
        int minYear = -1;
        int minMonth = -1;
        int minDay = -1;


        return showDatePickerDialog(
                activity,
                positiveBtnTextResId,
                negativeBtnTextResId,
                positiveCallback,
                negativeCallback,
                currentYear,
                currentMonth,
                currentDayOfMonth,
                maxYear,
                maxMonth,
                maxDay,
                minYear,
                minMonth,
                minDay,
                allowSameDay);
    }


    public static DatePicker showDatePickerDialog(Activity activity,
                                                  @StringRes int positiveBtnTextResId,
                                                  @StringRes int negativeBtnTextResId, final DatePickerCallback positiveCallback,
                                                  final DatePickerCallback negativeCallback,
                                                  int currentYear,
                                                  int currentMonth,
                                                  int currentDayOfMonth,
                                                  int maxYear,
                                                  int maxMonth,
                                                  int maxDay,
                                                  int minYear,
                                                  int minMonth,
                                                  int minDay,
                                                  boolean allowSameDay) {

        // Final overload that every date helper reaches; it builds the bottom-sheet date dialog
        // directly.
        DatePickerBottomDialog dialog = new DatePickerBottomDialog(activity);
        Calendar calendar = Calendar.getInstance();
        // Calendar.set changes only year, month and day, so all three calendars keep the current
        // time of day from getInstance.
        calendar.set(currentYear, currentMonth, currentDayOfMonth);

        Calendar minCalendar = Calendar.getInstance();
        minCalendar.set(minYear, minMonth, minDay);

        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.set(maxYear, maxMonth, maxDay);
        dialog.show(minCalendar, maxCalendar, calendar, true, true, allowSameDay, (calendar1 -> {
            // The picked calendar is split into year, month and day for the positive callback,
            // with -1 as the button id.
            positiveCallback.onPickDate(dialog, -1, TimeUtilKt.getYear(calendar1), TimeUtilKt.getMonth(calendar1), TimeUtilKt.getDayOfMonth(calendar1));
            // The listener is a Kotlin function that returns Unit, so the lambda must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        }));
        // Returns null, so callers get no DatePicker back from this path.
        return null;
    }

}
