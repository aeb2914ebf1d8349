/*
 * Holds one parsed response that lists good and bad figures for each entry. fromJson hands the
 * whole JSON text to GsonHelper, which fills ret, serverTime and the items list. Each ItemsBean
 * carries a name, an ul value and three good/bad pairs of doubles: average amount, amount ratio
 * and os ratio. Nothing here computes or checks values; they are read and written through plain
 * getters and setters.
 */
package com.quaroza.quote.data;

import base.stock.tools.GsonHelper;

import java.util.List;

public class WarrantOSStocks {

    private int        ret;
    private long       serverTime;
    /**
     * No default list is created, so this stays null until a parse or setItems assigns it; callers
     * that iterate it should be ready for null.
     */
    private List<ItemsBean> items;

    /**
     * Delegates wholly to GsonHelper; whatever that returns for malformed or empty text is passed
     * straight to the caller.
     */
    public static WarrantOSStocks fromJson(String json) {
        return GsonHelper.fromJson(json, WarrantOSStocks.class);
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

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One entry of items; it holds raw figures only, with no derived or formatted values.
     */
    public static class ItemsBean {

        private String ul;
        private String name;
        /**
         * The six doubles come in good/bad pairs that are read and written one at a time; nothing
         * keeps a pair consistent or checks that a ratio stays in any range.
         */
        private double goodAvgAmount;
        private double badAvgAmount;
        private double goodAmountRatio;
        private double badAmountRatio;
        private double goodOsRatio;
        private double badOsRatio;

        /**
         * Parses a single entry on its own, for JSON text that holds one item rather than the
         * whole response.
         */
        public static ItemsBean fromJson(String json) {
            return GsonHelper.fromJson(json, ItemsBean.class);
        }

        public String getUl() {
            return ul;
        }

        public void setUl(String ul) {
            this.ul = ul;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getGoodAvgAmount() {
            return goodAvgAmount;
        }

        public void setGoodAvgAmount(double goodAvgAmount) {
            this.goodAvgAmount = goodAvgAmount;
        }

        public double getBadAvgAmount() {
            return badAvgAmount;
        }

        public void setBadAvgAmount(double badAvgAmount) {
            this.badAvgAmount = badAvgAmount;
        }

        public double getGoodAmountRatio() {
            return goodAmountRatio;
        }

        public void setGoodAmountRatio(double goodAmountRatio) {
            this.goodAmountRatio = goodAmountRatio;
        }

        public double getBadAmountRatio() {
            return badAmountRatio;
        }

        public void setBadAmountRatio(double badAmountRatio) {
            this.badAmountRatio = badAmountRatio;
        }

        public double getGoodOsRatio() {
            return goodOsRatio;
        }

        public void setGoodOsRatio(double goodOsRatio) {
            this.goodOsRatio = goodOsRatio;
        }

        public double getBadOsRatio() {
            return badOsRatio;
        }

        public void setBadOsRatio(double badOsRatio) {
            this.badOsRatio = badOsRatio;
        }
    }
}
