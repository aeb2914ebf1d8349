/*
 * Models a response with a return code, a server time, a close value and two lists of regions,
 * bear and bull, which share one region type. Each region has low and up values, a relative
 * number, a diff and a heaviest flag. Only the relative number is altered on read.
 */
package com.quaroza.quote.data;

import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;

import java.util.List;

public class WarrantOSRegions {

    private int ret;
    private long serverTime;
    private double close;
    /**
     * Both lists use BearBullRegionsBean, and either is null if it was never set.
     */
    private List<BearBullRegionsBean> bearRegions;
    private List<BearBullRegionsBean> bullRegions;

    public static WarrantOSRegions fromJson(String json) {
        return GsonHelper.fromJson(json, WarrantOSRegions.class);
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public double getClose() {
        return close;
    }

    public void setClose(double close) {
        this.close = close;
    }

    public List<BearBullRegionsBean> getBearRegions() {
        return bearRegions;
    }

    public void setBearRegions(List<BearBullRegionsBean> bearRegions) {
        this.bearRegions = bearRegions;
    }

    public List<BearBullRegionsBean> getBullRegions() {
        return bullRegions;
    }

    public void setBullRegions(List<BearBullRegionsBean> bullRegions) {
        this.bullRegions = bullRegions;
    }

    public static class BearBullRegionsBean {

        private double relativeNum;
        private double low;
        /**
         * Kept as float while the other numbers are doubles, so it carries less precision.
         */
        private float diff;
        private double up;
        /**
         * Reads false when unset. This class does not ensure that only one region per list has it
         * set.
         */
        private boolean heaviest;

        /**
         * Passes the stored value through NumberUtil.limitDigit with 2 on every call, so the
         * result may differ from what was set. Low, up and diff are returned unchanged.
         */
        public double getRelativeNum() {
            return NumberUtil.limitDigit(relativeNum, 2);
        }

        public void setRelativeNum(double relativeNum) {
            this.relativeNum = relativeNum;
        }

        public double getLow() {
            return low;
        }

        public void setLow(double low) {
            this.low = low;
        }

        public float getDiff() {
            return diff;
        }

        public void setDiff(float diff) {
            this.diff = diff;
        }

        public double getUp() {
            return up;
        }

        public void setUp(double up) {
            this.up = up;
        }

        public boolean isHeaviest() {
            return heaviest;
        }

        public void setHeaviest(boolean heaviest) {
            this.heaviest = heaviest;
        }
    }
}
