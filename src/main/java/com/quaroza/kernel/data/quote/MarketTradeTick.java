/*
 * Parses a JSON page of trade ticks into MarketTradeTick. Its Item list covers absolute positions
 * from beginIndex up to endIndex, and its Stat list carries up, down and last volumes per
 * timestamp. fromString reshapes the JSON by contract kind before parsing: futures go through
 * FutureMarketTradeTick, crypto payloads are unwrapped from "data", and option payloads have
 * "trades" renamed to "items". After parsing, each item gets its absolute index and, for futures,
 * a scaled price. Items then format their own time, volume, color and exchange for display, and
 * are compared and hashed by index alone.
 */
package com.quaroza.kernel.data.quote;

import base.stock.data.ChartPeriod;
import base.stock.data.config.ColorConfigs;
import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;
import base.stock.tools.TimeUtil;

import com.google.gson.JsonObject;
import com.quaroza.kernel.data.IBContract;

import java.util.ArrayList;
import java.util.Comparator;

public class MarketTradeTick {
    /**
     * Values of Item.type read by getVolumeChange and getVolumeColor; any other type, null
     * included, counts as neutral.
     */
    public static final String TYPE_PLUS = "+";
    public static final String TYPE_MINUS = "-";
    /**
     * Absolute position of the first item: items.get(0) gets index beginIndex, and endIndex is
     * exclusive.
     */
    int beginIndex;
    int endIndex;
    String symbol;
    ChartPeriod period;
    ArrayList<Item> items;
    public ArrayList<Stat> stats;
    private double preClose;

    /**
     * 成交传参提供period的方法
     */
    public static MarketTradeTick fromString(String json, IBContract contract, ChartPeriod period) {
        MarketTradeTick tick = fromString(json, contract);
        if (tick == null) {
            tick = new MarketTradeTick();
        }
        tick.period = period;
        return tick;
    }

    /**
     * 成交传参不提供period的方法
     */
    public static MarketTradeTick fromString(String json, IBContract contract) {
        // Futures try their own model first and return its conversion at once, so the index and
        // multiplier loop below is skipped on that path; if that model has no data, the generic
        // parse runs instead.
        if (contract != null && contract.isFuture()) {
            FutureMarketTradeTick futureTick = GsonHelper.fromJson(json, FutureMarketTradeTick.class);
            if (futureTick != null && futureTick.getData() != null) {
                return futureTick.toMarketTick();
            }
        }
        // Crypto responses wrap the payload in a "data" object; if that object is absent, the
        // original string is parsed as is.
        if (contract != null && contract.isDigiccy()) {
            JsonObject obj = GsonHelper.getAsJsonObject(json, "data");
            if (obj != null) {
                json = obj.toString();//输出 data 包含的json
            }
        }
        final String option_key = "items";
        final String option_key_new = "trades";
        // Every occurrence of "trades" in the text is replaced, not only the key, so the option
        // trade array lands in the items field.
        if (contract != null && contract.isOption()) {
            json = json.replace(option_key_new, option_key);
        }
        MarketTradeTick tick = GsonHelper.fromJson(json, MarketTradeTick.class);
        if (tick != null && tick.getItems() != null) {
            // Precondition: items holds at least endIndex minus beginIndex entries. Example:
            // beginIndex 100 and endIndex 103 read list positions 0, 1 and 2 and give them indexes
            // 100, 101 and 102; an endIndex not above beginIndex leaves every item untouched.
            for (int i = tick.getBeginIndex(); i < tick.getEndIndex(); i++) {
                int index = i - tick.getBeginIndex();
                Item item = tick.getItems().get(index);
                if (contract != null && contract.isFuture() && contract.getFutureContract() != null) {
                    // The multiplier is written into the stored price, so every later getPrice
                    // sees the scaled value, for example 2.5 times 100 gives 250.
                    double multiplier = contract.getFutureContract().getDisplayMultiplier();
                    item.setPrice(item.getPrice() * multiplier);
                }
                item.setIndex(i);
            }
        }
        return tick;
    }

    public MarketTradeTick() {

    }

    public ChartPeriod getPeriod() {
        return period;
    }

    public void setPeriod(ChartPeriod period) {
        this.period = period;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public int getBeginIndex() {
        return beginIndex;
    }

    public void setBeginIndex(int beginIndex) {
        this.beginIndex = beginIndex;
    }

    public ArrayList<Stat> getStats() {
        return stats;
    }

    public void setStats(ArrayList<Stat> stats) {
        this.stats = stats;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public double getPreClose() {
        return preClose;
    }

    public void setPreClose(double preClose) {
        this.preClose = preClose;
    }

    /**
     * Orders items by ascending index; the reverse comparator below negates the same comparison to
     * sort by descending index.
     */
    public static Comparator<Item> COMPARATOR_INDEX_SORT = (o1, o2) ->
            Integer.compare(o1.index, o2.index);

    public static Comparator<Item> COMPARATOR_INDEX_SORT_REVERSE = (o1, o2) ->
            -Integer.compare(o1.index, o2.index);

    public ArrayList<Item> getItems() {
        return items;
    }

    public static class Item {
        public long time;
        public double price;
        public double volume;
        String type;
        String volumeCache;
        public int index;
        public boolean isStatData; // 是否是买卖成交统计
        public boolean isAgregat; // 是否是聚合数据
        public String buyRatio; // 买方成交占比
        public String sellRatio; // 卖方成交占比
        public String tieRatio; // 流盘成交占比
        public String part; // 区域
        /**
         * Indexed by the first letter of part minus 'a', so 'a' reads entry 0 and 'z' entry 25;
         * empty entries yield an empty exchange name.
         */
        public String[] exchangeMap = {"AMEX", // A
                "BOX", // B
                "CBOE", // C
                "EMLD", // D
                "EDGX", // E
                "", // F
                "", // G
                "GEM", // H
                "ISE", // I
                "MCRY", // J
                "", // K
                "", // L
                "MIAX", // M
                "ARCA", // N
                "", // O
                "MPRL", // P
                "NSDQ", // Q
                "", // R
                "", // S
                "BX", // T
                "MEMX", // U
                "", // V
                "C2", // W
                "PHLX", // X
                "", // Y
                "BZX", // Z
        };
        // cond	成交条件	character	Required
        public String cond;

        public Item() {

        }

        /**
         * The float price and long volume are widened into the double fields; type, cond and part
         * stay null.
         */
        public Item(long time, float price, long volume, int index) {
            this.time = time;
            this.price = price;
            this.volume = volume;
            this.index = index;

        }

        public boolean isAgregat() {
            return isAgregat;
        }

        public void setAgregat(boolean agregat) {
            isAgregat = agregat;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getVolume() {
            return volume;
        }

        public void setVolume(double volume) {
            this.volume = volume;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getVolumeCache() {
            return volumeCache;
        }

        public void setVolumeCache(String volumeCache) {
            this.volumeCache = volumeCache;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public boolean isStatData() {
            return isStatData;
        }

        public void setStatData(boolean statData) {
            isStatData = statData;
        }

        public String getBuyRatio() {
            return buyRatio;
        }

        public void setBuyRatio(String buyRatio) {
            this.buyRatio = buyRatio;
        }

        public String getSellRatio() {
            return sellRatio;
        }

        public void setSellRatio(String sellRatio) {
            this.sellRatio = sellRatio;
        }

        public String getTieRatio() {
            return tieRatio;
        }

        public void setTieRatio(String tieRatio) {
            this.tieRatio = tieRatio;
        }

        public String getPart() {
            return part;
        }

        public void setPart(String part) {
            this.part = part;
        }

        public String[] getExchangeMap() {
            return exchangeMap;
        }

        public void setExchangeMap(String[] exchangeMap) {
            this.exchangeMap = exchangeMap;
        }

        public String getCond() {
            return cond;
        }

        public void setCond(String cond) {
            this.cond = cond;
        }

        /**
         * Picks the time zone from the contract. Futures are tested first, so a future is
         * formatted in Shanghai time whatever its region flags, and a contract that matches no
         * region falls back to Hong Kong. contract must be non-null.
         */
        public String getTimeString(IBContract contract, String pattern) {
            if (contract.isFuture()) {
                return TimeUtil.toString(time, pattern, "Asia/Shanghai");
            } else if (contract.isUs()) {
                return TimeUtil.toString(time, pattern, "America/New_York");
            } else if (contract.isUk()) {
                return TimeUtil.toString(time, pattern, "Europe/London");
            } else if (contract.isAu()) {
                return TimeUtil.toString(time, pattern, "Australia/Sydney");
            } else if (contract.isNz()) {
                return TimeUtil.toString(time, pattern, "Pacific/Auckland");
            } else {
                return TimeUtil.toString(time, pattern, "Asia/Hong_Kong");
            }
        }

        /**
         * Formats the volume once and caches it. Later calls return the cached text even if volume
         * or the contract changes, until setVolumeCache(null) clears it. Crypto volumes keep four
         * decimals; others use integer volume formatting.
         */
        public String getVolumeString(IBContract contract) {
            if (volumeCache == null) {
                if (contract.isDigiccy()) {
                    volumeCache = NumberUtil.formatNumber(volume, 4);
                } else {
                    volumeCache = NumberUtil.formatVolumeInt(volume);
                }
            }
            return volumeCache;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj instanceof Item) {
                Item item = (Item) obj;
                return index == item.index;
            } else {
                return super.equals(obj);
            }
        }

        @Override
        public int hashCode() {
            return index;
        }

        /**
         * "+" gives 1, "-" gives -1, and null or any other type gives 0.
         */
        public int getVolumeChange() {
            if (TYPE_PLUS.equals(type)) {
                return 1;
            } else if (TYPE_MINUS.equals(type)) {
                return -1;
            } else {
                return 0;
            }
        }

        /**
         * Passes the same sign as getVolumeChange to ColorConfigs.getColor, so up, down and flat
         * trades get matching colors.
         */
        public int getVolumeColor() {
            if (TYPE_PLUS.equals(type)) {
                return ColorConfigs.getColor(1.0);
            } else if (TYPE_MINUS.equals(type)) {
                return ColorConfigs.getColor(-1.0);
            } else {
                return ColorConfigs.getColor(0.0);
            }
        }

        /**
         * A null or empty part gives an empty string; otherwise only its first character is read,
         * mapped as described at exchangeMap.
         */
        public String getExchange() {
            if (part == null || part.isEmpty()) {
                return "";
            }
            return exchangeMap[part.charAt(0) - 'a'];
        }
    }

    /**
     * Volume counts per timestamp delivered next to the items; nothing in this class reads them.
     */
    public static class Stat {
        public long timestamp;
        public int upVol;
        public int downVol;
        public int lastVol;
    }
}
