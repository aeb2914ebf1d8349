/*
 * Models a statistics response: a return code, a server time and a list of dated rows, each with
 * bad and good doubles and an hsiClose float. As in WarrantOSHistory, tradeDate is stored raw and
 * reformatted only on read.
 */
package com.quaroza.quote.data;

import base.stock.tools.GsonHelper;
import base.stock.tools.TimeUtil;

import java.util.List;

public class WarrantOSStat {

    private int ret;
    private long serverTime;
    private List<ItemsBean> items;

    public static WarrantOSStat fromJson(String json) {
        return GsonHelper.fromJson(json, WarrantOSStat.class);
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

        public static ItemsBean fromJson(String json) {
            return GsonHelper.fromJson(json, ItemsBean.class);
        }

        public double getBad() {
            return bad;
        }

        public void setBad(double bad) {
            this.bad = bad;
        }

        public double getGood() {
            return good;
        }

        public void setGood(double good) {
            this.good = good;
        }

        /**
         * These fields are declared after the first accessors; their position has no effect on
         * behaviour.
         */
        private String tradeDate;
        private double bad;
        private double good;
        private float hsiClose;


        public void setTradeDate(String tradeDate) {
            this.tradeDate = tradeDate;
        }


        public float getHsiClose() {
            return hsiClose;
        }

        public void setHsiClose(float hsiClose) {
            this.hsiClose = hsiClose;
        }

        /**
         * Converts through TimeUtil.toStandard on every call instead of returning the stored
         * string. A call to setTradeDate followed by getTradeDate therefore need not give back the
         * same text.
         */
        public String getTradeDate() {
            return TimeUtil.toStandard(tradeDate);

        }
    }
}
