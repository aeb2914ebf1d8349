package com.quaroza.kernel.data.quote;

import base.stock.data.config.ColorConfigs;
import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;

/**
 * A US economic index (CPI, non-farm payrolls...): its name, the four column titles of its detail
 * table (date, forecast, actual, change) and its releases, newest first.
 */
public class MarketUSIndex {

    private String name;
    private String[] header;
    private Item[] items;

    public static MarketUSIndex fromJsonItem(String json) {
        return GsonHelper.fromJson(json, MarketUSIndex.class);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The column titles; always four entries, empty text for any the server left out. */
    public String[] getHeader() {
        String[] result = new String[]{"", "", "", ""};
        if (header != null) {
            System.arraycopy(header, 0, result, 0, Math.min(header.length, result.length));
        }
        return result;
    }

    public void setHeader(String[] header) {
        this.header = header;
    }

    /** The releases, newest first; an empty array when there are none. */
    public Item[] getItems() {
        return items == null ? new Item[0] : items;
    }

    public void setItems(Item[] items) {
        this.items = items;
    }

    /** One release: its date ("yyyy-MM-dd"), forecast, actual value and change rate, as text. */
    public static class Item {
        private String date;
        private String forecast;
        private String actual;
        private String changeRate;

        public String getDate() {
            return date == null ? "" : date;
        }

        /** The date with slashes, e.g. "2024/01/15". */
        public String getSlashDate() {
            return getDate().replace('-', '/');
        }

        public String getForecast() {
            return forecast;
        }

        public String getActual() {
            return actual;
        }

        public String getChangeRate() {
            return changeRate;
        }

        /** The rise/fall colour of the change rate. */
        public int getChangeColor() {
            return ColorConfigs.getColor(NumberUtil.parseDouble(changeRate));
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setForecast(String forecast) {
            this.forecast = forecast;
        }

        public void setActual(String actual) {
            this.actual = actual;
        }

        public void setChangeRate(String changeRate) {
            this.changeRate = changeRate;
        }
    }
}
