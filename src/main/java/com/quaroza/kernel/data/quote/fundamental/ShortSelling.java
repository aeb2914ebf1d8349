/*
 * Carries short-interest data: a currency, an update-date string and a list of per-settlement Item
 * rows, built by fromJson through GsonHelper. getItems10 caps the list for display, and each Item
 * turns its raw numbers and date into display strings.
 */
package com.quaroza.kernel.data.quote.fundamental;

import android.text.TextUtils;

import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.data.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class ShortSelling {

    String updateDate;
    String currency;
    /**
     * Starts as an empty list so a freshly constructed instance has a usable list; setItems can
     * still store null.
     */
    List<Item> items = new ArrayList<>();

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public static ShortSelling fromJson(String json) {
        return GsonHelper.fromJson(json, ShortSelling.class);
    }

    /**
     * 只返回前十条
     */
    public List<Item> getItems10() {
        // When CollectionUtil.moreThan(items, 10) holds, this returns subList(0, 10). That is a
        // view backed by items, not a copy, so edits through it change items too. Example: 25
        // items give entries 0 through 9. Otherwise items itself is returned.
        return CollectionUtil.moreThan(items, 10) ? items.subList(0, 10) : items;
    }

    /**
     * Non-static inner class, so every Item holds a reference to an enclosing ShortSelling and
     * cannot be created without one.
     */
    public class Item {
        private double daysToCover;
        private double avgDailyVolume;
        private double shortInterest;
        private double shortAmount;
        /**
         * Starts empty rather than null, so getSettlementShortDate returns an empty string when no
         * date was supplied.
         */
        private String settlementDate = "";
        private float percentOfFloat;

        public double getDaysToCover() {
            return daysToCover;
        }

        public void setDaysToCover(double daysToCover) {
            this.daysToCover = daysToCover;
        }

        public double getAvgDailyVolume() {
            return avgDailyVolume;
        }

        public void setAvgDailyVolume(double avgDailyVolume) {
            this.avgDailyVolume = avgDailyVolume;
        }

        public double getShortInterest() {
            return shortInterest;
        }

        public void setShortInterest(double shortInterest) {
            this.shortInterest = shortInterest;
        }

        public double getShortAmount() {
            return shortAmount;
        }

        public void setShortAmount(double shortAmount) {
            this.shortAmount = shortAmount;
        }

        public String getSettlementDate() {
            return settlementDate;
        }

        public void setSettlementDate(String settlementDate) {
            this.settlementDate = settlementDate;
        }

        public float getPercentOfFloat() {
            return percentOfFloat;
        }

        public void setPercentOfFloat(float percentOfFloat) {
            this.percentOfFloat = percentOfFloat;
        }

        /**
         * 统一格式 ：yyyy/MM/dd
         */
        public String getSettlementShortDate() {
            // Parses settlementDate with the yyyy-MM-dd pattern and rewrites it with slashes. An
            // empty or null value skips parsing and yields an empty string.
            String result = "";
            if (!TextUtils.isEmpty(settlementDate)) {
                result = TimeUtil.toString(TimeUtil.fromString(settlementDate, "yyyy-MM-dd"), "yyyy/MM/dd");
            }
            return result;
        }

        public String getShortInterestString() {
            return NumberUtil.doubleBigToStringWithUnit(shortInterest, false);
        }

        public String getShortAmountString() {
            return NumberUtil.doubleBigToStringWithUnit(shortAmount, false);
        }
    }


}
