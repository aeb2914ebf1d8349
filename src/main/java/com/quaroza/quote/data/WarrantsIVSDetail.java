/*
 * Holds a parsed response on implied volatility by price region. It carries average call and put
 * iv in ivAvg, lists of update dates and expiry months, and two lists of PriceRegionsBean split
 * into in-price and out-of-price sets. getRegions merges or picks from those lists into a new list
 * selected by an int code and leaves the stored lists unchanged. Each region has float high and
 * low bounds beside double amounts and iv values for puts and calls.
 */
package com.quaroza.quote.data;

import base.stock.tools.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class WarrantsIVSDetail {

    private int             ret;
    private long            serverTime;
    /**
     * Kept apart from the per-region iv values; null until parsing or setIvAvg assigns it.
     */
    private IvAvg           ivAvg;
    private List<String>    updateDates;
    /**
     * Each list must be non-null for any getRegions branch that reads it, because ArrayList.addAll
     * throws NullPointerException on a null collection.
     */
    private List<PriceRegionsBean>   outPriceRegions;
    private List<PriceRegionsBean>   inPriceRegions;
    private List<String>    expireMonths;

    public static WarrantsIVSDetail fromJson(String s) {
        return GsonHelper.fromJson(s, WarrantsIVSDetail.class);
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

    public List<String> getUpdateDates() {
        return updateDates;
    }

    public void setUpdateDates(List<String> updateDates) {
        this.updateDates = updateDates;
    }

    public List<PriceRegionsBean> getOutPriceRegions() {
        return outPriceRegions;
    }

    public void setOutPriceRegions(List<PriceRegionsBean> outPriceRegions) {
        this.outPriceRegions = outPriceRegions;
    }

    public List<PriceRegionsBean> getInPriceRegions() {
        return inPriceRegions;
    }

    public void setInPriceRegions(List<PriceRegionsBean> inPriceRegions) {
        this.inPriceRegions = inPriceRegions;
    }

    public List<String> getExpireMonths() {
        return expireMonths;
    }

    public void setExpireMonths(List<String> expireMonths) {
        this.expireMonths = expireMonths;
    }

    public IvAvg getIvAvg() {
        return ivAvg;
    }

    public void setIvAvg(IvAvg ivAvg) {
        this.ivAvg = ivAvg;
    }

    // 0: in- and out-of-price regions, -1: out-of-price only, otherwise in-price only
    public List<PriceRegionsBean> getRegions(int callLevel) {
        // A new list is built on each call, so callers may add or remove entries without touching
        // the stored lists; the region objects themselves are shared, not copied.
        List<PriceRegionsBean> regionsBeanList = new ArrayList<>();
        if (callLevel == 0) {
            // In-price entries go first. With 2 in-price and 3 out-of-price regions the result has
            // 5 entries: indices 0 and 1 are in-price, 2 to 4 are out-of-price.
            regionsBeanList.addAll(inPriceRegions);
            regionsBeanList.addAll(outPriceRegions);
            return regionsBeanList;
        } else if (callLevel == -1) {
            regionsBeanList.addAll(outPriceRegions);
            return regionsBeanList;
        } else {
            // Reached for any code other than 0 and -1, for example 1 or 5, so all of these give
            // in-price regions only.
            regionsBeanList.addAll(inPriceRegions);
            return regionsBeanList;
        }
    }

    /**
     * Has no fromJson of its own; it is only filled as part of the enclosing response.
     */
    public static class IvAvg {

        private double ivCall;
        private double ivPut;

        public double getIvCall() {
            return ivCall;
        }

        public void setIvCall(double ivCall) {
            this.ivCall = ivCall;
        }

        public double getIvPut() {
            return ivPut;
        }

        public void setIvPut(double ivPut) {
            this.ivPut = ivPut;
        }
    }

    public static class PriceRegionsBean {

        /**
         * high and low are floats while the other values are doubles, so they carry float
         * precision even when widened; nothing checks that low is at most high.
         */
        private float high;
        private float low;
        private double amountPut;
        private double amountCall;
        private double ivPut;
        private double ivCall;

        /**
         * Parses one region on its own, for JSON text that holds a single region rather than the
         * whole response.
         */
        public static PriceRegionsBean fromJson(String s) {
            return GsonHelper.fromJson(s, PriceRegionsBean.class);
        }

        public double getIvCall() {
            return ivCall;
        }

        public void setIvCall(double ivCall) {
            this.ivCall = ivCall;
        }

        public double getIvPut() {
            return ivPut;
        }

        public void setIvPut(double ivPut) {
            this.ivPut = ivPut;
        }

        public float getHigh() {
            return high;
        }

        public void setHigh(float high) {
            this.high = high;
        }

        public float getLow() {
            return low;
        }

        public void setLow(float low) {
            this.low = low;
        }

        public double getAmountPut() {
            return amountPut;
        }

        public void setAmountPut(double amountPut) {
            this.amountPut = amountPut;
        }

        public double getAmountCall() {
            return amountCall;
        }

        public void setAmountCall(double amountCall) {
            this.amountCall = amountCall;
        }
    }
}
