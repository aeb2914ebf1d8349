/*
 * Chart periods for stock and futures charts, each holding a string alias. The aliases of the FUT
 * constants are digit strings, and isFuturePeriod treats an alias that NumberUtil.isNumber accepts
 * as a futures period. A static OneOneMap pairs a few stock periods with futures periods;
 * toStockPeriod and toFuturePeriod use it to convert in both directions, falling back to an
 * intraday period when no pair exists. Static predicates sort constants into groups such as minute
 * bars, day bars, range presets and real-time views. getText and getBtnText choose display labels
 * through ResourceUtil, and getTimeInterval gives the length of one bar in milliseconds.
 */
package base.stock.data;

import base.stock.R;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;

/**
 * The enum Chart period.
 */
public enum ChartPeriod {
    /**
     * 盘前
     */
    preHourMinute("pre"),
    /**
     * 盘后
     */
    postHourMinute("post"),
    /**
     * 盘前盘后
     */
    prePostHourMinute("day"),
    /**
     * 24小时
     */
    overnight("overnight"),
    /**
     * 分时
     */
    hourMinute("day"),

    /**
     * 5日分钟
     */
    fiveDays("5day"),
    /**
     * 日K线
     */
    dayK("day"),
    /**
     * 周K线
     */
    weekK("week"),
    /**
     * 月K线
     */
    monthK("month"),
    /**
     * 季K
     */
    seasonK("quarter"),
    /**
     * 1分钟K
     */
    oneMinute("1min"),
    /**
     * 2分钟K
     */
    twoMinute("2min"),
    /**
     * 3分钟K
     */
    threeMinute("3min"),
    /**
     * 5分钟K
     */
    fiveMinutes("5min"),
    /**
     * 10分钟K
     */
    tenMinutes("10min"),
    /**
     * 15分钟K
     */
    fifteenMinutes("15min"),
    /**
     * 30分钟K
     */
    thirtyMinutes("30min"),
    /**
     * 60分钟K
     */
    sixtyMinutes("60min"),
    /**
     * 120分钟K
     */
    oneHundredTwentyMinutes("120min"),
    /**
     * 4小时K
     */
    fourHours("240min"),
    /**
     * 年线
     */
    yearK("year"),
    /**
     * These constants name a time range rather than a bar size; parseCustomPeriod turns each one
     * into the bar period to draw, and isCustomPeriod recognises most of them.
     */
    ALL("all_week"),
    ONE_MONTH("1month"),
    THREE_MONTH("3month"),
    SIX_MONTH("6month"),
    FROM_START_OF_YEAR("from_start_of_year"),//今年以来
    ONE_YEAR("1year"),
    THREE_YEAR("3year"),
    FIVE_YEAR("5year"),


    /**
     * Every constant from here on has a digit-string alias, which is what isFuturePeriod tests;
     * the stock constants above all have aliases containing letters, such as "5day" or "1min".
     */
    FUThourMinute("-1"),

    FUTDay("0"),

    FUTWeek("1"),

    FUTMonth("2"),

    FUTMin("4"),

    FUTFiveMin("5"),
    FUTQuarterHour("6"),

    FUTHalfHour("7"),

    FUTHour("8"),

    FUTThreeMin("9"),

    FUTTenMin("10"),

    FUTThreeQuarterHour("11"),

    FUTTwoHour("12"),

    FUTThreeHour("13"),

    FUTFourHour("14"),

    FUTSixHour("15");

    /**
     * Shared, mutable static state, filled once by the static block below. Stock periods are keys
     * and futures periods are values. Three keys share FUThourMinute as their value, so which of
     * them comes back from getKeyByValue(FUThourMinute) depends on OneOneMap.
     */
    static OneOneMap<ChartPeriod, ChartPeriod> map = new OneOneMap<>();

    static {
        map.put(ChartPeriod.fiveDays, ChartPeriod.FUThourMinute);
        map.put(ChartPeriod.prePostHourMinute, ChartPeriod.FUThourMinute);
        map.put(ChartPeriod.hourMinute, ChartPeriod.FUThourMinute);
        map.put(ChartPeriod.dayK, ChartPeriod.FUTDay);
    }

    /**
     * A futures period is mapped back through the map's reverse lookup, and hourMinute is used
     * when there is no pair. For example, FUTDay gives dayK, while FUTWeek has no pair and gives
     * hourMinute rather than weekK. A stock period is returned unchanged, except that pre, post
     * and overnight collapse to hourMinute when isUsFut is false.
     */
    public ChartPeriod toStockPeriod(boolean isUsFut) {
        if (isFuturePeriod()) {
            return map.getKeyByValue(this) == null ? hourMinute : map.getKeyByValue(this);
        } else {
            if (!isUsFut && (this == preHourMinute || this == postHourMinute || this == overnight)) {
                return hourMinute;
            } else {
                return this;
            }
        }
    }

    /**
     * A futures period is returned as is; a stock period is looked up in the map, with
     * FUThourMinute as the fallback. For example, dayK gives FUTDay, and weekK, which has no pair,
     * gives FUThourMinute.
     */
    public ChartPeriod toFuturePeriod() {
        if (isFuturePeriod()) {
            return this;
        }
        return map.getVal(this) == null ? FUThourMinute : map.getVal(this);
    }

    /**
     * The result depends only on the alias, so a new constant counts as a futures period exactly
     * when its alias is numeric.
     */
    public boolean isFuturePeriod() {
        return NumberUtil.isNumber(alias);
    }

    /**
     * The alias need not be unique: prePostHourMinute, hourMinute and dayK all use "day". In this
     * enum it is read only by isFuturePeriod.
     */
    private final String alias;


    /**
     * Instantiates a new Chart period.
     *
     * @param alias the alias
     */
    ChartPeriod(String alias) {
        this.alias = alias;
    }

    /**
     * 判断当前是一个通用的分钟级别的K线
     */
    public static boolean isMinuteK(ChartPeriod period) {
        // True for every intraday bar period, stock and futures alike, including fourHours and
        // FUTSixHour. It is false for null, for the real-time views and for day-or-longer bars.
        return period == ChartPeriod.oneMinute || period == ChartPeriod.twoMinute ||
                period == ChartPeriod.threeMinute || period == ChartPeriod.fiveMinutes ||
                period == ChartPeriod.fifteenMinutes || period == ChartPeriod.thirtyMinutes
                || period == ChartPeriod.sixtyMinutes || period == ChartPeriod.oneHundredTwentyMinutes
                || period == ChartPeriod.FUTTwoHour || period == ChartPeriod.FUTThreeMin
                || period == ChartPeriod.FUTTenMin || period == ChartPeriod.FUTThreeQuarterHour
                || period == ChartPeriod.FUTThreeHour || period == ChartPeriod.FUTFourHour
                || period == ChartPeriod.FUTSixHour
                || period == ChartPeriod.FUTMin
                || period == ChartPeriod.FUTFiveMin || period == ChartPeriod.FUTQuarterHour
                || period == ChartPeriod.FUTHalfHour || period == ChartPeriod.FUTHour
                || period == ChartPeriod.tenMinutes || period == ChartPeriod.fourHours;
    }


    /**
     * 判断当前是一个通用的日K + 期货日K
     */
    public static boolean isDayK(ChartPeriod period) {
        // Treats the stock and futures day bars as one case; FUTDay is the map partner of dayK.
        return period == dayK || period == ChartPeriod.FUTDay;
    }

    public static boolean isCustomPeriod(ChartPeriod period) {
        // THREE_YEAR is not in this set, so it reports false for that preset.
        return ONE_MONTH == period || THREE_MONTH == period
                || SIX_MONTH == period || ONE_YEAR == period
                || ALL == period || FROM_START_OF_YEAR == period
                || FIVE_YEAR == period;
    }

    /**
     * Maps a range preset to the bar period used to draw it. For example, ONE_MONTH gives
     * 60-minute bars, ONE_YEAR and FROM_START_OF_YEAR give week bars, and FIVE_YEAR gives month
     * bars. Any other constant, THREE_YEAR included, falls to dayK. A null argument throws
     * NullPointerException from the enum switch.
     */
    public static ChartPeriod parseCustomPeriod(ChartPeriod customPeriod) {
        switch (customPeriod) {
            case ONE_MONTH:
                return sixtyMinutes;
            case THREE_MONTH:
                return dayK;
            case SIX_MONTH:
                return dayK;
            case ONE_YEAR:
            case FROM_START_OF_YEAR:
                return weekK;
            case ALL:
                return weekK;
            case FIVE_YEAR:
                return monthK;
            default:
                return dayK;
        }
    }

    /**
     * The six intraday time-share views, the futures one among them; fiveDays is not included,
     * although isKLine still excludes it separately.
     */
    public boolean isRealTime() {
        return this == hourMinute || this == prePostHourMinute
                || this == ChartPeriod.FUThourMinute || this == preHourMinute || this == postHourMinute || this == overnight;
    }


    /**
     * False for the real-time views, fiveDays and ALL, and true for everything else, including
     * presets such as ONE_MONTH. A null resolution fails at the isRealTime call.
     */
    public static boolean isKLine(ChartPeriod resolution) {
        if (resolution.isRealTime()) {
            return false;
        }
        switch (resolution) {
            case fiveDays:
            case ALL:
                return false;
            default:
                return true;
        }
    }

    /**
     * Only day, week and month bars in their stock and futures forms; seasonK and yearK are
     * excluded.
     */
    public boolean isDayWeekMonth() {
        return this == ChartPeriod.dayK || this == ChartPeriod.weekK || this == ChartPeriod.monthK
                || this == ChartPeriod.FUTDay || this == ChartPeriod.FUTWeek || this == ChartPeriod.FUTMonth;
    }

    public boolean isSupportCompare() {
        return this != ChartPeriod.fiveDays;
    }

    /**
     * One fixed label is swapped whole for another. Otherwise, unit words are shortened in order,
     * and " Hours" must be replaced before " Hour", or "2 Hours" would become "2Hs" instead of
     * "2H". A null str throws NullPointerException.
     */
    public static String convert2Short(String str) {
        if (str.equals("年初至今")) {
            return "全年";
        } else {
            return str.replace(" Hours", "H").replace(" Hour", "H").replace(" Years", "Y").replace(" Months", "M");
        }
    }


    /**
     * Gets text.
     *
     * @return the text
     */
    public String getText() {
        // Stock and futures constants of the same length share a label, for example sixtyMinutes
        // and FUTHour. Every current constant has its own case; the default, which returns the
        // dayK label, is reached only by a constant that is not listed here.
        switch (this) {
            case ONE_MONTH:
                return ResourceUtil.getString(R.string.common_month);
            case THREE_MONTH:
                return ResourceUtil.getString(R.string.common_months);
            case SIX_MONTH:
                return ResourceUtil.getString(R.string.common_months_1);
            case FROM_START_OF_YEAR:
                return ResourceUtil.getString(R.string.common_ytd);
            case ONE_YEAR:
                return ResourceUtil.getString(R.string.common_year_1);
            case ALL:
                return ResourceUtil.getString(R.string.mobile_comm_common_all);
            case FIVE_YEAR:
                return ResourceUtil.getString(R.string.common_years_2);
            case fiveDays:
                return ResourceUtil.getString(R.string.common_d_9);
            case hourMinute:
            case FUThourMinute:
                return ResourceUtil.getString(R.string.common_d_5);
            case overnight:
                return ResourceUtil.getString(R.string.mobile_comm_common_overnight);
            case prePostHourMinute:
                return ResourceUtil.getString(R.string.common_whole_day);
            case preHourMinute:
                return ResourceUtil.getString(R.string.common_pre);
            case postHourMinute:
                return ResourceUtil.getString(R.string.common_post_1);
            case dayK:
            case FUTDay:
                return ResourceUtil.getString(R.string.common_d_6);
            case weekK:
            case FUTWeek:
                return ResourceUtil.getString(R.string.common_w_1);
            case monthK:
            case FUTMonth:
                return ResourceUtil.getString(R.string.common_m_8);
            case seasonK:
                return ResourceUtil.getString(R.string.common_q_4);
            case oneMinute:
            case FUTMin:
                return ResourceUtil.getString(R.string.common_1min_1);
            case twoMinute:
                return ResourceUtil.getString(R.string.common_mins_3);
            case fiveMinutes:
            case FUTFiveMin:
                return ResourceUtil.getString(R.string.common_mins_6);
            case tenMinutes:
                return ResourceUtil.getString(R.string.mobile_comm_common_tenmins);
            case fifteenMinutes:
            case FUTQuarterHour:
                return ResourceUtil.getString(R.string.common_mins_7);
            case thirtyMinutes:
            case FUTHalfHour:
                return ResourceUtil.getString(R.string.common_mins_4);
            case sixtyMinutes:
                return ResourceUtil.getString(R.string.common_hour);
            case oneHundredTwentyMinutes:
                return ResourceUtil.getString(R.string.common_hours);
            case fourHours:
                return ResourceUtil.getString(R.string.mobile_comm_common_fourhours);
            case FUTHour:
                return ResourceUtil.getString(R.string.common_hour);
            case threeMinute:
            case FUTThreeMin:
                return ResourceUtil.getString(R.string.common_mins_5);
            case FUTTenMin:
                return ResourceUtil.getString(R.string.common_10min);
            case FUTThreeQuarterHour:
                return ResourceUtil.getString(R.string.common_mins_8);
            case FUTTwoHour:
                return ResourceUtil.getString(R.string.common_hours);
            case FUTThreeHour:
                return ResourceUtil.getString(R.string.common_3h);
            case FUTFourHour:
                return ResourceUtil.getString(R.string.common_4h);
            case FUTSixHour:
                return ResourceUtil.getString(R.string.common_h_1);
            case yearK:
                return ResourceUtil.getString(R.string.common_y_6);
            case THREE_YEAR:
                return ResourceUtil.getString(R.string.mobile_comm_common_3years);
            default:
                return ResourceUtil.getString(R.string.common_d_6);
        }
    }

    /**
     * Differs from getText only for prePostHourMinute, which shows the same label as hourMinute in
     * landscape.
     */
    public String getTextLandscape() {
        switch (this) {
            case prePostHourMinute:
                return ResourceUtil.getString(R.string.common_d_5);
            default:
                return getText();
        }
    }

    /**
     * hourMinute gets a dedicated intraday label only for a US stock that is not an index; a null
     * ct or region is allowed. Otherwise the break skips the overnight case and falls to the
     * shortened getText label. Every other constant, apart from prePostHourMinute and overnight,
     * also takes that shortened path.
     */
    public String getBtnText(IContract ct) {
        switch (this) {
            case prePostHourMinute:
                return ResourceUtil.getString(R.string.mobile_comm_common_whole);
            case hourMinute:
                if (ct != null && ct.getRegion() != null && ct.getRegion().isUs() && ct.isStock() && !ct.isIndex()) {
                    return ResourceUtil.getString(R.string.mobile_comm_common_intraday_1d);
                } else {
                    break;
                }
            case overnight:
                return ResourceUtil.getString(R.string.mobile_comm_common_24h);
            default:
        }
        return ChartPeriod.convert2Short(getText());
    }

    /**
     * The arithmetic stays int until the trailing 1000L. The largest int part, 360 * 24 * 3600 =
     * 31,104,000, stays below 2^31, so yearK yields 31,104,000,000 ms without overflow.
     */
    public long getTimeInterval() {
        switch (this) {
            case prePostHourMinute:
            case hourMinute:
            case fiveDays:
            case FUThourMinute:
            case oneMinute:
            case FUTMin:
                // preHourMinute, postHourMinute and overnight are not listed here, so they fall
                // through to the one-day default.
                return 60 * 1000L;
            case twoMinute:
                return 120 * 1000L;
            case threeMinute:
            case FUTThreeMin:
                return 180 * 1000L;
            case fiveMinutes:
            case FUTFiveMin:
                return 300 * 1000L;
            case tenMinutes:
            case FUTTenMin:
                return 600 * 1000L;
            case FUTQuarterHour:
            case fifteenMinutes:
                return 900 * 1000L;
            case FUTThreeQuarterHour:
                return 2700 * 1000L;
            case thirtyMinutes:
            case FUTHalfHour:
                return 1800 * 1000L;
            case sixtyMinutes:
            case FUTHour:
            case ONE_MONTH:
                return 3600 * 1000L;
            case oneHundredTwentyMinutes:
            case FUTTwoHour:
                return 7200 * 1000L;
            case FUTThreeHour:
                return 10800 * 1000L;
            case FUTFourHour:
                return 14400 * 1000L;
            case FUTSixHour:
                return 21600 * 1000L;
            case fourHours:
                return 4 * 3600 * 1000L;
            case weekK:
            case FUTWeek:
                // weekK and FUTWeek use 5 days (432,000,000 ms), while the week-based presets just
                // below use 7 days.
                return 5 * 24 * 3600 * 1000L;
            case ALL:
            case FROM_START_OF_YEAR:
            case ONE_YEAR:
                return 7 * 24 * 3600 * 1000L;
            case monthK:
            case FUTMonth:
            case FIVE_YEAR:
                return 30 * 24 * 3600 * 1000L;
            case seasonK:
                return 90 * 24 * 3600 * 1000L;
            case yearK:
                return 360 * 24 * 3600 * 1000L;
        }
        // The one-day default covers dayK, FUTDay, THREE_MONTH, SIX_MONTH, THREE_YEAR and the pre,
        // post and overnight views.
        return 24 * 3600 * 1000L;
    }
}
