/*
 * Parses IPO calendar JSON, grouped by market under "US", "HK" and "CN" keys, into data objects
 * and derives display values from them. The static fromJson turns date-keyed objects into a
 * time-ordered map. getCalendarEvents records which markets have entries for each key, and
 * getCalendarEventColors turns those flags into color arrays for drawing. IPOStock reads each
 * market's list through Gson and formats prices, rates and counts, showing "--" for missing
 * values. getRegion maps market codes to Region values and is shared by CalendarEvent and
 * IPOStock.
 */
package base.stock.discovery.data;

import base.stock.data.Region;
import base.stock.data.config.ColorConfigs;
import base.stock.discovery.R;
import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.data.CollectionUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class IpoStocksData {
    private static final String MARKET_US = "US";
    private static final String MARKET_HK = "HK";
    private static final String MARKET_CN = "CN";
    private static final String MARKET_SH = "SH";

    /**
     * These are compared against IPOStock's status field. getStatus can also produce ALLOCATED
     * itself when the JSON carried no status.
     */
    public static final String PENDING = "PENDING";
    public static final String OPEN = "OPEN";
    public static final String BOOKING = "BOOKING";
    public static final String LOCKED = "LOCKED";
    public static final String CLOSED = "CLOSED";
    public static final String ALLOCATED = "ALLOCATED";
    public static final String CANCELLED = "CANCELLED";


    /**
     * Per-market counts filled by Gson, with each field bound to its market key through
     * SerializedName.
     */
    public static class IPOCalendarBuy {
        @SerializedName(MARKET_HK)
        int hk;

        @SerializedName(MARKET_CN)
        int cn;

        @SerializedName(MARKET_US)
        int us;

        public int getHk() {
            return hk;
        }


        public int getCn() {
            return cn;
        }


        public int getUs() {
            return us;
        }

        /**
         * Null input returns null rather than being passed to Gson.
         */
        public static IPOCalendarBuy fromJson(JsonObject json) {
            if (json == null) {
                return null;
            }
            return GsonHelper.fromJson(json, IPOCalendarBuy.class);
        }

    }

    /**
     * Summary read by hand from JSON: per-market counts come from "count" and one recommended
     * stock from "recommend". The string fields start as "--", so a partial parse still shows
     * placeholders.
     */
    public static class IPOCalendarBrief {
        String symbol = "--";
        String name = "--";
        String market = "--";
        String date = "--";
        String desc;
        int hk;
        int cn;
        int us;

        public int getHk() {
            return hk;
        }

        public void setHk(int hk) {
            this.hk = hk;
        }

        public int getCn() {
            return cn;
        }

        public void setCn(int cn) {
            this.cn = cn;
        }

        public int getUs() {
            return us;
        }

        public void setUs(int us) {
            this.us = us;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMarket() {
            return market;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public static IPOCalendarBrief fromJson(JsonObject json) {
            IPOCalendarBrief data = new IPOCalendarBrief();
            // All reads share one try block whose errors are ignored. A missing key or a wrong
            // type stops parsing at that point and keeps the values already set. Null json also
            // fails here and yields an all-default object.
            try {
                JsonElement countEl = json.get("count");
                if (countEl != null) {
                    data.hk = countEl.getAsJsonObject().get(MARKET_HK).getAsInt();
                    data.us = countEl.getAsJsonObject().get(MARKET_US).getAsInt();
                    data.cn = countEl.getAsJsonObject().get(MARKET_CN).getAsInt();
                    // This check sits inside the "count" check, so the recommendation is read only
                    // when "count" is present.
                    JsonElement recommendEl = json.get("recommend");
                    if (recommendEl != null) {
                        data.symbol = recommendEl.getAsJsonObject().get("symbol").getAsString();
                        data.name = recommendEl.getAsJsonObject().get("name").getAsString();
                        data.market = recommendEl.getAsJsonObject().get("market").getAsString();
                        data.date = recommendEl.getAsJsonObject().get("date").getAsString();
                        data.desc = recommendEl.getAsJsonObject().get("desc").getAsString();
                    }
                }
            } catch (Throwable ignore) {
            }
            return data;
        }
    }

    /**
     * Holds flags for which markets have entries in one calendar object; addMarket sets them.
     */
    public static class CalendarEvent {
        boolean us;
        boolean hk;
        boolean cn;

        public boolean isUs() {
            return us;
        }

        public boolean isHk() {
            return hk;
        }

        public boolean isCn() {
            return cn;
        }

        /**
         * The code is resolved through getRegion: a US region sets us, an HK region sets hk, and
         * every other result sets cn.
         */
        void addMarket(String market) {
            if (getRegion(market).isUs()) {
                us = true;
            } else if (getRegion(market).isHk()) {
                hk = true;
            } else {
                cn = true;
            }
        }

        public static CalendarEvent fromJson(JsonObject json) {
            CalendarEvent event = new CalendarEvent();
            // A market counts only when its key holds a non-empty array. A key holding a non-array
            // value throws from getAsJsonArray.
            for (String market : new String[]{MARKET_US, MARKET_HK, MARKET_CN}) {
                JsonElement ele = json.get(market);
                if (ele != null && ele.getAsJsonArray().size() > 0) {
                    event.addMarket(market);
                }
            }
            return event;
        }

        /**
         * Colors are added in the fixed order US, HK, CN. For example, US and CN flags yield two
         * colors with US first, and no flags yield an empty array.
         */
        public Integer[] getEventColors() {
            List<Integer> colors = new ArrayList<>();
            if (us) {
                colors.add(ResourceUtil.getColor(R.color.ipo_calendar_us));
            }
            if (hk) {
                colors.add(ResourceUtil.getColor(R.color.ipo_calendar_hk));
            }

            if (cn) {
                colors.add(ResourceUtil.getColor(R.color.ipo_calendar_cn));
            }
            return colors.toArray(new Integer[colors.size()]);
        }
    }

    /**
     * Each key is parsed as a "yyyy-MM-dd" date in the JVM's default time zone, and the map is
     * keyed by the resulting millisecond time, so entries iterate in date order. If two keys parse
     * to the same time, only the later one processed is kept.
     */
    public static TreeMap<Long, JsonElement> fromJson(JsonObject json) {
        TreeMap<Long, JsonElement> datas = new TreeMap<>();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            final String key = entry.getKey();
            final JsonElement value = entry.getValue();
            final long time = TimeUtil.fromString(key, "yyyy-MM-dd", TimeZone.getDefault().getID());
            datas.put(time, value);
        }
        return datas;
    }


    /**
     * Returns null rather than an empty map when the input is empty, so callers must check for
     * null. Each value must be a JSON object, and the per-market test is the same as in
     * CalendarEvent.fromJson.
     */
    public static TreeMap<String, CalendarEvent> getCalendarEvents(Map<String, JsonElement> data) {
        if (CollectionUtil.isEmpty(data)) {
            return null;
        }
        TreeMap<String, CalendarEvent> calendarEvents = new TreeMap<>();
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            CalendarEvent calendarEvent = new CalendarEvent();
            for (String market : new String[]{MARKET_US, MARKET_HK, MARKET_CN}) {
                JsonElement ele = entry.getValue().getAsJsonObject().get(market);
                if (ele != null && ele.getAsJsonArray().size() > 0) {
                    calendarEvent.addMarket(market);
                }
            }
            calendarEvents.put(entry.getKey(), calendarEvent);
        }
        return calendarEvents;
    }

    /**
     * Also returns null on empty input. Otherwise it keeps the same keys and stores each event's
     * color array from getEventColors.
     */
    public static TreeMap<String, Integer[]> getCalendarEventColors(TreeMap<String, CalendarEvent> data) {
        if (CollectionUtil.isEmpty(data)) {
            return null;
        }
        final TreeMap<String, Integer[]> colors = new TreeMap<>();
        for (Map.Entry<String, IpoStocksData.CalendarEvent> entry : data.entrySet()) {
            colors.put(entry.getKey(), entry.getValue().getEventColors());
        }
        return colors;
    }

    /**
     * Only "US", "HK" and "SH" have their own regions; every other code, including "CN" and null,
     * maps to Region.SZ.
     */
    public static Region getRegion(String market) {
        if (MARKET_US.equals(market)) {
            return Region.US;
        } else if (MARKET_HK.equals(market)) {
            return Region.HK;
        } else if (MARKET_SH.equals(market)) {
            return Region.SH;
        } else {
            return Region.SZ;
        }
    }

    /**
     * One IPO row as Gson fills it from a market's array, plus formatted getters for display.
     * Numeric fields hold raw values, and the string getters return "--" when a value is unset or
     * not positive.
     */
    public static class IPOStock {

        String symbol = "--";
        long shares;
        String market;
        String date;
        String name = "--";
        String type;
        String title;
        double listedPrice;
        double latestPrice;
        double totalChangeRate;
        String currency = "--";
        String status;
        String ipoName;
        String priceRange = "--";
        int minQty;

        /**
         * Built once and shared by the parsing methods, so Gson deserializes into an ArrayList of
         * IPOStock.
         */
        private static final Type TYPE_LIST = new TypeToken<ArrayList<IPOStock>>() {
        }.getType();

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public void setShares(long shares) {
            this.shares = shares;
        }

        public String getMarket() {
            return market;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setListedPrice(double listedPrice) {
            this.listedPrice = listedPrice;
        }


        public String getPriceRange() {
            return priceRange;
        }

        public void setPriceRange(String priceRange) {
            this.priceRange = priceRange;
        }

        public void setLatestPrice(double latestPrice) {
            this.latestPrice = latestPrice;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setMinQty(int minQty) {
            this.minQty = minQty;
        }

        public void setTotalChangeRate(double totalChangeRate) {
            this.totalChangeRate = totalChangeRate;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }


        public String getIpoName() {
            return ipoName;
        }

        public void setIpoName(String value) {
            this.ipoName = value;
        }

        /**
         * Double.MIN_NORMAL is the smallest positive normal double, so zero and negative prices
         * show "--". A price of 12.3 is formatted as "12.30".
         */
        public String getListedPrice() {
            if (listedPrice <= Double.MIN_NORMAL) {
                return "--";
            }
            return String.format("%.2f", listedPrice);
        }

        /**
         * The rate is stored as a fraction, so 0.1234 becomes "12.34%". A change of exactly zero
         * also shows "--".
         */
        public String getTotalChangeRate() {
            if (Math.abs(totalChangeRate) <= Double.MIN_NORMAL) {
                return "--";
            }
            return String.format("%.2f%%", totalChangeRate * 100.0);
        }

        public String getLatestPrice() {
            if (latestPrice <= Double.MIN_NORMAL) {
                return "--";
            }
            return String.format("%.2f", latestPrice);
        }

        /**
         * Zero or negative share counts show "--"; positive counts are formatted by NumberUtil.
         */
        public String getShares() {
            if (shares <= 0) {
                return "--";
            }
            return NumberUtil.formatPositiveInteger(shares, true);
        }

        public String getMinQty() {
            if (minQty <= 0) {
                return "--";
            }
            return NumberUtil.formatNumber(minQty, true);
        }

        /**
         * The color comes from ColorConfigs and depends on the raw change rate, not the formatted
         * string.
         */
        public int getStockColor() {
            return ColorConfigs.getColor(totalChangeRate);
        }

        /**
         * When status is missing and the market is not "CN", status is derived from the date. Once
         * the current time passes the date plus 86,400,000 ms, the row reports ALLOCATED; before
         * that it reports null. For "CN" rows, or when a status is set, the stored value is
         * returned.
         */
        public String getStatus() {
            if (status == null && !MARKET_CN.equals(market)) {
                long when = TimeUtil.fromString(date, "yyyy-MM-dd", TimeZone.getDefault().getID());
                long now = System.currentTimeMillis();
                if (now > when + 24 * 60 * 60 * 1000L) { // 新股日期+1天算是过期
                    return ALLOCATED;
                } else {
                    return null;
                }
            }
            return status;
        }

        /**
         * Goes through getStatus, so a past-dated non-CN row with no status counts as allocated.
         */
        public boolean isAllocated() {
            return ALLOCATED.equals(getStatus());
        }

        public boolean isPurchase() {
            return "purchase".equals(type);
        }

        public Region getRegion() {
            return IpoStocksData.getRegion(market);
        }

        /**
         * Each per-market reader deserializes only the array under that market's key.
         */
        public static ArrayList<IPOStock> fromJsonUS(JsonObject json) {
            return (ArrayList<IPOStock>) GsonHelper.fromJson(json.get(MARKET_US), TYPE_LIST);
        }

        public static ArrayList<IPOStock> fromJsonHK(JsonObject json) {
            return (ArrayList<IPOStock>) GsonHelper.fromJson(json.get(MARKET_HK), TYPE_LIST);
        }

        public static ArrayList<IPOStock> fromJsonCN(JsonObject json) {
            return (ArrayList<IPOStock>) GsonHelper.fromJson(json.get(MARKET_CN), TYPE_LIST);
        }

        /**
         * Concatenates the US, HK and CN lists in that order and skips markets whose list is
         * missing or empty. The result is therefore never null but may be empty.
         */
        public static ArrayList<IPOStock> fromJson(JsonObject json) {
            ArrayList<IPOStock> datas = new ArrayList<>();
            for (String market : new String[]{MARKET_US, MARKET_HK, MARKET_CN}) {
                ArrayList<IPOStock> stocks = (ArrayList<IPOStock>) GsonHelper.fromJson(json.get(market), TYPE_LIST);
                if (!CollectionUtil.isEmpty(stocks)) {
                    datas.addAll(stocks);
                }
            }
            return datas;
        }
    }
}
