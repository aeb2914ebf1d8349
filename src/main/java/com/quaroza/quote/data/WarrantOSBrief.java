/*
 * Models a response with a return code, a server time and one item of twelve doubles. For each of
 * bull, bear, call and put, the item holds an amount, an amount ratio and an OS ratio. fromJson on
 * either class passes the JSON string to GsonHelper with that class as the target. Nothing is
 * computed here, so no relation between an amount and its ratio is enforced by this code.
 */
package com.quaroza.quote.data;

import base.stock.tools.GsonHelper;

public class WarrantOSBrief {

    private int ret;
    /**
     * Null until set, so callers must check it before reading any ratio or amount.
     */
    private ItemBean item;
    private long serverTime;

    public static WarrantOSBrief fromJson(String json) {
        return GsonHelper.fromJson(json, WarrantOSBrief.class);
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public ItemBean getItem() {
        return item;
    }

    public void setItem(ItemBean item) {
        this.item = item;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * The twelve values form four groups of three. The getters and setters come in an order that
     * differs from the field declarations, but each one pairs with its field by name.
     */
    public static class ItemBean {

        private double bullOsRatio;
        private double putOsRatio;
        private double bearOsRatio;
        private double callOsRatio;
        /**
         * Ratios are stored exactly as given; nothing here scales them or checks that a set of
         * four adds up to any total.
         */
        private double bearAmountRatio;
        private double bullAmountRatio;
        private double putAmountRatio;
        private double callAmountRatio;
        /**
         * All twelve fields are primitive doubles that read 0.0 when unset, so an absent amount
         * looks the same as an amount of zero.
         */
        private double callAmount;
        private double bullAmount;
        private double bearAmount;
        private double putAmount;

        /**
         * Parses a single item object without the surrounding ret and serverTime.
         */
        public static ItemBean fromJson(String json) {
            return GsonHelper.fromJson(json, ItemBean.class);
        }

        public double getBullAmountRatio() {
            return bullAmountRatio;
        }

        public void setBullAmountRatio(double bullAmountRatio) {
            this.bullAmountRatio = bullAmountRatio;
        }

        public double getBullOsRatio() {
            return bullOsRatio;
        }

        public void setBullOsRatio(double bullOsRatio) {
            this.bullOsRatio = bullOsRatio;
        }

        public double getPutAmountRatio() {
            return putAmountRatio;
        }

        public void setPutAmountRatio(double putAmountRatio) {
            this.putAmountRatio = putAmountRatio;
        }

        public double getBearAmountRatio() {
            return bearAmountRatio;
        }

        public void setBearAmountRatio(double bearAmountRatio) {
            this.bearAmountRatio = bearAmountRatio;
        }

        public double getPutOsRatio() {
            return putOsRatio;
        }

        public void setPutOsRatio(double putOsRatio) {
            this.putOsRatio = putOsRatio;
        }

        public double getCallOsRatio() {
            return callOsRatio;
        }

        public void setCallOsRatio(double callOsRatio) {
            this.callOsRatio = callOsRatio;
        }

        public double getBearOsRatio() {
            return bearOsRatio;
        }

        public void setBearOsRatio(double bearOsRatio) {
            this.bearOsRatio = bearOsRatio;
        }

        public double getCallAmountRatio() {
            return callAmountRatio;
        }

        public void setCallAmountRatio(double callAmountRatio) {
            this.callAmountRatio = callAmountRatio;
        }

        /**
         * The amount getters return the stored value with no conversion or rounding.
         */
        public double getCallAmount() {
            return callAmount;
        }

        public void setCallAmount(double callAmount) {
            this.callAmount = callAmount;
        }

        public double getBullAmount() {
            return bullAmount;
        }

        public void setBullAmount(double bullAmount) {
            this.bullAmount = bullAmount;
        }

        public double getBearAmount() {
            return bearAmount;
        }

        public void setBearAmount(double bearAmount) {
            this.bearAmount = bearAmount;
        }

        public double getPutAmount() {
            return putAmount;
        }

        public void setPutAmount(double putAmount) {
            this.putAmount = putAmount;
        }
    }
}
