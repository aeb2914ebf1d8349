package com.quaroza.kernel.data.quote.fundamental;

import java.util.List;

import base.stock.tools.GsonHelper;

/**
 * The other listings of the same company (e.g. an A share and its H share): the table's column
 * titles and one row per listing with its market, code, latest price, change rate and premium.
 */
public class CompanyContracts {

    private List<String> headers;
    private List<ItemsBean> items;

    public static CompanyContracts fromJson(String json) {
        return GsonHelper.fromJson(json, CompanyContracts.class);
    }

    public List<String> getHeaders() {
        return headers;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String symbol;
        private String market;
        private String marketName;
        private double latestPrice = Double.NaN;
        private double changeRate = Double.NaN;
        private double premiumValue = Double.NaN;

        public String getSymbol() {
            return symbol;
        }

        public String getMarket() {
            return market;
        }

        public String getMarketName() {
            return marketName;
        }

        public double getLatestPrice() {
            return latestPrice;
        }

        public double getChangeRate() {
            return changeRate;
        }

        public double getPremiumValue() {
            return premiumValue;
        }
    }
}
