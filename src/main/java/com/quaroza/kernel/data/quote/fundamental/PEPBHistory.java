/*
 * Holds two valuation histories, peRatio and pbRatio, each a list of date-and-value points. Both
 * use the shared PePbsBean point type. Every bean has its own fromJson, so a JSON fragment can be
 * parsed on its own. PeRatioBean and PbRatioBean have the same shape and differ only in which
 * field of PEPBHistory they fill.
 */
package com.quaroza.kernel.data.quote.fundamental;

import base.stock.tools.GsonHelper;

import java.util.List;

public class PEPBHistory {

    private PeRatioBean peRatio;
    private PbRatioBean pbRatio;

    public static PEPBHistory fromJson(String json) {
        return GsonHelper.fromJson(json, PEPBHistory.class);
    }

    public PeRatioBean getPeRatio() {
        return peRatio;
    }

    public void setPeRatio(PeRatioBean peRatio) {
        this.peRatio = peRatio;
    }

    public PbRatioBean getPbRatio() {
        return pbRatio;
    }

    public void setPbRatio(PbRatioBean pbRatio) {
        this.pbRatio = pbRatio;
    }

    public static class PeRatioBean {

        private List<PePbsBean> pePbs;

        public static PeRatioBean fromJson(String json){
            return GsonHelper.fromJson(json, PeRatioBean.class);
        }

        public List<PePbsBean> getPePbs() {
            return pePbs;
        }

        public void setPePbs(List<PePbsBean> pePbs) {
            this.pePbs = pePbs;
        }

    }

    public static class PbRatioBean {

        private List<PePbsBean> pePbs;

        public static PbRatioBean fromJson(String json){
            return GsonHelper.fromJson(json, PbRatioBean.class);
        }

        public List<PePbsBean> getPePbs() {
            return pePbs;
        }

        public void setPePbs(List<PePbsBean> pePbs) {
            this.pePbs = pePbs;
        }

    }

    public static class PePbsBean {

        /**
         * Kept as a number rather than text, unlike the string dates elsewhere in this package, so
         * callers convert it themselves.
         */
        private long date;
        private double doubleValue;

        public static PePbsBean fromJson(String json){
            return GsonHelper.fromJson(json, PePbsBean.class);
        }

        public double getDoubleValue() {
            return doubleValue;
        }

        public void setDoubleValue(double doubleValue) {
            this.doubleValue = doubleValue;
        }

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }
    }
}
