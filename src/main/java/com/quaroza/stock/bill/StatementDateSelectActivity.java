/*
 * Lets the user choose a statement date range and then opens StatementRecordActivity with it. The
 * range comes either from one of four preset tabs (week, month, quarter, year to date) or from
 * start and end date pickers. selectTab sets the end to today and moves the start back to the
 * start of the period. A manual date pick clears the tab highlight and writes one calendar through
 * setDate. On confirm the range is checked before the two millisecond values are passed on.
 */
package com.quaroza.stock.bill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import base.stock.tools.TimeUtil;
import base.stock.tools.view.Toasts;

import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.dialogs.DataPickerDialogs;

import java.util.Calendar;

//账单时间选择
public class StatementDateSelectActivity extends BaseStockActivity implements View.OnClickListener {

    private TextView startDateView;
    private TextView endDateView;

    /**
     * startCalendar and endCalendar hold the chosen range. setDate only ever changes their year,
     * month and day fields.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;

    /**
     * The tab shown as selected, or null after a date was picked by hand; selectTab compares
     * against it to decide whether anything changed.
     */
    private View selectedView;

    private TextView tabWeek;
    private TextView tabMoth;
    private TextView tabQuarter;
    private TextView tabYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement_date_select);
        setTitle(R.string.common_statements);
        setBackEnabled(true);
        startCalendar = Calendar.getInstance();
        // Cloning gives both calendars the same time of day, and setDate keeps it, so the gap
        // between them in milliseconds is a count of whole days.
        endCalendar = (Calendar) startCalendar.clone();
        // 头部上面的控件
        startDateView = (TextView) findViewById(R.id.start_date);
        endDateView = (TextView) findViewById(R.id.end_date);
        findViewById(R.id.start).setOnClickListener(this);
        findViewById(R.id.end).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        // tab
        tabWeek = (TextView) findViewById(R.id.tab_week);
        tabWeek.setOnClickListener(this);
        tabMoth = (TextView) findViewById(R.id.tab_month);
        tabMoth.setOnClickListener(this);
        tabQuarter = (TextView) findViewById(R.id.tab_quater);
        tabQuarter.setOnClickListener(this);
        tabYear = (TextView) findViewById(R.id.tab_year);
        tabYear.setOnClickListener(this);
        // selectedView is still null here, so selectTab sees a change and fills both date labels
        // on open.
        selectTab(R.id.tab_week);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tab_week || id == R.id.tab_month || id == R.id.tab_quater || id == R.id.tab_year) {
            selectTab(id);
        } else if (id == R.id.start) { // 开始时间
            // Dropping the highlight before a manual pick means a later tap on the same tab counts
            // as a change and resets the range again.
            unSelectTab();
            showDatePicker(true);
        } else if (id == R.id.end) { // 结束时间
            unSelectTab();
            showDatePicker(false);
        } else if (id == R.id.btn_confirm) { // 确定
            long time1 = startCalendar.getTimeInMillis();
            long time2 = endCalendar.getTimeInMillis();
            // A start after the end is refused with a toast; equal dates are allowed.
            if (time1 > time2) {
                Toasts.show(R.string.common_the_start_date_cannot_be_1);
                return;
            }
            // 两个日期也大于一年
            if ((time2 - time1) > 31536000000L) {
                Toasts.show(R.string.common_the_date_interval_should_not);
                return;
            }

            Intent intent = new Intent(this, StatementRecordActivity.class);
            StatementRecordActivity.putExtraData(intent, time1, time2);
            Navigations.startActivity(getActivity(), intent);
        }
    }

    /**
     * Maps the tab id to its view. The highlight is swapped and the dates recomputed only when the
     * selection actually changes, so tapping the current tab again does nothing. An unknown id
     * clears the selection and returns before any date is touched.
     */
    private void selectTab(int tabId) {
        View v = selectedView;
        if (tabId == R.id.tab_week) {
            selectedView = tabWeek;
        } else if (tabId == R.id.tab_month) {
            selectedView = tabMoth;
        } else if (tabId == R.id.tab_quater) {
            selectedView = tabQuarter;
        } else if (tabId == R.id.tab_year) {
            selectedView = tabYear;
        } else {
            selectedView = null;
        }

        if (v != selectedView) {
            if (v != null) {
                v.setSelected(false);
            }
            if (selectedView != null) {
                selectedView.setSelected(true);
            } else {
                return;
            }

            // 结束日期为今天，再修改开始日期
            Calendar calendar = Calendar.getInstance();
            // The end date is set first, from a fresh Calendar set to now; that same calendar is
            // then moved back to the start of the period.
            setDate(false, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            if (tabId == R.id.tab_week) {
                // With Monday as the first day, adding MONDAY minus DAY_OF_WEEK moves back to this
                // week's Monday, e.g. Thursday (5) gives 2 - 5 = -3. Sunday (1) would give +1,
                // which is why Sunday takes the separate -6 step.
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                //如果今天是周天
                if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    calendar.add(Calendar.DATE, -6);
                } else {
                    calendar.add(Calendar.DATE, (calendar.getFirstDayOfWeek() - calendar.get(Calendar.DAY_OF_WEEK)));
                }

            } else if (tabId == R.id.tab_month) {
                calendar.set(Calendar.DAY_OF_MONTH, 1);
            } else if (tabId == R.id.tab_quater) {
                int month = calendar.get(Calendar.MONTH);
                // Subtracting month % 3 lands on the first month of the quarter, e.g. August (7)
                // gives 7 - 1 = 6, which is July.
                calendar.set(Calendar.MONTH, month - month % 3);
                calendar.set(Calendar.DATE, 1);

            } else if (tabId == R.id.tab_year) {
                calendar.set(Calendar.MONTH, Calendar.JANUARY);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
            }

            setDate(true, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * Writes only the date fields into the start or end calendar, using Calendar's zero-based
     * month, then refreshes the matching label with TimeUtil.toDateCN.
     */
    private void setDate(boolean isStartTime, int year, int monthOfYear, int dayOfMonth) {
        if (isStartTime) {
            startCalendar.set(Calendar.YEAR, year);
            startCalendar.set(Calendar.MONTH, monthOfYear);
            startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            startDateView.setText(TimeUtil.toDateCN(startCalendar.getTimeInMillis()));
        } else {
            endCalendar.set(Calendar.YEAR, year);
            endCalendar.set(Calendar.MONTH, monthOfYear);
            endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            endDateView.setText(TimeUtil.toDateCN(endCalendar.getTimeInMillis()));
        }
    }

    private void unSelectTab() {
        if (selectedView != null) {
            selectedView.setSelected(false);
            selectedView = null;
        }
    }

    /**
     * Opens a date picker preset to the current start or end date. The positive callback stores
     * the pick through setDate, and the cancel callback is null, so cancelling changes nothing.
     */
    private void showDatePicker(final boolean isStartTime) {
        if (isStartTime) {
            DataPickerDialogs.showDatePickerDialog(getActivity(),
                    R.string.common_setting_1, R.string.mobile_comm_common_cancel,
                    (dialog, which, selYear, selMonth, selDay) -> setDate(true, selYear, selMonth, selDay), null,
                    startCalendar.get(Calendar.YEAR),
                    startCalendar.get(Calendar.MONTH),
                    startCalendar.get(Calendar.DAY_OF_MONTH), true);
        } else {
            DataPickerDialogs.showDatePickerDialog(getActivity(),
                    R.string.common_setting_1,
                    R.string.mobile_comm_common_cancel,
                    (dialog, which, selYear, selMonth, selDay) -> setDate(false, selYear, selMonth, selDay), null,
                    endCalendar.get(Calendar.YEAR),
                    endCalendar.get(Calendar.MONTH),
                    endCalendar.get(Calendar.DAY_OF_MONTH), true);
        }
    }

}
