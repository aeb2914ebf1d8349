/*
 * Holds a contract's trading schedule as parsed from JSON by Gson: a holiday window, plus lists of
 * bidding and trading intervals, each a two-element list of start and end timestamps. The query
 * methods compare a given timestamp against these windows, and getMinutesCount sums the trading
 * intervals into minutes.
 */
package base.stock.data;

import base.stock.tools.GsonHelper;

import java.util.List;

/**
 * 投资产品市场休市和交易时间
 */
public class TradingTime {

    /**
     * Filled by Gson, which matches JSON keys to these field names, so renaming a field changes
     * which key it reads.
     */
    private String contractId;
    private String zoneId;
    private long holidayBeginTime;
    private long holidayEndTime;
    /**
     * Each inner list is [start, end]. getMinutesCount treats the values as milliseconds.
     */
    private List<List<Long>> currentBiddingTime;
    private List<List<Long>> currentTradingTime;
    private String contractCode;
    String holidayName;

    public String getContractCode() {
        return contractCode;
    }

    public void setContractCode(String contractCode) {
        this.contractCode = contractCode;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public long getHolidayBeginTime() {
        return holidayBeginTime;
    }

    public void setHolidayBeginTime(long holidayBeginTime) {
        this.holidayBeginTime = holidayBeginTime;
    }

    public long getHolidayEndTime() {
        return holidayEndTime;
    }

    public void setHolidayEndTime(long holidayEndTime) {
        this.holidayEndTime = holidayEndTime;
    }

    public String getHolidayName() {
        return holidayName;
    }

    public void setHolidayName(String holidayName) {
        this.holidayName = holidayName;
    }

    public List<List<Long>> getCurrentBiddingTime() {
        return currentBiddingTime;
    }

    public void setCurrentBiddingTime(List<List<Long>> currentBiddingTime) {
        this.currentBiddingTime = currentBiddingTime;
    }

    public List<List<Long>> getCurrentTradingTime() {
        return currentTradingTime;
    }

    public void setCurrentTradingTime(List<List<Long>> currentTradingTime) {
        this.currentTradingTime = currentTradingTime;
    }

    public String getZoneId() {
        return zoneId;
    }

    public static TradingTime fromJson(String json) {
        return GsonHelper.fromJson(json, TradingTime.class);
    }

    /**
     * Each interval is cut to whole minutes before summing, so partial minutes are dropped per
     * interval: 9:30 to 11:30 is 7,200,000 ms, giving 120. Unlike the isIn methods, this does not
     * size-check the inner lists, and a null list throws. The compound assignment narrows the long
     * quotient to int.
     */
    public int getMinutesCount() {
        int result = 0;
        for (List<Long> valueList : getCurrentTradingTime()) {
            result += (valueList.get(1) - valueList.get(0)) / (1000 * 60);
        }
        return result;
    }

    /**
     * 计算时间是否在集合竞价区间内
     */
    public boolean isInBiddingTime(long todayTime) {

        // Bounds are exclusive, so a time equal to an interval's start or end counts as outside.
        // Inner lists without exactly two elements are skipped. currentBiddingTime must not be
        // null.
        for (List<Long> bidSet : currentBiddingTime) {
            if (bidSet.size() != 2) {
                continue;
            }
            if (todayTime > bidSet.get(0) && todayTime < bidSet.get(1)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 计算时间是否在交易时间内
     */
    public boolean isInTradingTime(long todayTime) {

        // Same rules as isInBiddingTime, applied to the trading intervals.
        for (List<Long> bidSet : currentTradingTime) {
            if (bidSet.size() != 2) {
                continue;
            }
            if (todayTime > bidSet.get(0) && todayTime < bidSet.get(1)) {
                return true;
            }
        }
        return false;
    }


    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Both bounds are inclusive, unlike the interval checks. With both fields left at 0, only time
     * 0 counts.
     */
    public boolean isHoliday(long todayTime) {
        return todayTime >= holidayBeginTime && todayTime <= holidayEndTime;
    }
}
