/*
 * Holds a parsed response whose item list gives, for each trade date, an os quantity, a relative
 * number and a close price, all filled by GsonHelper through fromJson. ItemBean keeps tradeDate in
 * its raw form and normalises it through TimeUtil.toStandard only when getTradeDate is called.
 */
package com.quaroza.quote.data;

import base.stock.tools.GsonHelper;
import base.stock.tools.TimeUtil;

import java.util.List;

public class WarrantRegionsDetail {

    private int       ret;
    private long      serverTime;
    /**
     * Named in the singular but holds a list; it is null until parsing or setItem assigns it.
     */
    private List<ItemBean> item;

    public static WarrantRegionsDetail fromJson(String s) {
        return GsonHelper.fromJson(s, WarrantRegionsDetail.class);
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

    public List<ItemBean> getItem() {
        return item;
    }

    public void setItem(List<ItemBean> item) {
        this.item = item;
    }

    public static class ItemBean {

        private String tradeDate;
        private double osQuantity;
        private double relativeNum;
        private double close;

        public static ItemBean fromJson(String s) {
            return GsonHelper.fromJson(s, ItemBean.class);
        }

        /**
         * Stores the text unchanged, so getTradeDate does not hand back what was passed here but
         * its TimeUtil.toStandard form.
         */
        public void setTradeDate(String tradeDate) {
            this.tradeDate = tradeDate;
        }

        public double getOsQuantity() {
            return osQuantity;
        }

        public void setOsQuantity(double osQuantity) {
            this.osQuantity = osQuantity;
        }

        public double getRelativeNum() {
            return relativeNum;
        }

        public void setRelativeNum(double relativeNum) {
            this.relativeNum = relativeNum;
        }

        public double getClose() {
            return close;
        }

        public void setClose(double close) {
            this.close = close;
        }

        /**
         * Converts on every call and never writes the result back, so the stored text stays raw
         * and repeated calls repeat the conversion.
         */
        public String getTradeDate() {
            return TimeUtil.toStandard(tradeDate);
        }
    }
}
