/*
 * Gson reads a page through fromJson; each DataBean is one price level with its total volume,
 * share, and bought, sold and neutral parts, all doubles that stay 0 when the JSON omits them.
 */
package com.quaroza.kernel.data.quote;

import java.util.ArrayList;
import java.util.List;

import base.stock.tools.GsonHelper;

/**
 * A page of a stock's volume-at-price distribution (pages counted from 0): for each price, the
 * total volume, its share of the whole, and the volume bought (at the ask), sold (at the bid) and
 * neutral.
 */
public class DistributionData {

    private int page;
    private int totalPage;
    /**
     * Null when the JSON has no data array; getData hands out this list itself, not a copy.
     */
    private List<DataBean> data;

    public static DistributionData fromJson(String json) {
        return GsonHelper.fromJson(json, DistributionData.class);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        // Stores a copy, so later changes to the caller's list do not alter this page; null stays
        // null.
        this.data = data == null ? null : new ArrayList<>(data);
    }

    public static class DataBean {
        private double total;
        private double percent;
        private double price;
        private double buy;
        private double sell;
        private double mid;

        /**
         * The no-arg constructor lets Gson create rows, leaving absent fields at 0.
         */
        public DataBean() {
        }

        /**
         * Arguments follow field order: total, percent, price, buy, sell, mid; swapping two
         * doubles still compiles.
         */
        public DataBean(double total, double percent, double price, double buy, double sell, double mid) {
            this.total = total;
            this.percent = percent;
            this.price = price;
            this.buy = buy;
            this.sell = sell;
            this.mid = mid;
        }

        public double getTotal() {
            return total;
        }

        public double getPercent() {
            return percent;
        }

        public double getPrice() {
            return price;
        }

        public double getBuy() {
            return buy;
        }

        public double getSell() {
            return sell;
        }

        public double getMid() {
            return mid;
        }
    }
}
