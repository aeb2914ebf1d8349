/*
 * Parses a style-tag JSON response into the tag and one row per fund through fromJson; the getters
 * return the parsed fields unchanged, so items is null when the response has no list.
 */
package com.quaroza.kernel.data.quote.fundamental;

import java.util.List;

import base.stock.tools.GsonHelper;

/** The ETFs carrying one style tag: code, name, market, latest price and change ratio of each. */
public class ETFStyleTagDetail {

    private String tag;
    private List<ItemsBean> items;

    public static ETFStyleTagDetail fromJson(String json) {
        return GsonHelper.fromJson(json, ETFStyleTagDetail.class);
    }

    public String getTag() {
        return tag;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String symbol;
        private String name;
        private String market;
        /**
         * NaN rather than 0 marks a price or ratio the response left out, because a parse that
         * skips the field keeps this initial value.
         */
        private double price = Double.NaN;
        private double changeRatio = Double.NaN;

        public String getSymbol() {
            return symbol;
        }

        public String getName() {
            return name;
        }

        public String getMarket() {
            return market;
        }

        public double getPrice() {
            return price;
        }

        public double getChangeRatio() {
            return changeRatio;
        }
    }
}
