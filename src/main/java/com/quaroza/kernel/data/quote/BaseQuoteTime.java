/*
 * Keeps a process-wide clock taken from server timestamps, and a set of static flags that say
 * whether each market session is open at that time. update accepts only newer server times. It
 * stores the CN day of week and the offset from the device's elapsed-realtime clock, then calls
 * detectOutsideMarket, which clears every flag and recomputes it by comparing serverTime with
 * local session windows. The flag getters therefore reflect only the last accepted update, while
 * the isDuringXxxMarket methods recompute their window from serverTime on each call. The
 * permission version is loaded lazily from KernelPrefs, and setPermVersion keeps the larger of the
 * stored and incoming values.
 */
package com.quaroza.kernel.data.quote;

import android.os.SystemClock;

import base.stock.data.Region;
import base.stock.data.TradingTime;
import base.stock.tools.NumberUtil;
import base.stock.tools.TimeUtil;

import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.oauth.AccountKernelModel;

import org.joda.time.DateTime;

/**
 * 行情基础数据
 */

public class BaseQuoteTime {

    /**
     * Offset in ms between server time and SystemClock.elapsedRealtime(). A value of zero is read
     * by getRealServerTime as "no update yet", and it then falls back to
     * System.currentTimeMillis().
     */
    private static long msBetweenServerAndElapsedTime;
    /**
     * The value 1 marks "not yet loaded". Both permission accessors reload from KernelPrefs while
     * the field still equals 1.
     */
    private static long permVersion = 1L;
    /**
     * Lock held by detectOutsideMarket while it clears and reassigns the flags. The getters read
     * the flags without taking it.
     */
    private static final Object object = new Object();

    /**
     * This and the next field are derived from serverTime, not from the argument passed to
     * detectOutsideMarket.
     */
    public static long todayNineAtRegionCn;
    public static long todaySixteenAtRegionCn;
    public static int dayOfWeekCN;
    /**
     * Last accepted server time in ms. It starts at 0 and moves only forward, through update.
     */
    public static long serverTime;

    public static long getServerTime() {
        return serverTime;
    }

    public static String getPermVersion() {
        if (permVersion == 1) {
            permVersion = KernelPrefs.getPermVersion();
        }
        return NumberUtil.longToPureString(permVersion);
    }

    public static void setPermVersion(Long version) {

        if (permVersion == 1) {
            permVersion = KernelPrefs.getPermVersion();
        }
        if (permVersion != version) {
            // For example, stored 7 and incoming 5 keeps 7 (7 is still written back to prefs),
            // while incoming 9 raises it to 9.
            Long newVersion = Math.max(permVersion, version);
            KernelPrefs.setPremVersion(newVersion);
            permVersion=newVersion;
        }

    }

    public static void update(long svrTime) {

        // Older or equal timestamps are ignored, so a late response cannot move the clock back or
        // recompute the flags.
        if (svrTime > serverTime) {
            serverTime = svrTime;

            dayOfWeekCN = TimeUtil.getDayOfWeek(svrTime, Region.CN);

            // This snapshot lets getRealServerTime extrapolate between updates. It uses
            // elapsedRealtime, which is monotonic and unaffected by changes to the wall clock.
            msBetweenServerAndElapsedTime = svrTime - SystemClock.elapsedRealtime();

            detectOutsideMarket(serverTime);
        }

    }


    /**
     * TimeUtil turns each "HH:mm:ss" string into ms on serverTime's day in the region. Both ends
     * are exclusive, so a time exactly at the start or end counts as outside.
     */
    public static boolean isDuringTime(Region region, String startTime, String endTime) {
        long startTimeMilis = TimeUtil.getMarketOpenTimeMillis(serverTime, region, startTime);
        long endTimeMilis = TimeUtil.getMarketOpenTimeMillis(serverTime, region, endTime);
        return (serverTime > startTimeMilis && serverTime < endTimeMilis);
    }

    public static boolean duringSiMarket,
            duringCnMarket,
            duringHkMarket,
            duringAuMarket,
            duringUsMarket,
            duringUsExtendedMarket,
            duringCnKCBMarket,
            duringOverNightMarket,
            duringHkPreCallAction,
            duringHkPreCallAction2,
            duringHkPostCallAction,
            duringDigiccyMarket;

    /**
     * Weekend checks use currentTime, but the windows inside isDuringTime use serverTime. update
     * passes serverTime, so the two agree there. Clearing every flag first means that a region
     * skipped as weekend stays false.
     */
    public static void detectOutsideMarket(long currentTime) {

        synchronized (object) {

            duringAuMarket = false;
            duringUsExtendedMarket = false;
            duringUsMarket = false;
            duringSiMarket = false;
            duringCnMarket = false;
            duringHkMarket = false;
            duringDigiccyMarket = false;
            duringCnKCBMarket = false;
            duringOverNightMarket = false;
            duringHkPreCallAction = false;
            duringHkPreCallAction2 = false;
            duringHkPostCallAction = false;

            todayNineAtRegionCn = TimeUtil.getTodayNineAtRegionCn(serverTime);
            todaySixteenAtRegionCn = TimeUtil.getTodaySixteenAtRegionCn(serverTime);

            if (!TimeUtil.isWeekEnd(currentTime, Region.US)) {
                duringUsMarket = isDuringTime(Region.US, "09:20:00", "16:15:00");
                // The extended US flag spans pre-market from 04:00 to the same 16:15 close as the
                // regular flag.
                duringUsExtendedMarket = isDuringTime(Region.US, "04:00:00", "16:15:00");
            }

            if (!TimeUtil.isWeekEnd(currentTime, Region.AU)) {

                duringAuMarket = isDuringTime(Region.AU, "10:00:00", "16:10:00");
            }

            if (!TimeUtil.isWeekEnd(currentTime, Region.SI)) {
                duringSiMarket = isDuringTime(Region.SI, "8:30:00", "17:16:00");
            }

            // The HK flags are computed inside the CN weekend check, so they follow CN's weekend
            // rather than HK's. duringHkMarket also counts the 09:00–09:30 pre-call window as
            // open.
            if (!TimeUtil.isWeekEnd(currentTime, Region.CN)) {
                duringCnMarket = isDuringTime(Region.CN, "09:20:00", "11:35:00") || isDuringTime(Region.CN, "12:50:00", "15:05:00");
                duringCnKCBMarket = isDuringTime(Region.CN, "09:20:00", "11:35:00") || isDuringTime(Region.CN, "12:50:00", "15:35:00");
                duringHkPreCallAction = isDuringTime(Region.HK, "09:00:00", "09:30:00");
                duringHkPreCallAction2 = isDuringTime(Region.HK, "09:00:00", "09:22:00");
                duringHkPostCallAction = isDuringTime(Region.HK, "16:00:00", "16:10:00");
                duringHkMarket = duringHkPreCallAction || isDuringTime(Region.HK, "09:30:00", "12:00:00") || isDuringTime(Region.HK, "13:00:00", "16:05:00");
            }

            // Set without any time check, so it is true after every recompute.
            duringDigiccyMarket = true;

            // Open on US weekdays from 20:00 to 23:59:59 and from 00:00 to 04:00 US time. The
            // third clause adds Sunday evening, which the weekday clauses exclude.
            duringOverNightMarket = (!TimeUtil.isWeekEnd(currentTime, Region.US) && isDuringTime(Region.US, "20:00:00", "23:59:59"))
                    || (!TimeUtil.isWeekEnd(currentTime, Region.US) && isDuringTime(Region.US, "00:00:00", "04:00:00"))
                    || (TimeUtil.isSUNDAY(currentTime, Region.US) && isDuringTime(Region.US, "20:00:00", "23:59:59"));
        }
    }

    /**
     * Example: an update at server time 1,000,000 with elapsedRealtime 400,000 stores an offset of
     * 600,000. 5,000 ms later this returns 1,005,000.
     */
    public static long getRealServerTime() {
        if (msBetweenServerAndElapsedTime == 0) {
            return System.currentTimeMillis();
        } else {
            return msBetweenServerAndElapsedTime + SystemClock.elapsedRealtime();
        }
    }

    /**
     * These window checks recompute from serverTime and apply no weekend test. The HK window here
     * (09:00–16:10) differs from the one behind duringHkMarket.
     */
    public static boolean isDuringUsMarket() {
        return isDuringTime(Region.US, "09:20:00", "16:15:00");
    }

    public static boolean isDuringHkMarket() {
        return isDuringTime(Region.HK, "09:00:00", "16:10:00");
    }

    public static boolean isDuringSgMarket() {
        return isDuringTime(Region.SI, "8:30:00", "17:16:00");
    }

    public static boolean isDuringAuMarket() {
        return isDuringTime(Region.AU, "10:00:00", "16:10:00");
    }

    public static boolean isDuringCnMarket() {
        return isDuringTime(Region.CN, "09:20:00", "15:00:00");
    }

    public static boolean isDuringNzMarket() {
        return isDuringTime(Region.NZ, "10:00:00", "16:45:00");
    }

    /**
     * A null tradingTime counts as not trading. The same applies in the bidding check below.
     */
    public static boolean isTradingFutureMarket(TradingTime tradingTime) {
        return tradingTime != null && tradingTime.isInTradingTime(serverTime);
    }

    public static boolean isInBiddingFutureMarket(TradingTime tradingTime) {
        return tradingTime != null && tradingTime.isInBiddingTime(serverTime);
    }

    /**
     * True once CN time is past 05:30. For example, 05:30 gives false, 05:31 and 06:00 give true,
     * and 04:59 gives false.
     */
    public static boolean isNeedResetDayTask() {
        DateTime cnDate = TimeUtil.getDateTime(serverTime, Region.CN);
        if (cnDate.hourOfDay().get() > 5) {
            return true;
        } else {
            return cnDate.hourOfDay().get() == 5 && cnDate.minuteOfHour().get() > 30;
        }
    }

    public static String getServerDateString() {
        return TimeUtil.toString(serverTime, "yyyy-MM-dd");
    }


    /**
     * A null region, Region.NULL, UK and SI always count as open. US and HK use the cached flags,
     * and any other region falls back to the CN flag.
     */
    public static boolean isDuringMarketWithOutLevel(Region region) {
        if (region == null || Region.NULL == region)
            return true;
        if (region.isUs())
            return duringUsMarket;
        if (region.isHk())
            return duringHkMarket;
        if (region.isUk() || region.isSi())
            return true;
        else
            return duringCnMarket;
    }

    /**
     * Returns true whenever digital-currency quotes are enabled for the account, whatever the
     * time.
     */
    public static boolean isDuringExtendedMarket() {
        return duringUsExtendedMarket || duringCnMarket || duringHkMarket || AccountKernelModel.isDigiccyQuoteEnable();
    }

    public static boolean isDuringOverNightMarket() {
        return duringOverNightMarket;
    }

    public static boolean isDuringHkPreCallAction() {
        return duringHkPreCallAction;
    }

    public static boolean isDuringHkPreCallAction2() {
        return duringHkPreCallAction2;
    }

    public static boolean isDuringHkPostCallAction() {
        return duringHkPostCallAction;
    }

    /**
     * Considers only US, CN and HK, ignoring the AU, SI, overnight and digital-currency flags.
     */
    public static boolean isDuringMarket() {
        return duringUsMarket || duringCnMarket || duringHkMarket;
    }

    public static boolean isDuringKCBMarket() {
        return duringCnKCBMarket;
    }
}
