/*
 * Defines the selectable profit-and-loss periods. Each period is tied to a string resource used as
 * its label, and helpers turn a period into a day count or a start timestamp. The three static
 * lists choose which periods appear on different screens, and in what order. fromString maps a
 * stored enum name back to a period. toDays and getStartTime compute spans relative to the device
 * clock through Calendar, and logName and getLiteChartNameResId give per-period labels. The time
 * helpers are instance methods but read only the current time, not the constant they are called
 * on.
 */
package base.stock.data;

import android.text.TextUtils;

import base.stock.R;
import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public enum PnlPeriod {
    FIVE_DAYS(R.string.common_d_7),
    ONE_WEEK(R.string.mobile_comm_common_period_1w),
    ONE_MONTH(R.string.common_m_3),
    THREE_MONTH(R.string.common_m_4),
    THIS_YEAR(R.string.common_ytd_4),
    ALL(R.string.mobile_comm_common_all),
    CUSTOM(R.string.common_custom),
    TODAY(R.string.mobile_comm_common_1d_graph),
    SIX_MONTH(R.string.mobile_comm_common_period_6m),
    ONE_YEAR(R.string.mobile_comm_common_period_1y);

    /**
     * Each list comes from Arrays.asList, so it is fixed-size: add or remove throws
     * UnsupportedOperationException, though set still replaces an element.
     */
    public static final List<PnlPeriod> VALUES = Arrays.asList(FIVE_DAYS, ONE_MONTH, THREE_MONTH, THIS_YEAR, ALL, CUSTOM);
    public static final List<PnlPeriod> OmniSecValues = Arrays.asList(TODAY, FIVE_DAYS, ONE_MONTH, THIS_YEAR, ALL, CUSTOM);
    public static final List<PnlPeriod> LiteAssetValues = Arrays.asList(TODAY, ONE_WEEK, ONE_MONTH, THREE_MONTH, THIS_YEAR, ALL);

    /**
     * Resolved on every toString call, so the label follows the current resources instead of a
     * cached string.
     */
    private int resId;

    PnlPeriod(int resId) {
        this.resId = resId;
    }

    @Override
    public String toString() {
        return ResourceUtil.getString(resId);
    }


    /**
     * Matches against name(), not the localized toString text, ignoring case: "one_month" gives
     * ONE_MONTH. Null, empty or unknown text falls back to FIVE_DAYS rather than null, so the
     * result is never null.
     */
    public static PnlPeriod fromString(String text) {
        if (!TextUtils.isEmpty(text)) {
            for (PnlPeriod pnlPeriod : PnlPeriod.values()) {
                if (pnlPeriod.name().equalsIgnoreCase(text)) {
                    return pnlPeriod;
                }
            }
        }

        return FIVE_DAYS;
    }


    /**
     * FIVE_DAYS and ONE_WEEK are fixed counts. The month and year periods are measured from now
     * through TimeUtil.daysBetween, and ALL counts days through getAllDays. CUSTOM, TODAY,
     * SIX_MONTH and ONE_YEAR have no case and return 0.
     */
    public int toDays() {
        switch (this) {
            case FIVE_DAYS:
                return 5;
            case ONE_WEEK:
                return 7;
            case ONE_MONTH:
                final long todayTimeMills = getTodayTimeMills();
                final long oneMonBefore = getBeforeTimeMills(1);
                return TimeUtil.daysBetween(todayTimeMills, oneMonBefore);
            case THREE_MONTH:
                final long threeMonBefore = getBeforeTimeMills(3);
                return TimeUtil.daysBetween(getTodayTimeMills(), threeMonBefore);
            case THIS_YEAR:
                final long thisYearMills = getThisYearMills();
                return TimeUtil.daysBetween(getTodayTimeMills(), thisYearMills);
            case ALL:
                return getAllDays();
        }
        return 0;
    }

    /**
     * endTime must not be null, since unboxing it for the zero check would throw; 0 means now.
     * Month steps use Calendar.add, which clamps to the last valid day, so an end of 31 March with
     * ONE_MONTH gives 28 or 29 February. THIS_YEAR and ALL keep the end's time of day because only
     * year, month and day are set. Periods without a case return the end time unchanged.
     */
    public Long getStartTime(Long endTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(endTime == 0L ? getTodayTimeMills() : endTime);
        switch (this) {
            case FIVE_DAYS:
                calendar.add(Calendar.DAY_OF_MONTH, -5);
                break;
            case ONE_WEEK:
                calendar.add(Calendar.DAY_OF_MONTH, -7);
                break;
            case ONE_MONTH:
                calendar.add(Calendar.MONTH, -1);
                break;
            case THREE_MONTH:
                calendar.add(Calendar.MONTH, -3);
                break;
            case THIS_YEAR:
                int currentYear = calendar.get(Calendar.YEAR);
                // Month 0 is January in Calendar.
                calendar.set(currentYear, 0, 1);
                break;
            case ALL:
                calendar.set(2014, 0, 1);
                break;
        }

        return calendar.getTimeInMillis();
    }

    /**
     * Returns a fixed label per period. Every constant has a case, so the default null is reached
     * by none of them.
     */
    public String logName() {
        switch (this) {
            case FIVE_DAYS:
                return "\u8fd15\u65e5";
            case ONE_WEEK:
                return "1W\u6309\u94ae";
            case ONE_MONTH:
                return "1M\u6309\u94ae";
            case THREE_MONTH:
                return "3M\u6309\u94ae";
            case THIS_YEAR:
                return "YTD\u6309\u94ae";
            case ALL:
                return "ALL\u6309\u94ae";
            case TODAY:
                return "1D\u6309\u94ae";
            case SIX_MONTH:
                return "6M\u6309\u94ae";
            case ONE_YEAR:
                return "\u8fd1\u4e00\u5e74";
            case CUSTOM:
                return "\u81ea\u5b9a\u4e49";
            default:
                return null;
        }
    }

    /**
     * Current wall-clock time. Nothing truncates it to midnight.
     */
    public long getTodayTimeMills() {
        Calendar today = Calendar.getInstance();
        return today.getTimeInMillis();
    }

    /**
     * Now, shifted back by the given number of months, with the same end-of-month clamping as
     * getStartTime.
     */
    public long getBeforeTimeMills(int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -month);
        return calendar.getTimeInMillis();
    }

    /**
     * Unlike the THIS_YEAR branch of getStartTime, this zeroes the time fields, giving midnight on
     * 1 January of the current year in the default time zone.
     */
    public long getThisYearMills() {
        Calendar currentDateTime = Calendar.getInstance();
        currentDateTime.set(Calendar.MONTH, Calendar.JANUARY);
        currentDateTime.set(Calendar.DAY_OF_MONTH, 1);
        currentDateTime.set(Calendar.HOUR_OF_DAY, 0);
        currentDateTime.set(Calendar.MINUTE, 0);
        currentDateTime.set(Calendar.SECOND, 0);
        currentDateTime.set(Calendar.MILLISECOND, 0);
        return currentDateTime.getTimeInMillis();
    }

    /**
     * Days from 2014-01-01 until now.
     */
    private int getAllDays() {
        // Both calendars carry the current time of day. Their difference is therefore close to a
        // whole number of days, and the truncating division in daysBetween does not drop a day.
        Calendar startTime = Calendar.getInstance();
        startTime.set(2014, Calendar.JANUARY, 1);

        Calendar endTime = Calendar.getInstance();
        return daysBetween(startTime.getTime(), endTime.getTime());
    }

    public int daysBetween(Date smdate, Date bdate) {
        // 1000 * 3600 * 24 is 86,400,000, which fits in an int. Integer division truncates toward
        // zero, so a 36-hour gap gives 1, and a bdate before smdate gives a negative count.
        long between_days = (bdate.getTime() - smdate.getTime()) / (1000 * 3600 * 24);
        return (int) between_days;
    }

    /**
     * FIVE_DAYS, TODAY, CUSTOM, SIX_MONTH and ONE_YEAR all fall to the default resource.
     */
    public int getLiteChartNameResId() {
        switch (this) {
            case ONE_WEEK:
                return R.string.mobile_comm_common_last_week;
            case ONE_MONTH:
                return R.string.mobile_comm_common_last_month;
            case THREE_MONTH:
                return R.string.mobile_comm_common_last_3months;
            case THIS_YEAR:
                return R.string.common_ytd_4;
            case ALL:
                return R.string.mobile_comm_common_all_time;
            default:
                return R.string.common_today_1;
        }
    }
}
