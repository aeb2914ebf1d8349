/*
 * Adds calendar events for a report announcement or a last trading date, after asking for calendar
 * read and write permission. Three helpers build a title and body from the name and localized
 * strings and pass them, with an event time, to addAlarmAtCalender. That method requests the
 * permissions and writes the event only when they are granted. It reports the outcome through the
 * optional RequestCallBack.
 */
package com.quaroza.stockdetail.utils;

import android.Manifest;
import android.app.Activity;

import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.data.CalendarsUtils;
import base.stock.tools.permissions.PermissionsAuth;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.quote.WIDetail;
import com.quaroza.kernel.data.quote.fundamental.EarningsCalendar;
import com.quaroza.stockdetail.R;

public class AddAlarmUtils {


    public static void addReportAlarmAtCalender(Activity activity, IBContract contract, EarningsCalendar value, RequestCallBack requestCallBack) {


        // The title is the contract's getNameCN value plus the public-date label. The event time
        // is the calendar entry's default remind time, not parsed from the report date text in the
        // body.
        addAlarmAtCalender(activity, contract.getNameCN() + ResourceUtil.getString(R.string.common_public_date),
                contract.getNameCN() + ResourceUtil.getString(R.string.common_financial_report_announcement_date) + value.getFinanceReportDate() + value.getOutsideRthString(),
                value.getDefaultRemindTime(), requestCallBack);

    }

    public static void addLatestReport(Activity activity, IBContract contract, String date, String estimateTime, RequestCallBack requestCallBack) {


        // The event time is parsed from date with the pattern MM/dd/yyyy, so date must use that
        // month/day/year form. estimateTime is only appended to the body text.
        addAlarmAtCalender(activity, contract.getNameCN() + ResourceUtil.getString(R.string.common_public_date),
                contract.getNameCN() + ResourceUtil.getString(R.string.common_financial_report_announcement_date) + date + estimateTime,
                TimeUtil.fromString(date, "MM/dd/yyyy"), requestCallBack);

    }

    public static void addWILastTradeAtCalender(Activity activity, WIDetail value, long ltd, RequestCallBack requestCallBack) {


        // The body repeats the title and appends the dash-formatted last trading date. The event
        // time is the caller's ltd value, not parsed from that text.
        addAlarmAtCalender(activity, value.getNameCN() + ResourceUtil.getString(R.string.common_ltd_1),
                value.getNameCN() + ResourceUtil.getString(R.string.common_ltd_1) + value.getLastTradingDateWithDash(),
                ltd, requestCallBack);

    }

    public static void addAlarmAtCalender(Activity activity, String title, String content, long at, RequestCallBack requestCallBack) {

        // With a null activity nothing is requested and the callback is never called.
        if (activity != null) {
            PermissionsAuth permissionsAuth = new PermissionsAuth(activity);
            permissionsAuth.request(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
            // The subscriber receives the permission outcome. When granted, the event is written
            // and onGrant(true) follows. On denial, only onGrant(false) is sent.
            permissionsAuth.subscribe((granted, permissions) -> {
                if (granted) {
                    CalendarsUtils.addCalendarEvent(activity, title, content, at);
                    if (requestCallBack != null) {
                        requestCallBack.onGrant(true);
                    }
                } else {
                    if (requestCallBack != null) {
                        requestCallBack.onGrant(false);
                    }
                }
            });
        }
    }

    /**
     * Callers may pass null for the callback when they need no result.
     */
    public interface RequestCallBack {
        void onGrant(boolean granted);
    }
}
