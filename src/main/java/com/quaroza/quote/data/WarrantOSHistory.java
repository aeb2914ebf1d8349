/*
 * Models a history response: a return code, a server time and a list of dated rows, each with bull
 * and bear figures and a close as floats. Trade dates are stored raw and converted only when read.
 */
package com.quaroza.quote.data;

import base.stock.tools.GsonHelper;
import base.stock.tools.TimeUtil;

import java.util.List;

public class WarrantOSHistory {

    private int ret;
    private long serverTime;
    private List<ItemsBean> items;

    public static WarrantOSHistory fromJson(String json) {
        return GsonHelper.fromJson(json, WarrantOSHistory.class);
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

        /**
         * Does not return the stored string. It passes tradeDate through TimeUtil.toStandard on
         * each call, so a value given to setTradeDate may come back in a different form.
         */
        public String getTradeDate() {
            return TimeUtil.toStandard(tradeDate);
        }

        public void setTradeDate(String tradeDate) {
            this.tradeDate = tradeDate;
        }

        private String tradeDate;
        /**
         * Floats keep about seven significant digits, and all three read 0.0 when unset.
         */
        private float bullRelativeNum;
        private float bearRelativeNum;
        private float close;

        public float getBullRelativeNum() {
            return bullRelativeNum;
        }

        public void setBullRelativeNum(float bullRelativeNum) {
            this.bullRelativeNum = bullRelativeNum;
        }

        public float getBearRelativeNum() {
            return bearRelativeNum;
        }

        public void setBearRelativeNum(float bearRelativeNum) {
            this.bearRelativeNum = bearRelativeNum;
        }

        public float getClose() {
            return close;
        }

        public void setClose(float close) {
            this.close = close;
        }
    }
}
