/*
 * Holds a JSON-decoded response: a return code, a server time and a list of per-trade-date
 * entries, each with good and bad amounts and ratios. Both the whole response and a single entry
 * are built through GsonHelper.fromJson, and the setters let code fill or change the values
 * afterwards.
 */
package com.quaroza.quote.data;

import base.stock.tools.GsonHelper;
import base.stock.tools.TimeUtil;

import java.util.List;

public class WarrentOSAmount {

    private int ret;
    private long serverTime;
    private List<ItemsBean> items;

    /**
     * Returns whatever GsonHelper yields for the text, so callers should expect null or missing
     * fields when the JSON lacks them.
     */
    public static WarrentOSAmount fromJson(String json) {
        return GsonHelper.fromJson(json, WarrentOSAmount.class);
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

    public static class ItemsBean {

        private String tradeDate;
        private double badRatio;
        private double goodRatio;
        private double bad;
        private double good;

        public static ItemsBean fromJson(String json) {
            return GsonHelper.fromJson(json, ItemsBean.class);
        }

        public String getTradeDate() {
            // Unlike the other getters this returns the stored text passed through
            // TimeUtil.toStandard, while setTradeDate stores its argument unchanged, so a value
            // read back after a write may differ in form.
            return TimeUtil.toStandard(tradeDate);
        }

        public double getBadRatio() {
            return badRatio;
        }

        public void setBadRatio(double badRatio) {
            this.badRatio = badRatio;
        }

        public double getGoodRatio() {
            return goodRatio;
        }

        public void setGoodRatio(double goodRatio) {
            this.goodRatio = goodRatio;
        }

        public double getBad() {
            return bad;
        }

        public void setBad(double bad) {
            this.bad = bad;
        }

        public void setTradeDate(String tradeDate) {
            this.tradeDate = tradeDate;
        }

        public double getGood() {
            return good;
        }

        public void setGood(double good) {
            this.good = good;
        }
    }
}
