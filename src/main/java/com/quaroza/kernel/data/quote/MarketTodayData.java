/*
 * Models the "market today" list payloads parsed by Gson: a generic container holds shared
 * headers, a flat item list and two tabs, and each Item subclass has a static fromJson that parses
 * the whole container with that subclass as the element type. Count strings pick between two pairs
 * of counters, depending on whether the given Account reports isOmnibus. convert regroups a flat
 * Earnings or Dividends list into one container per date, all sharing one headers list. Today is a
 * separate summary payload of TodayItem entries, looked up by the string ids in TodayItemType.
 */
package com.quaroza.kernel.data.quote;

import android.text.TextUtils;

import base.stock.data.config.ColorConfigs;
import base.stock.data.contract.AStockContract;
import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.data.CollectionUtil;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.account.Account;
import com.quaroza.tigerkernel.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * T is bounded by Item, so every container holds Item subclasses, and the display helpers on Item
 * work on any element.
 */
public class MarketTodayData<T extends MarketTodayData.Item> {

    /**
     * There are two view kinds, head 0 and item 1, and TYPE_COUNT is derived as ITEM_TYPE + 1 = 2,
     * so a kind numbered above ITEM_TYPE would also need TYPE_COUNT raised.
     */
    public static final int HEAD_TYPE = 0;
    public static final int ITEM_TYPE = 1;
    public static final int TYPE_COUNT = ITEM_TYPE + 1;

    String id;
    String name;
    String desc;
    List<String> headers;
    List<T> items;
    /**
     * tab1 is filled from the JSON key "unpublished" and tab2 from "published"; the getter names
     * do not show this mapping.
     */
    @SerializedName("unpublished")
    TabItem<T> tab1;
    @SerializedName("published")
    TabItem<T> tab2;
    int purchaseCount = 0;
    int toBeListedCount = 0;

    /**
     * The standard* pair is chosen over purchaseCount and toBeListedCount only when the caller's
     * account is non-null and isOmnibus returns true.
     */
    int standardPurchaseCount = 0;
    int standardToBeListedCount = 0;

    public MarketTodayData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<String> getHeaders() {
        return headers;
    }

    public void setHeaders(List<String> headers) {
        this.headers = headers;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public TabItem<T> getTab1() {
        return tab1;
    }

    public void setTab1(TabItem<T> tab1) {
        this.tab1 = tab1;
    }

    public TabItem<T> getTab2() {
        return tab2;
    }

    public void setTab2(TabItem<T> tab2) {
        this.tab2 = tab2;
    }

    public int getPurchaseCount() {
        return purchaseCount;
    }

    public void setPurchaseCount(int purchaseCount) {
        this.purchaseCount = purchaseCount;
    }

    public int getToBeListedCount() {
        return toBeListedCount;
    }

    public void setToBeListedCount(int toBeListedCount) {
        this.toBeListedCount = toBeListedCount;
    }

    public int getStandardPurchaseCount() {
        return standardPurchaseCount;
    }

    public void setStandardPurchaseCount(int standardPurchaseCount) {
        this.standardPurchaseCount = standardPurchaseCount;
    }

    public int getStandardToBeListedCount() {
        return standardToBeListedCount;
    }

    public void setStandardToBeListedCount(int standardToBeListedCount) {
        this.standardToBeListedCount = standardToBeListedCount;
    }

    /**
     * Picks the count by account and formats it into the resource string; a null account uses
     * purchaseCount. For example, with standardPurchaseCount 3 and purchaseCount 5, an omnibus
     * account gets 3 and any other account gets 5.
     */
    public String getPurchaseString(Account account) {
        int count = account != null && account.isOmnibus() ? standardPurchaseCount : purchaseCount;
        return ResourceUtil.getString(R.string.common_able_to_offers, count);
    }

    /**
     * Uses the same account rule as getPurchaseString, applied to the to-be-listed counters.
     */
    public String getToBeListedString(Account account) {
        int count = account != null && account.isOmnibus() ? standardToBeListedCount : toBeListedCount;
        return ResourceUtil.getString(R.string.common_pending_listings, count);
    }

    // Groups earnings by report date or dividends by execute date.
    public static Map<String, MarketTodayData<Item>> convert(List<? extends Item> items, List<String> headers) {
        // Only the first element's type is checked, so a null or empty list, or one starting with
        // another Item type, returns null rather than an empty map. As a precondition, the list
        // holds only one kind: any later element that is not Earnings is cast to Dividends.
        if (CollectionUtil.isEmpty(items) || !(items.get(0) instanceof Earnings || items.get(0) instanceof Dividends)) {
            return null;
        }
        // The key is the raw date string, and it may be null; HashMap accepts a null key, so all
        // items without a date end up in one group.
        String key;
        Map<String, MarketTodayData<Item>> ret = new HashMap<>();
        for (Item item : items) {
            if (item instanceof Earnings) {
                key = ((Earnings) item).getReportDate();
            } else {
                key = ((Dividends) item).getExecuteDate();
            }
            // Appending works because each group's items list is the ArrayList created below. For
            // example, reports dated A, A, B give {A: 2 items, B: 1 item}, and map order is not
            // the input order.
            if (ret.containsKey(key)) {
                ret.get(key).getItems().add(item);
            } else {
                // A raw MarketTodayData is built so it can be stored in a Map of
                // MarketTodayData<Item> whatever the input's element type is.
                MarketTodayData data = new MarketTodayData();
                // Every group gets the same headers list reference, so a change to one group's
                // headers shows in all of them.
                data.setHeaders(headers);
                data.setItems(new ArrayList<Item>());
                data.getItems().add(item);
                ret.put(key, data);
            }
        }
        return ret;
    }

    /**
     * A named sub-list of items inside the container; it is filled by Gson from the "unpublished"
     * and "published" objects.
     */
    public static class TabItem<T extends Item> {
        String name;
        List<T> items;

        public List<T> getItems() {
            return items;
        }

        public void setItems(List<T> items) {
            this.items = items;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * SOURCE retention keeps this annotation out of compiled classes; only its string constants
     * are used, and they are compared case-insensitively against TodayItem ids.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TodayItemType {
        String TOP = "top";
        String DROP = "drop";
        String IPOS = "ipos";
        String RESUMED = "resumed";
        String SUSPENSION = "suspension";
        String TEMPORARY_SUSPENSION = "temporary_suspension";
        String REPORTED = "reported";
        String EARNINGS = "earnings";
        String DIVIDENDS = "dividends";
        String WEEK52_NEW_HIGH = "week52_new_high";
        String WEEK52_NEW_LOW = "week52_new_low";
        String ADDITIONAL = "additional";
        String BONUS = "bonus";
        String PURCHASE = "purchase";
    }

    /**
     * One summary entry of a Today payload. Its id selects special handling: only the "ipos" id
     * changes how the name and count are shown.
     */
    public static class TodayItem {
        String id;
        String name;
        int count;
        int status;
        int purchaseCount = 0;
        int toBeListedCount = 0;
        int standardPurchaseCount = 0;
        int standardToBeListedCount = 0;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getPurchaseCount() {
            return purchaseCount;
        }

        public void setPurchaseCount(int purchaseCount) {
            this.purchaseCount = purchaseCount;
        }

        public int getToBeListedCount() {
            return toBeListedCount;
        }

        public void setToBeListedCount(int toBeListedCount) {
            this.toBeListedCount = toBeListedCount;
        }

        public int getStandardPurchaseCount() {
            return standardPurchaseCount;
        }

        public void setStandardPurchaseCount(int standardPurchaseCount) {
            this.standardPurchaseCount = standardPurchaseCount;
        }

        public int getStandardToBeListedCount() {
            return standardToBeListedCount;
        }

        public void setStandardToBeListedCount(int standardToBeListedCount) {
            this.standardToBeListedCount = standardToBeListedCount;
        }

        /**
         * For the IPOS id, shows the purchase count over count, where the purchase count is the
         * standard one for omnibus accounts. For example, purchaseCount 2 and count 7 give "2/7".
         * Any other id, including null (equalsIgnoreCase(null) is false), shows count alone.
         */
        public String getCountString(Account account) {
            if (TodayItemType.IPOS.equalsIgnoreCase(id)) {
                int com = account != null && account.isOmnibus() ? standardPurchaseCount : purchaseCount;
                return com + "/" + count;
            }
            return String.valueOf(count);
        }

        /**
         * For the IPOS id, the stored name is ignored in favour of a fixed localized label.
         */
        public String getName() {
            if (TodayItemType.IPOS.equalsIgnoreCase(id)) {
                return ResourceUtil.getString(R.string.common_ipos_offeringlisted);
            }
            return name;
        }
    }

    /**
     * Base row shared by all list types. Its JSON keys match the field names, and its helpers
     * derive the display text, percent and colour from them.
     */
    public static class Item {
        @SerializedName("name")
        String name;
        @SerializedName("symbol")
        String symbol;
        @SerializedName("market")
        String market;
        @SerializedName("status")
        int status;
        @SerializedName("percent")
        String percent;
        @SerializedName("ratio")
        float ratio;

        public Item() {
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getMarket() {
            return market;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public float getRatio() {
            return ratio;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        /**
         * A preference swaps which line shows the symbol and which shows the name;
         * getSecondLineInfo is always the other choice.
         */
        public String getFirstLineInfo() {
            return KernelPrefs.isPortfolioSwitchNameCodeEnable() ? IBContract.getPureSymbol(symbol) : getName();
        }

        public String getSecondLineInfo() {
            return KernelPrefs.isPortfolioSwitchNameCodeEnable() ? getName() : IBContract.getPureSymbol(symbol);
        }

        /**
         * Falls back to the symbol when name is null or empty, so rows without a name still show a
         * label.
         */
        public String getName() {
            return TextUtils.isEmpty(name) ? symbol : name;
        }

        /**
         * A non-empty percent means the colour comes from status through AStockContract; otherwise
         * it comes from the numeric ratio.
         */
        public int getChangeColor() {
            if (!TextUtils.isEmpty(percent))
                return AStockContract.getChangeColor(status);
            return ColorConfigs.getColor(ratio);
        }

        /**
         * A null or empty percent gives "--", "1.5" gives "1.5%", and "1.5%" is returned
         * unchanged, so a "%" is never doubled.
         */
        public String getPercent() {
            return TextUtils.isEmpty(percent) ? "--" : !percent.endsWith("%") ? percent + "%" : percent;
        }
    }

    public static class Purchase extends Item {
        /**
         * The anonymous TypeToken subclass captures the full type MarketTodayData<Purchase>, so
         * Gson can see the element type of items and of the tab lists. It is built once per class
         * and reused by fromJson.
         */
        private static final Type type = new TypeToken<MarketTodayData<Purchase>>() {
        }.getType();


        public static MarketTodayData<Purchase> fromJson(String json) {
            return GsonHelper.fromJson(json, type);
        }
    }

    public static class Bonus extends Item {
        /**
         * Same parsing pattern as Purchase, with an extra "detail" field on each row.
         */
        private static final Type type = new TypeToken<MarketTodayData<Bonus>>() {
        }.getType();
        @SerializedName("detail")
        String detail;

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public static MarketTodayData<Bonus> fromJson(String json) {
            return GsonHelper.fromJson(json, type);
        }
    }

    public static class Resumed extends Item {
        /**
         * Same parsing pattern, with each row carrying a "reason" string.
         */
        private static final Type type = new TypeToken<MarketTodayData<Resumed>>() {
        }.getType();
        @SerializedName("reason")
        String reason;

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }


        public static MarketTodayData<Resumed> fromJson(String json) {
            return GsonHelper.fromJson(json, type);
        }
    }

    public static class Suspension extends Item {
        /**
         * Same parsing pattern, with "term" and "reason" strings on each row.
         */
        private static final Type type = new TypeToken<MarketTodayData<Suspension>>() {
        }.getType();
        @SerializedName("term")
        String term;
        @SerializedName("reason")
        String reason;

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getTerm() {
            return term;
        }

        public void setTerm(String term) {
            this.term = term;
        }

        public static MarketTodayData<Suspension> fromJson(String json) {
            return GsonHelper.fromJson(json, type);
        }
    }

    public static class Additional extends Item {
        /**
         * Same parsing pattern. Volume, amount, price and result are kept as the raw strings from
         * JSON, with no numeric parsing.
         */
        private static final Type type = new TypeToken<MarketTodayData<Additional>>() {
        }.getType();
        @SerializedName("volume")
        String volume;
        @SerializedName("amount")
        String amount;
        @SerializedName("price")
        String price;
        @SerializedName("result")
        String result;

        public String getVolume() {
            return volume;
        }

        public void setVolume(String volume) {
            this.volume = volume;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public static MarketTodayData<Additional> fromJson(String json) {
            return GsonHelper.fromJson(json, type);
        }
    }

    public static class Week52New extends Item {
        /**
         * Prices are kept as strings. Both the high and low fields exist on one type, so new-high
         * and new-low lists share this class.
         */
        private static final Type type = new TypeToken<MarketTodayData<Week52New>>() {
        }.getType();
        @SerializedName("week52High")
        String week52High;
        @SerializedName("week52Low")
        String week52Low;
        @SerializedName("lastPrice")
        String lastPrice;

        public String getWeek52High() {
            return week52High;
        }

        public void setWeek52High(String week52High) {
            this.week52High = week52High;
        }

        public String getWeek52Low() {
            return week52Low;
        }

        public void setWeek52Low(String week52Low) {
            this.week52Low = week52Low;
        }

        public String getLastPrice() {
            return lastPrice;
        }

        public void setLastPrice(String lastPrice) {
            this.lastPrice = lastPrice;
        }

        public static MarketTodayData<Week52New> fromJson(String json) {
            return GsonHelper.fromJson(json, type);
        }

        /**
         * Builds the contract from the symbol, the display name (the symbol if name is empty) and
         * the market.
         */
        public IBContract toContract() {
            return new IBContract(getSymbol(), getName(), getMarket());
        }
    }

    public static class Ipo extends Item {
        /**
         * Unlike most rows, prices and the change rate are doubles, so a missing JSON value
         * becomes 0.0.
         */
        private static final Type type = new TypeToken<MarketTodayData<Ipo>>() {
        }.getType();
        @SerializedName("date")
        String date;
        @SerializedName("listedPrice")
        double listedPrice;
        @SerializedName("latestPrice")
        double latestPrice;
        @SerializedName("totalChangeRate")
        double totalChangeRate;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public double getListedPrice() {
            return listedPrice;
        }

        public void setListedPrice(double listedPrice) {
            this.listedPrice = listedPrice;
        }

        public double getLatestPrice() {
            return latestPrice;
        }

        public void setLatestPrice(double latestPrice) {
            this.latestPrice = latestPrice;
        }

        public double getTotalChangeRate() {
            return totalChangeRate;
        }

        public void setTotalChangeRate(double totalChangeRate) {
            this.totalChangeRate = totalChangeRate;
        }

        public static MarketTodayData<Ipo> fromJson(String json) {
            return GsonHelper.fromJson(json, type);
        }


        /**
         * The signed-percentage formatting, including any scaling of the rate, is left entirely to
         * NumberUtil.
         */
        public String getTotalChangeRateText() {
            return NumberUtil.doubleToSignedPercentageString(totalChangeRate);
        }
    }

    public static class Earnings extends Item {
        private static final Type type = new TypeToken<MarketTodayData<Earnings>>() {
        }.getType();
        /**
         * There is no SerializedName here, so Gson matches these by field name; reportDate is the
         * key that convert groups on.
         */
        String expectedEps;
        String actualEps;
        String reportDate;

        public String getExpectedEps() {
            return expectedEps;
        }

        public void setExpectedEps(String expectedEps) {
            this.expectedEps = expectedEps;
        }

        public String getReportDate() {
            return reportDate;
        }

        public void setReportDate(String reportDate) {
            this.reportDate = reportDate;
        }

        public String getActualEps() {
            return actualEps;
        }

        public void setActualEps(String actualEps) {
            this.actualEps = actualEps;
        }

        public static MarketTodayData<Earnings> fromJson(String json) {
            return GsonHelper.fromJson(json, type);
        }

        @Override
        public int getChangeColor() {
            if (canDiffEps()) {
                return ColorConfigs.getColor(
                        NumberUtil.parseDouble(actualEps) -
                                NumberUtil.parseDouble(expectedEps));
            }
            return ColorConfigs.getColor(0.0);
        }

        /**
         * Both strings must parse as doubles before they are subtracted, which keeps parseDouble
         * from being reached with unusable text.
         */
        public boolean canDiffEps() {
            return NumberUtil.isDoubleValid(actualEps) && NumberUtil.isDoubleValid(expectedEps);
        }
    }

    public static class Dividends extends Item {
        private static final Type type = new TypeToken<MarketTodayData<Dividends>>() {
        }.getType();
        /**
         * executeDate is the key that convert groups dividends on; amount is kept as a string,
         * alongside its currency.
         */
        String executeDate;
        String currency;
        String amount;

        public String getExecuteDate() {
            return executeDate;
        }

        public void setExecuteDate(String executeDate) {
            this.executeDate = executeDate;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public static MarketTodayData<Dividends> fromJson(String json) {
            return GsonHelper.fromJson(json, type);
        }
    }

    /**
     * Wraps a column header list as a standalone row object.
     */
    public static class HeaderItem {
        List<String> headers;

        public List<String> getHeaders() {
            return headers;
        }

        public void setHeaders(List<String> headers) {
            this.headers = headers;
        }

        public HeaderItem(List<String> headers) {
            this.headers = headers;
        }
    }

    /**
     * Summary payload parsed directly by class; it has no type parameter, so it needs no
     * TypeToken.
     */
    public static class Today {
        String name;
        List<TodayItem> items;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<TodayItem> getItems() {
            return items;
        }

        public void setItems(List<TodayItem> items) {
            this.items = items;
        }

        public static Today fromJson(String json) {
            return GsonHelper.fromJson(json, Today.class);
        }

        /**
         * True when items is null or empty. Call it before the lookups below, since they iterate
         * items without a null check.
         */
        public boolean isEmpty(){
            return CollectionUtil.isEmpty(items);
        }

        /**
         * Returns the first entry whose id equals "top", ignoring case, or null if none matches.
         */
        public TodayItem getRiseItem(){
            for(TodayItem item: items){
                if(TodayItemType.TOP.equalsIgnoreCase(item.id)){
                    return item;
                }
            }
            return null;
        }

        /**
         * Returns the first entry whose id equals "drop", ignoring case, or null if none matches.
         */
        public TodayItem getDownItem(){
            for(TodayItem item: items){
                if(TodayItemType.DROP.equalsIgnoreCase(item.id)){
                    return item;
                }
            }
            return null;
        }
    }

}
