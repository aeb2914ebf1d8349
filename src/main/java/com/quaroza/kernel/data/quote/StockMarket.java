/*
 * Holds one instrument's live quote on top of IBContract, builds it from server JSON, merges newer
 * quotes into it and formats its numbers for display. Parsing runs through the static
 * fromJson(int, JSONObject, boolean), which the list and map parsers call once per item, and it
 * fills futures, digital-currency, forex, bond-yield, fund and bond fields by type. update then
 * folds a fresh StockMarket for the same key into a held one, field by field, and pushes the
 * merged prices into any attached A-share or Hong Kong contract. Display getters switch between
 * regular, extended-hours, overnight and A-share detail values, and getPriceStep picks the order
 * tick size by market and price band. Nested types carry A-share detail, after-market and session
 * data, trading-session time arithmetic, and IndexComparator, which orders watchlist items by
 * region priority, sort column and direction.
 */
package com.quaroza.kernel.data.quote;

import android.text.TextUtils;

import base.stock.data.ChartPeriod;
import base.stock.data.Currency;
import base.stock.data.Region;
import base.stock.data.config.ColorConfigs;
import base.stock.data.contract.AStockContract;
import base.stock.data.contract.FutureQuote;
import base.stock.data.contract.SecType;
import base.stock.tools.GsonHelper;
import base.stock.tools.L;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.StringUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.data.FutureUtils;

import com.google.gson.reflect.TypeToken;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.model.MarketSequenceModel;
import com.quaroza.tigerkernel.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mutable quote state. Most fields are package-private, so the nested IndexComparator and the
 * static parser read and write them directly, and Gson fills them by field name when the JSON
 * helpers below are used.
 */
public class StockMarket extends IBContract {

    /**
     * Auction value meaning no auction; isAuction treats any value above it as an auction, and
     * fromJson gets 0 from optInt when the key is missing.
     */
    public static final int TRADING_STATUS_NONE = 0;

    /**
     * Gson needs this TypeToken because generic element types are erased at runtime; without it
     * listFromJson could not tell Gson to build StockMarket elements.
     */
    public static final Type TYPE_TOKEN_LIST = new TypeToken<ArrayList<StockMarket>>() {}.getType();
    /**
     * Shortable levels. isShortable compares against the midpoint of the two lower levels, (2.0 +
     * 1.0) / 2 = 1.5, so 3.0 and 2.0 count as shortable while 1.0 and an unset 0 do not.
     */
    public static final double SHORTABLE_OK = 3.0;
    public static final double SHORTABLE_IF_AVAILABLE = 2.0;
    public static final double SHORTABLE_NOT_AVAILABLE = 1.0;

    /**
     * Position in the list the item was parsed from; the parsers pass the array index, and
     * defaultCompare falls back to it when no column sort is active, keeping the server's order.
     */
    int index;
    /**
     * Server clock for the quote. getQuoteTime falls back to it when timestamp is 0 or when a
     * future has no FutureQuote, and update copies it from the incoming quote unless that value is
     * -1.
     */
    long serverTime;
    /**
     * When set, most display getters return its preformatted strings instead of formatting the
     * numeric fields here, and update keeps its price, pre-close and time in step with this
     * object.
     */
    AStockDetail aStockDetail;
    /**
     * Advanced metrics used by the sort columns in IndexComparator; it can be null, and it is read
     * through getStockMarketAdvanced except where the comparator reads the field directly.
     */
    StockMarketAdvanced stockMarketAdvanced;

    // 沽空相关
    double shortable;
    /**
     * Selection flag flipped by toggle; no other code in this class reads it.
     */
    boolean checked;
    String latestTime;
    String marketStatus;
    double open;
    double high;
    double low;
    /**
     * Selects the Hong Kong tick table in getPriceStep: 1 gives a flat 0.05 tick, 0 and 3 give
     * price-banded tables, and any other value falls through to the parent's step.
     */
    int spreadScale;
    double avgPrice;
    double cryptoVolume;
    int auction = TRADING_STATUS_NONE;
    // 52周最高价
    double week52High;
    // 52周最低价
    double week52Low;
    // 盘前盘后
    String hourTradingTag;
    /**
     * Extended-hours values. fromJson leaves price and pre-close as NaN and volume as -1 when the
     * item has no hourTrading object, and update merges them through the private
     * updateHourTrading.
     */
    String hourTradingTime;
    double hourTradingPrice;
    double hourTradingPreClose;
    long hourTradingVolume;
    double hourTradingAmount;
    /**
     * Overnight-session values, filled by fromJson from the overnightTrading object for non-future
     * items and merged in update by updateOvernightTrading; unlike most quote fields they are
     * public.
     */
    public double overnightTradingPrice;
    public double overnightTradingPreClose;
    public double overnightTradingAmount;
    public long overnightTradingVolume;
    public String overnightTradingTime;
    public String overnightTradingTag;
    /**
     * Replaced wholesale by every non-partial update, even with null; updateGreyMarket edits it in
     * place and does nothing when it is null.
     */
    GreyMarket greyMarket;

    //港A美行情
    double turnoverRate;
    /**
     * Valuation metrics that fromJson and update fill only when hasBKDetail is true; a negative
     * peRate renders as the loss string in getPeRateString, and missing keys store NaN.
     */
    double peRate;
    double marketCap;
    //自由流通市值
    double floatMarketCap;

    // 货币单位
    protected String currency;


    /**
     * Gson round-trip helpers. listFromJson passes TYPE_TOKEN_LIST so the elements come back as
     * StockMarket objects rather than generic maps.
     */
    public static String toString(StockMarket stockMarket) {
        return GsonHelper.toJson(stockMarket);
    }

    public static String listToString(ArrayList<StockMarket> stockMarkets) {
        return GsonHelper.toJson(stockMarkets);
    }

    public static StockMarket fromJson(String result) {
        return GsonHelper.fromJson(result, StockMarket.class);
    }

    public static ArrayList<StockMarket> listFromJson(String result) {
        return GsonHelper.fromJson(result, TYPE_TOKEN_LIST);
    }

    public StockMarket() {
        super();
    }

    /**
     * Builds a list quote from already-extracted values; secType goes straight through
     * SecType.get, without the emptiness and validity checks that the full snapshot constructor
     * applies.
     */
    public StockMarket(int index, String nameCN, String symbol, Region region,
                       String secType, double latestPrice, double preClose,
                       long timestamp, int halted,
                       String hourTradingTag, String hourTradingTime, double hourTradingPrice, double hourTradingPreClose, long hourTradingVolume,
                       int delay, int auction) {
        super(symbol, nameCN, region, latestPrice, preClose);

        // parseOptionKey runs right after the parent constructor has stored the symbol, and before
        // the fields below are assigned, so it can rely only on what the parent set.
        parseOptionKey();
        this.index = index;
        this.halted = halted;
        this.timestamp = timestamp;
        this.delay = delay;
        this.auction = auction;
        this.secType = SecType.get(secType);
        this.hourTradingTag = hourTradingTag;
        this.hourTradingTime = hourTradingTime;
        this.hourTradingPrice = hourTradingPrice;
        this.hourTradingPreClose = hourTradingPreClose;
        this.hourTradingVolume = hourTradingVolume;
    }

    /**
     * Full snapshot constructor. index is fixed at 0, and secType is applied only when the string
     * is non-empty and SecType.isValid accepts it; otherwise whatever the parent constructor set
     * stays in place.
     */
    public StockMarket(long serverTime, long timestamp,
                       String symbol, String name, Region region, String secType, double shortable,
                       String latestTime, String marketStatus,
                       double open, double high, double low, double latestPrice, double preClose, double volume,
                       double askSize, double bidSize, double askPrice, double bidPrice,
                       String hourTradingTag, String hourTradingTime, double hourTradingPrice,
                       double hourTradingPreClose, long hourTradingVolume,
                       int auction) {
        super(symbol, name, region, latestPrice, preClose);
        this.index = 0;
        this.timestamp = timestamp;
        this.shortable = shortable;
        this.serverTime = serverTime;
        this.latestTime = latestTime;
        this.marketStatus = marketStatus;
        this.open = open;
        this.high = high;
        this.low = low;
        this.volume = volume;
        this.askSize = askSize;
        this.bidSize = bidSize;
        this.askPrice = askPrice;
        this.bidPrice = bidPrice;
        this.hourTradingTag = hourTradingTag;
        this.hourTradingTime = hourTradingTime;
        this.hourTradingPrice = hourTradingPrice;
        this.hourTradingPreClose = hourTradingPreClose;
        this.hourTradingVolume = hourTradingVolume;
        this.auction = auction;

        if (!TextUtils.isEmpty(secType) && SecType.isValid(secType)) {
            setSecType(SecType.get(secType));
        }
    }


    public StockMarket(IBContract ibContract) {
        super(ibContract);
    }

    public StockMarket(AStockDetail aStockDetail) {
        super(aStockDetail);
        this.aStockDetail = aStockDetail;
    }

    /**
     * Copies through the parent constructor, then copies index and name explicitly; no other field
     * declared in this class, such as the session or valuation values, is copied.
     */
    public StockMarket(StockMarket stockMarket) {
        super(stockMarket);
        index = stockMarket.index;
        name = stockMarket.name;
    }

    /**
     * Uses the symbol as both arguments of the two-argument parent constructor; newFutureContract
     * builds on this to make a bare future.
     */
    public StockMarket(String symbol) {
        super(symbol, symbol);
    }

    public AStockDetail getAStockDetail() {
        return aStockDetail;
    }

    /**
     * For digital currencies a new empty object is returned on every call, so the stored field is
     * bypassed and changes made to the returned object are not kept; other types get the field,
     * which may be null.
     */
    public StockMarketAdvanced getStockMarketAdvanced() {
        if (isDigiccy()) {
            return new StockMarketAdvanced();
        }
        return stockMarketAdvanced;
    }

    public void setStockMarketAdvanced(StockMarketAdvanced stockMarketAdvanced) {
        this.stockMarketAdvanced = stockMarketAdvanced;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public double getShortable() {
        return shortable;
    }

    public void setShortable(double shortable) {
        this.shortable = shortable;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public String getLatestTime() {
        return latestTime;
    }

    public void setLatestTime(String latestTime) {
        this.latestTime = latestTime;
    }

    public void setOpen(double open) {
        this.open = open;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    public void setLow(double low) {
        this.low = low;
    }

    public String getMarketStatus() {
        return marketStatus;
    }

    public void setMarketStatus(String marketStatus) {
        this.marketStatus = marketStatus;
    }

    public int getSpreadScale() {
        return spreadScale;
    }

    public void setSpreadScale(int spreadScale) {
        this.spreadScale = spreadScale;
    }

    public double getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(double avgPrice) {
        this.avgPrice = avgPrice;
    }

    public double getCryptoVolume() {
        return cryptoVolume;
    }

    public void setCryptoVolume(double cryptoVolume) {
        this.cryptoVolume = cryptoVolume;
    }

    public double getWeek52High() {
        return week52High;
    }

    public void setWeek52High(double week52High) {
        this.week52High = week52High;
    }

    public double getWeek52Low() {
        return week52Low;
    }

    public void setWeek52Low(double week52Low) {
        this.week52Low = week52Low;
    }

    public String getHourTradingTag() {
        return hourTradingTag;
    }

    public void setHourTradingTag(String hourTradingTag) {
        this.hourTradingTag = hourTradingTag;
    }

    public void setHourTradingTime(String hourTradingTime) {
        this.hourTradingTime = hourTradingTime;
    }

    public void setHourTradingPrice(double hourTradingPrice) {
        this.hourTradingPrice = hourTradingPrice;
    }

    public double getHourTradingPreClose() {
        return hourTradingPreClose;
    }

    public void setHourTradingPreClose(double hourTradingPreClose) {
        this.hourTradingPreClose = hourTradingPreClose;
    }

    public long getHourTradingVolume() {
        return hourTradingVolume;
    }

    public void setHourTradingVolume(long hourTradingVolume) {
        this.hourTradingVolume = hourTradingVolume;
    }

    public double getHourTradingAmount() {
        return hourTradingAmount;
    }

    public void setHourTradingAmount(double hourTradingAmount) {
        this.hourTradingAmount = hourTradingAmount;
    }

    @Override
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getAuction() {
        return auction;
    }

    public void setAuction(int auction) {
        this.auction = auction;
    }

    public GreyMarket getGreyMarket() {
        return greyMarket;
    }

    public void setGreyMarket(GreyMarket greyMarket) {
        this.greyMarket = greyMarket;
    }

    public double getTurnoverRate() {
        return turnoverRate;
    }

    public double getPeRate() {
        return peRate;
    }

    public double getMarketCap() {
        return marketCap;
    }

    public double getFloatMarketCap() {
        return floatMarketCap;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Formatting is delegated to NumberUtil; the rate is passed as stored, so its scale is
     * whatever the server or update wrote.
     */
    public String getTurnoverRateString() {
        return NumberUtil.positiveDoubleToPercentageString(this.turnoverRate);
    }

    /**
     * A negative ratio shows the loss string; zero and positive values are formatted with the
     * price rules of the item's region.
     */
    public String getPeRateString() {
        if (this.peRate < 0) {
            return ResourceUtil.getString(R.string.common_loss_2);
        }
        return NumberUtil.formatPrice(this.peRate, region);
    }

    /**
     * The two market-value strings use the same NumberUtil unit formatter, so a NaN left by a
     * missing key is handled there.
     */
    public String getMarketCapString() {
        return NumberUtil.positiveDoubleToStringWithUnit(this.marketCap);
    }

    public String getFloatMarketCapString() {
        return NumberUtil.positiveDoubleToStringWithUnit(this.floatMarketCap);
    }

    public void setTurnoverRate(double turnoverRate) {
        this.turnoverRate = turnoverRate;
    }

    public void setPeRate(double peRate) {
        this.peRate = peRate;
    }

    public void setMarketCap(double marketCap) {
        this.marketCap = marketCap;
    }

    public void setFloatMarketCap(double floatMarketCap) {
        this.floatMarketCap = floatMarketCap;
    }

    /**
     * A future built this way has only symbol, secType and region set; fromJson uses it and then
     * adds just index and nameCN.
     */
    public static StockMarket newFutureContract(String symbol) {
        StockMarket stockMarket = new StockMarket(symbol);
        stockMarket.setSecType(SecType.FUT);
        stockMarket.setRegion(Region.FUT);
        return stockMarket;
    }

    /**
     * Gson model for a rights issue tied to a symbol, with first and last dealing dates kept as
     * strings.
     */
    public static class Rights {
        String symbol;
        String rightsSymbol;
        String firstDealingDate;
        String lastDealingDate;

        public String getRightsSymbol() {
            return rightsSymbol;
        }

        public void setRightsSymbol(String rightsSymbol) {
            this.rightsSymbol = rightsSymbol;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getFirstDealingDate() {
            return firstDealingDate;
        }

        public void setFirstDealingDate(String firstDealingDate) {
            this.firstDealingDate = firstDealingDate;
        }

        public String getLastDealingDate() {
            return lastDealingDate;
        }

        public void setLastDealingDate(String lastDealingDate) {
            this.lastDealingDate = lastDealingDate;
        }

        public static Rights fromJson(String result) {
            return GsonHelper.fromJson(result, Rights.class);
        }

    }



    /**
     * Reads the items array of a portfolio response. Futures get a FutureQuote built from the same
     * item object because fromJson reads no prices for them. A null from fromJson is still added,
     * so the list can hold null entries; a missing items key or a non-object element is logged and
     * ends parsing with what was built so far.
     */
    public static ArrayList<StockMarket> parsePortfolioFromJson(String response) {
        ArrayList<StockMarket> stockMarkets = new ArrayList<>();
        try {
            JSONObject jsStockMarkets = new JSONObject(response);
            JSONArray itemsArray = jsStockMarkets.getJSONArray("items");
            if (itemsArray != null && itemsArray.length() > 0) {
                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONObject jsonObject = itemsArray.getJSONObject(i);
                    StockMarket stockMarket = fromJson(i, jsonObject, false);
                    if (stockMarket != null && stockMarket.isFuture()) {
                        stockMarket.setFutureQuote(FutureQuote.fromPortfolioJson(jsonObject));
                    }
                    stockMarkets.add(stockMarket);
                }
            }
        } catch (Exception e) {
            L.exception(e);
        }
        return stockMarkets;

    }

    /**
     * Same flow as the portfolio parser, but reads the data array, passes isDigiccyList so open,
     * high, low, average price and crypto volume are read, and forces secType and region to the
     * digital-currency values whatever the item said.
     */
    public static ArrayList<StockMarket> parseDigiccyFromJson(String response) {
        ArrayList<StockMarket> stockMarkets = new ArrayList<>();
        try {
            JSONObject jsStockMarkets = new JSONObject(response);
            JSONArray itemsArray = jsStockMarkets.getJSONArray("data");
            if (itemsArray != null && itemsArray.length() > 0) {
                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONObject jsonObject = itemsArray.getJSONObject(i);
                    StockMarket stockMarket = fromJson(i, jsonObject, true);
                    if (stockMarket != null) {
                        stockMarket.setSecType(SecType.CC);
                        stockMarket.setRegion(Region.CC);
                    }
                    stockMarkets.add(stockMarket);
                }
            }
        } catch (Exception e) {
            L.exception(e);
        }
        return stockMarkets;

    }

    /**
     * The response is a bare JSON array rather than an object. Nulls from fromJson are added as
     * they are; a malformed element stops the loop, is logged, and what was already parsed is
     * returned.
     */
    public static List<StockMarket> parseStockBriefFromJson(String response) {
        List<StockMarket> stockMarkets = new ArrayList<>();
        try {
            JSONArray itemsArray = new JSONArray(response);
            if (itemsArray.length() > 0) {
                for (int i = 0; i < itemsArray.length(); i++) {
                    stockMarkets.add(StockMarket.fromJson(i, itemsArray.getJSONObject(i), false));
                }
            }
        } catch (Exception e) {
            L.exception(e);
        }
        return stockMarkets;

    }

    /**
     * Keys each quote by getKey, so a later item with the same key replaces the earlier one. A
     * null from fromJson makes getKey throw, which the outer catch logs, returning only the
     * entries put before it.
     */
    public static Map<String, StockMarket> parseQuoteFromJson(String response) {
        Map<String, StockMarket> resultMap = new HashMap<>();

        try {
            JSONObject jsStockMarkets = new JSONObject(response);
            JSONArray itemsArray = jsStockMarkets.getJSONArray("items");
            if (itemsArray != null && itemsArray.length() > 0) {
                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONObject jsonObject = itemsArray.getJSONObject(i);
                    StockMarket stockMarket = fromJson(i, jsonObject, false);
                    resultMap.put(stockMarket.getKey(), stockMarket);
                }
            }
        } catch (Exception e) {
            L.exception(e);
        }

        return resultMap;

    }

    /**
     * Returns null on any exception, including a missing symbol, since getString throws where the
     * opt readers return defaults: NaN from optDouble, 0 from optLong and optInt, and an empty
     * string from optString.
     */
    public static StockMarket fromJson(int index, JSONObject jsonObject, boolean isDigiccyList) {
        try {
            String symbol = jsonObject.getString("symbol");
            // The symbol-based fallback only feeds the constructor's region; setMarket at the end
            // reads the raw key without that fallback, so a missing key passes an empty string
            // there.
            String market = jsonObject.optString("market", Region.getRegionStringBySymbol(symbol));
            String secType = jsonObject.optString("secType");
            String nameCN = jsonObject.optString("nameCN");
            double latestPrice = jsonObject.optDouble("latestPrice");
            long timestamp = jsonObject.optLong("timestamp");
            double preClose = jsonObject.optDouble("preClose");
            int halted = jsonObject.optInt("halted");
            int delay = jsonObject.optInt("delay");
            int auction = jsonObject.optInt("auction");
            String expiry = jsonObject.optString("expiry");
            long volume = jsonObject.optLong("volume");

            // Defaults for items with no hourTrading object: null strings, NaN prices and a volume
            // of -1, which the constructor stores unchanged.
            String hourTradingTag = null;
            String hourTradingTime = null;
            double hourTradingPrice = Double.NaN;
            double hourTradingPreClose = Double.NaN;
            long hourTradingVolume = -1;
            // opt returns Java null only for an absent key; a JSON null value passes this test,
            // getJSONObject then throws, and the whole item comes back as null.
            if (jsonObject.opt("hourTrading") != null) {
                JSONObject hourTrading = jsonObject.getJSONObject("hourTrading");
                hourTradingTag = hourTrading.optString("tag");
                hourTradingPrice = hourTrading.optDouble("latestPrice");
                hourTradingPreClose = hourTrading.optDouble("preClose");
                hourTradingTime = hourTrading.optString("latestTime");
                hourTradingVolume = hourTrading.optLong("volume");
            }

            StockMarket stockMarket;
            // Futures keep only index and nameCN from the item; price, volume, name, expiry and
            // the session objects are not read here, and parsePortfolioFromJson attaches a
            // FutureQuote afterwards.
            if (SecType.isFuture(secType)) {
                stockMarket = newFutureContract(symbol);
                stockMarket.setIndex(index);
                stockMarket.setNameCN(nameCN);
            } else {
                stockMarket = new StockMarket(
                        index,
                        nameCN,
                        symbol,
                        Region.convertRegion(market),
                        secType,
                        latestPrice,
                        preClose,
                        timestamp,
                        halted,
                        hourTradingTag,
                        hourTradingTime,
                        hourTradingPrice,
                        hourTradingPreClose,
                        hourTradingVolume,
                        delay,
                        auction
                );
                // These fields are not constructor arguments, so they are written directly;
                // optString leaves them empty rather than null when the keys are missing, and
                // update then skips them because they are empty.
                stockMarket.name = jsonObject.optString("name");
                stockMarket.fullName = jsonObject.optString("fullName");
                stockMarket.underlyingSymbol = jsonObject.optString("underlyingSymbol");
                stockMarket.volume = volume;
                // Only a non-empty expiry is applied, so a missing key keeps whatever the parent
                // constructor derived.
                if (!TextUtils.isEmpty(expiry)) {
                    stockMarket.setExpiry(expiry);
                }
                if (jsonObject.opt("greyMarket") != null) {
                    stockMarket.setGreyMarket(GreyMarket.fromJson(jsonObject.getJSONObject("greyMarket").toString()));
                }
                //美股夜盘数据
                if (jsonObject.opt("overnightTrading") != null) {
                    JSONObject overnightTrading = jsonObject.getJSONObject("overnightTrading");
                    stockMarket.overnightTradingTag = overnightTrading.optString("tag");
                    stockMarket.overnightTradingPrice = overnightTrading.optDouble("latestPrice");
                    stockMarket.overnightTradingPreClose = overnightTrading.optDouble("preClose");
                    stockMarket.overnightTradingTime = overnightTrading.optString("latestTime");
                    stockMarket.overnightTradingVolume = overnightTrading.optLong("volume");
                    stockMarket.overnightTradingAmount = overnightTrading.optDouble("amount");
                }
            }
            // Digital-currency fields are read when either the caller says the list is digital
            // currency or the item's own secType says so; other types keep their zero defaults.
            if (isDigiccyList || SecType.isDigiccy(secType)) {
                double open = jsonObject.optDouble("open");
                double high = jsonObject.optDouble("high");
                double low = jsonObject.optDouble("low");
                double avgPrice = jsonObject.optDouble("avgPrice");
                double cryptoVolume = jsonObject.optDouble("cryptoVolume");
                stockMarket.setOpen(open);
                stockMarket.setHigh(high);
                stockMarket.setLow(low);
                stockMarket.setAvgPrice(avgPrice);
                stockMarket.setCryptoVolume(cryptoVolume);
            }
            // Currency is read only for funds and bonds, matching update, which copies it only
            // when the incoming secType is FUND or BOND.
            if (SecType.isFund(secType) || SecType.isBond(secType)) {
                stockMarket.setCurrency(jsonObject.optString("currency"));
            }
            //港股美股获取的账号行情的市值和市盈率（数字)
            if (stockMarket.hasBKDetail()) {
                // hasBKDetail is asked of the built object after region and secType are set, so
                // the check sees the parsed type; missing metric keys store NaN.
                double turnoverRate = jsonObject.optDouble("turnoverRate");
                double marketCap = jsonObject.optDouble("marketCap");
                double floatMarketCap = jsonObject.optDouble("floatMarketCap");
                double peRate = jsonObject.optDouble("peRate");
                stockMarket.setPeRate(peRate);
                stockMarket.setTurnoverRate(turnoverRate);
                stockMarket.setMarketCap(marketCap);
                stockMarket.setFloatMarketCap(floatMarketCap);
            }
            // Forex and bond-yield quotes also read session prices and maxScale; a missing
            // maxScale gives 0 through optInt.
            if (stockMarket.isForex() || stockMarket.isBondYield()) {
                double open = jsonObject.optDouble("open");
                double high = jsonObject.optDouble("high");
                double low = jsonObject.optDouble("low");
                double avgPrice = jsonObject.optDouble("avgPrice");
                int maxScale = jsonObject.optInt("maxScale");
                stockMarket.setOpen(open);
                stockMarket.setHigh(high);
                stockMarket.setLow(low);
                stockMarket.setAvgPrice(avgPrice);
                stockMarket.maxScale = maxScale;
            }
            stockMarket.setMarket(jsonObject.optString("market"));
            // Advanced metrics are extracted last for every type, including futures and digital
            // currencies.
            stockMarket.setStockMarketAdvanced(StockMarketAdvanced.Companion.extractInStockMarketJson(jsonObject));
            return stockMarket;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True only for a China-market item with A-share detail whose flags allow neither buy-and-sell
     * nor sell; without the detail it is false.
     */
    public boolean isAStockUnTradable() {
        return isCn() && aStockDetail != null && !aStockDetail.isIbTradeBuySell() && !aStockDetail.isIbTradeSell();
    }

    /**
     * Any auction value above TRADING_STATUS_NONE counts, so a negative value reads as no auction.
     */
    public boolean isAuction() {
        return auction > TRADING_STATUS_NONE;
    }

    /**
     * Maps the two tag literals recognised by isPreMarket and isPostMarket to localised labels;
     * any other tag, including null, is returned unchanged.
     */
    public String getHourTradingTagString() {
        if (isPreMarket()) {
            return ResourceUtil.getString(R.string.common_pre);
        }
        if (isPostMarket()) {
            return ResourceUtil.getString(R.string.common_post_1);
        }
        return hourTradingTag;
    }

    public void toggle() {
        checked = !checked;
    }

    /**
     * Example: a shortable value of 2.0 is above 1.5 and returns true; 1.0 or an unset 0 returns
     * false.
     */
    public boolean isShortable() {
        return shortable > (SHORTABLE_IF_AVAILABLE + SHORTABLE_NOT_AVAILABLE) / 2;
    }


    /**
     * A-share detail supplies its own status string; futures put the time before the status, other
     * items put the status first, each with the time passed through TimeUtil.toStandard.
     */
    @Override
    public String getStatusAndTime() {
        if (aStockDetail != null) {
            return aStockDetail.getIndexStatus();
        }

        if (isFuture()) {
            return TimeUtil.toStandard(latestTime) + " " + marketStatus;
        }
        return marketStatus + " " + TimeUtil.toStandard(latestTime);
    }

    /**
     * A-share detail returns its own raw latest-time string; every other item gets latestTime
     * through TimeUtil.toStandard.
     */
    public String getTime() {
        if (aStockDetail != null) {
            return aStockDetail.getLatestTime();
        }
        if (isFuture()) {
            return TimeUtil.toStandard(latestTime);
        }
        return TimeUtil.toStandard(latestTime);
    }

    /**
     * Joins price, change and ratio with two spaces each and colours the whole text with
     * getRealChangeColor, so all three parts share one colour.
     */
    public CharSequence getRealLatestPriceInfoString() {
        String text = getRealLatestPriceString() + "  " + getRealChangeString()
                + "  " + getRealChangeRatioString();
        return StringUtil.getColorIntTextSpannable(text, getRealChangeColor());
    }

    /**
     * Picks the session in priority order overnight, extended hours, regular; the extended-hours
     * branch formats getRealLatestPrice, which for A-share extended hours reads the after-market
     * close.
     */
    public String getRealLatestPriceString() {
        if (isOvernightTrading()) {
            return getOvernightTradingPriceString();

        } else if (isHourTrading()) {
            return formatPrice(getRealLatestPrice());

        } else {
            return getLatestPriceString();
        }
    }

    /**
     * The extended-hours change takes its decimal places from hourTradingPrice and passes that
     * count as both minimum and maximum, so the sign and precision follow that price.
     */
    public String getRealChangeString() {
        if (isOvernightTrading()) {
            return getOvernightTradingChangeString();
        } else if (isHourTrading()) {
            int accuracy = getPriceAccuracy(hourTradingPrice);
            return NumberUtil.formatPriceWithSign(getHourTradingChange(), accuracy, accuracy);
        } else {
            return getChangeString();
        }
    }

    /**
     * Only US items use the session-aware price pair; other regions show the regular ratio even
     * during extended hours, since their branch ignores getRealLatestPrice.
     */
    public String getRealChangeRatioString() {
        if (isUs()) {
            return NumberUtil.calcRatioString(getRealLatestPrice(), getRealPreClose());
        }
        return getChangeRatioString();
    }

    /**
     * Same region split as the ratio: US colour follows the session-aware difference, so a real
     * latest of 10.5 against a real pre-close of 10 passes 0.5 to ColorConfigs.
     */
    public int getRealChangeColor() {
        if (isUs()) {
            return ColorConfigs.getColor(getRealLatestPrice() - getRealPreClose());
        }
        return getChangeColor();
    }

    /**
     * isCnHourTrading guarantees that aStockDetail and its after-market block are non-null before
     * they are read here.
     */
    public double getRealPreClose() {
        if (isOvernightTrading()) {
            return overnightTradingPreClose;
        }
        if (isHourTrading()) {
            if (isCnHourTrading()) {
                return aStockDetail.afterMarket.getPreClose();
            }
            return hourTradingPreClose;
        }
        return getPreClose();
    }

    /**
     * Mirrors getRealPreClose so that price and pre-close always come from the same session;
     * mixing them would give a change across sessions.
     */
    public double getRealLatestPrice() {
        if (isOvernightTrading()) {
            return overnightTradingPrice;
        }

        if (isHourTrading()) {
            if (isCnHourTrading()) {
                return aStockDetail.afterMarket.getClose();
            }
            return hourTradingPrice;
        }
        return getLatestPrice();
    }

    /**
     * Convenience overloads that default isPartial and then withAdvanced to false.
     */
    public boolean update(final StockMarket other, boolean valueCanBeInvalid, boolean withHourTrading) {
        return update(other, valueCanBeInvalid, withHourTrading, false);
    }

    public boolean update(final StockMarket other, boolean valueCanBeInvalid, boolean withHourTrading, boolean isPartial) {
        return update(other, valueCanBeInvalid, withHourTrading, isPartial, false);
    }

    /**
     * @param withHourTrading 是否先按 isPartial 更新盘前盘后数据
     * @param isPartial       是否来自部分请求的接口
     * @param withAdvanced    是否使用 other 中的高级属性
     */
    public boolean update(final StockMarket other, boolean valueCanBeInvalid, boolean withHourTrading,
                          boolean isPartial, boolean withAdvanced) {
        // Merges a newer quote for the same key into this one and returns whether the merge
        // reached the price fields. A null other, a different key, or a non-future with a latest
        // price of 0 is rejected before anything is changed.
        if (other == null || !other.equalsKey(this.getKey())
                || (other.getLatestPrice() == 0 && !other.isFuture())) {
            return false;
        }
        // With withHourTrading the extended-hours fields are merged using !isPartial as the flag;
        // they are merged again below with valueCanBeInvalid, and that second pass decides the
        // final values.
        if (withHourTrading) {
            updateHourTrading(other, !isPartial);
        }
        // Advanced data is adopted only when none is held; otherwise it is merged in place further
        // down.
        if (withAdvanced && stockMarketAdvanced==null){
            stockMarketAdvanced = other.getStockMarketAdvanced();
        }
        if (other.labels != null) {
            labels = other.labels;
        }
        // secType is copied only when invalid values are allowed, so a normal update cannot change
        // the instrument type.
        if (valueCanBeInvalid){
            this.secType = other.secType;
        }

        // Futures take the incoming price offset only on a full update and only while their own
        // offset is 0, and adopt a FutureContract only when none is held.
        if (isFuture()){
            if (!isPartial){
                if (getFutureQuote() != null &&  getFutureQuote().getPriceOffset() == 0
                        && other.getFutureQuote() != null){
                    getFutureQuote().setPriceOffset(other.getFutureQuote().getPriceOffset());
                }
            }
            if (getFutureContract() == null && other.getFutureContract() != null){
                setFutureContract(other.getFutureContract());
            }
        }

        // A partial real-time quote (delay 0) that is older than the held one stops the merge here
        // and returns false, yet labels, secType, hour trading and future fields above are already
        // applied. Example: held time 1000, incoming 900, partial, delay 0 gives false; the same
        // with delay 15 carries on.
        if (getQuoteTime() > other.getQuoteTime() && isPartial && other.getDelay() == 0){
            return false;
        }

        updateHourTrading(other, valueCanBeInvalid);
        updateOvernightTrading(other, valueCanBeInvalid);
        // A serverTime of -1 marks the incoming value as unknown, so the held one is kept.
        if (other.serverTime != -1L) {
            serverTime = other.serverTime;
        }
        // The new timestamp is the incoming getQuoteTime, which for a future is its FutureQuote
        // time or its serverTime rather than its timestamp field.
        setTimestamp(other.getQuoteTime());

        // Each value passes through a NumberUtil or StringUtil helper given the flag, the incoming
        // value and the current value, and the helper's result replaces the field; which value
        // wins is decided in those helpers.
        latestPrice = NumberUtil.getValidPositive(valueCanBeInvalid, other.latestPrice, latestPrice);

        preClose = NumberUtil.getValidPositive(valueCanBeInvalid, other.preClose, preClose);
        latestTime = StringUtil.getValidString(valueCanBeInvalid, other.latestTime, latestTime);
        marketStatus = StringUtil.getValidString(valueCanBeInvalid, other.marketStatus, marketStatus);
        halted = NumberUtil.getValidInt(valueCanBeInvalid, other.halted, halted);
        delay = NumberUtil.getValidInt(valueCanBeInvalid, other.delay, delay);

        change = NumberUtil.getValidDouble(valueCanBeInvalid, other.change, change);

        askSize = NumberUtil.getValidDouble(valueCanBeInvalid, other.askSize, askSize);
        bidSize = NumberUtil.getValidDouble(valueCanBeInvalid, other.bidSize, bidSize);

        askPrice = NumberUtil.getValidPositive(valueCanBeInvalid, other.askPrice, askPrice);
        bidPrice = NumberUtil.getValidPositive(valueCanBeInvalid, other.bidPrice, bidPrice);

        // auction follows the flag only on full updates; a partial update passes false, whatever
        // valueCanBeInvalid says.
        auction = NumberUtil.getValidInt(valueCanBeInvalid && !isPartial, other.auction, auction);


        amount = NumberUtil.getValidDouble(valueCanBeInvalid, other.amount, amount);
        volume = NumberUtil.getValidPositive(valueCanBeInvalid, other.volume, volume);
        cryptoVolume = NumberUtil.getValidPositive(valueCanBeInvalid, other.cryptoVolume, cryptoVolume);

        // maxScale, open, high and low use the helpers without the flag, so they follow the same
        // rule on every kind of update.
        this.maxScale = NumberUtil.getValidPositiveInt(other.maxScale, this.maxScale);

        open = NumberUtil.getValidPositive(other.open, this.open);
        high = NumberUtil.getValidPositive(other.high, this.high);
        low = NumberUtil.getValidPositive(other.low, this.low);


        // After the merge the new price is written into any attached A-share contract, and then
        // into the A-share detail or, when there is none, the Hong Kong contract, as strings built
        // with String.valueOf.
        if (aStockContract != null) {
            aStockContract.setLastPrice(String.valueOf(latestPrice));
        }
        if (aStockDetail != null) {
            aStockDetail.update(String.valueOf(preClose), String.valueOf(latestPrice), latestTime);
        } else {
            if (getHkStockContract() != null) {
                getHkStockContract().setLastPrice(String.valueOf(latestPrice));
            }
        }

        // Advanced data is merged in place only when both sides hold it, they are different
        // objects and withAdvanced is set; merging an object into itself is skipped.
        if (other.getStockMarketAdvanced() != null && stockMarketAdvanced != null && stockMarketAdvanced != other.getStockMarketAdvanced() && withAdvanced) {
            stockMarketAdvanced.update(other.getStockMarketAdvanced());
        }
        // Identity fields change only when the incoming value is present: a non-null region, and
        // non-empty names and underlying symbol.
        if (other.region != null) {
            region = other.region;
        }
        if (!TextUtils.isEmpty(other.nameCn)) {
            nameCn = other.nameCn;
        }
        if (!TextUtils.isEmpty(other.underlyingSymbol)) {
            underlyingSymbol = other.underlyingSymbol;
        }
        if (!TextUtils.isEmpty(other.name)) {
            name = other.name;
        }
        if (!TextUtils.isEmpty(other.fullName)) {
            fullName = other.fullName;
        }
        if ((SecType.FUND == other.secType
                || SecType.BOND == other.secType
        ) && !TextUtils.isEmpty(other.currency)) {
            currency = other.currency;
        }

        // A FutureQuote is adopted when none is held and otherwise updated in place, passing
        // isPartial on.
        if (other.getFutureQuote() != null) {
            if (getFutureQuote() == null) {
                setFutureQuote(other.getFutureQuote());
            } else {
                getFutureQuote().update(other.getFutureQuote(), isPartial);
            }
        }

        // A full update replaces the grey-market data outright, so a full quote without it clears
        // the held value.
        if (!isPartial){
            setGreyMarket(other.getGreyMarket());
        }

        // Valuation metrics pass false as the flag whatever the caller chose, so they follow the
        // helper's stricter branch on every update.
        if (other.hasBKDetail()) {
            turnoverRate = NumberUtil.getValidDouble(false, other.turnoverRate, turnoverRate);
            peRate = NumberUtil.getValidDouble(false, other.peRate, peRate);
            marketCap = NumberUtil.getValidDouble(false, other.marketCap, marketCap);
            floatMarketCap = NumberUtil.getValidDouble(false, other.floatMarketCap, floatMarketCap);
        }

        return true;
    }


    /**
     * Field-by-field merge of the extended-hours block through the same validity helpers as
     * update; volume uses the long helper to match its type.
     */
    private void updateHourTrading(StockMarket other, boolean valueCanBeInvalid) {
        this.hourTradingTag = StringUtil.getValidString(valueCanBeInvalid, other.hourTradingTag, hourTradingTag);
        this.hourTradingTime = StringUtil.getValidString(valueCanBeInvalid, other.hourTradingTime, hourTradingTime);
        this.hourTradingPrice = NumberUtil.getValidPositive(valueCanBeInvalid, other.hourTradingPrice, hourTradingPrice);
        this.hourTradingPreClose = NumberUtil.getValidPositive(valueCanBeInvalid, other.hourTradingPreClose, hourTradingPreClose);
        this.hourTradingVolume = NumberUtil.getValidLong(valueCanBeInvalid, other.hourTradingVolume, hourTradingVolume);
        this.hourTradingAmount = NumberUtil.getValidDouble(valueCanBeInvalid, other.hourTradingAmount, hourTradingAmount);
    }

    /**
     * Same merge for the overnight block; both helpers are private, so update decides when and
     * with which flag they run.
     */
    private void updateOvernightTrading(StockMarket other, boolean valueCanBeInvalid) {
        this.overnightTradingTag = StringUtil.getValidString(valueCanBeInvalid, other.overnightTradingTag, overnightTradingTag);
        this.overnightTradingTime = StringUtil.getValidString(valueCanBeInvalid, other.overnightTradingTime, overnightTradingTime);
        this.overnightTradingPrice = NumberUtil.getValidPositive(valueCanBeInvalid, other.overnightTradingPrice, overnightTradingPrice);
        this.overnightTradingPreClose = NumberUtil.getValidPositive(valueCanBeInvalid, other.overnightTradingPreClose, overnightTradingPreClose);
        this.overnightTradingVolume = NumberUtil.getValidLong(valueCanBeInvalid, other.overnightTradingVolume, overnightTradingVolume);
        this.overnightTradingAmount = NumberUtil.getValidDouble(valueCanBeInvalid, other.overnightTradingAmount, overnightTradingAmount);
    }


    /**
     * Ratio of extended-hours price to its pre-close through NumberUtil.calcRatio; NaN fields from
     * a parse without hourTrading flow into it unchanged.
     */
    public double getHourTradingChangeRatio() {
        return NumberUtil.calcRatio(hourTradingPrice, hourTradingPreClose);
    }

    /**
     * Plain difference; with the NaN defaults from fromJson the result is NaN.
     */
    public double getHourTradingChange() {
        return hourTradingPrice - hourTradingPreClose;
    }

    /**
     * Outside extended hours the colour for a zero change is used, whatever the stored fields
     * hold.
     */
    public int getHourTradingChangeColor() {
        return isHourTrading() ? ColorConfigs.getColor(getHourTradingChange()) : ColorConfigs.getColor(0.0);
    }

    public boolean isHourTrading() {
        return isPreMarket() || isPostMarket() || isCnHourTrading();
    }

    /**
     * A-share extended hours applies only when the detail's isKCB holds and an after-market block
     * is present; getRealPreClose and getRealLatestPrice rely on both checks.
     */
    public boolean isCnHourTrading() {
        return isCn() && aStockDetail != null && aStockDetail.isKCB() && aStockDetail.getAfterMarket() != null;
    }

    /**
     * A future with a FutureQuote reports the offset-adjusted high passed through
     * formatFuturePrice; a future without one falls back to the stored field, like any other item.
     */
    public double getHigh() {
        if (isFuture()) {
            if (getFutureQuote() != null) {
                return formatFuturePrice(getFutureQuote().getHighWithOffset());
            }
        }
        return high;
    }

    /**
     * A-share detail returns its preformatted day high; futures use the interest-future formatter
     * when isInterestFuture holds, and every other case uses formatPrice.
     */
    public String getHighString() {
        if (aStockDetail != null) {
            return aStockDetail.getDayHigh();
        }
        if (isFuture()) {
            return isInterestFuture() ?
                    FutureUtils.formatInterestFuturePrice(getHigh(), false) :
                    formatPrice(getHigh());
        }
        return formatPrice(getHigh());
    }

    /**
     * Same offset rule as getHigh, applied to the low.
     */
    public double getLow() {
        if (isFuture()) {
            if (getFutureQuote() != null) {
                return formatFuturePrice(getFutureQuote().getLowWithOffset());
            }
        }
        return low;
    }

    public String getLowString() {
        if (aStockDetail != null) {
            return aStockDetail.getDayLow();
        }
        if (isFuture()) {
            return isInterestFuture() ?
                    FutureUtils.formatInterestFuturePrice(getLow(), false) :
                    formatPrice(getLow());
        }

        return formatPrice(getLow());
    }

    /**
     * Same offset rule as getHigh, applied to the open.
     */
    public double getOpen() {
        if (isFuture()) {
            if (getFutureQuote() != null) {
                return formatFuturePrice(getFutureQuote().getOpenWithOffset());
            }
        }
        return open;
    }

    public String getOpenString() {
        if (aStockDetail != null) {
            return aStockDetail.getTodayOpen();
        }
        if (isFuture()) {
            return isInterestFuture() ?
                    FutureUtils.formatInterestFuturePrice(getOpen(), false) :
                    formatPrice(getOpen());
        }
        return formatPrice(getOpen());
    }

    public String getAvgPriceString() {
        return formatPrice(avgPrice);
    }

    /**
     * Shows -- unless the item is a future with both quote and contract and the contract reports
     * VWAP; the offset VWAP is then formatted like the other future prices.
     */
    public String getVwapString() {
        if (!isFuture() || getFutureQuote() == null || getFutureContract() == null || !getFutureContract().isHasVWAP()) {
            return "--";
        }
        double vwap = formatFuturePrice(getFutureQuote().getVwapWithOffset());
        return isInterestFuture() ? FutureUtils.formatInterestFuturePrice(vwap, false) : NumberUtil.formatPrice(vwap);
    }

    /**
     * getPreClose comes from the parent; A-share detail again takes precedence with its own
     * string.
     */
    public String getPreCloseString() {
        if (aStockDetail != null) {
            return aStockDetail.getPreClose();
        }
        if (isFuture()) {
            return isInterestFuture() ?
                    FutureUtils.formatInterestFuturePrice(getPreClose(), false) :
                    formatPrice(getPreClose());
        }
        return formatPrice(getPreClose());
    }

    /**
     * A whole-number volume is cast to long so the unit formatter prints no decimals; fractional
     * volumes, such as digital-currency amounts, keep the double overload.
     */
    public String getVolumeString() {
        if (aStockDetail != null) {
            return aStockDetail.getTurnoverShare();
        }
        double volume = getVolume();
        if (NumberUtil.isInteger(volume)) {
            return NumberUtil.nonNegativeToStringWithUnit((long) volume);
        } else {
            return NumberUtil.nonNegativeToStringWithUnit(volume);
        }
    }

    public String getAmountString() {
        return NumberUtil.nonNegativeToStringWithUnit(getAmount());
    }

    public String getDaysToExpiryString() {
        return NumberUtil.nonNegativeToStringWithUnit(getDaysToExpiry());
    }

    /**
     * Crypto volume is formatted with 4 as the second argument to formatNumber.
     */
    public String getCryptoVolumeString() {
        return NumberUtil.formatNumber(cryptoVolume, 4);
    }

    /**
     * With A-share detail the bid string is null while the ask string below is empty; callers that
     * check one way must handle both.
     */
    public String getBidPriceString() {
        if (aStockDetail != null) {
            return null;
        }
        if (isInterestFuture()) {
            return FutureUtils.formatInterestFuturePrice(getBidPrice(), false);
        }
        return formatPrice(getBidPrice());
    }

    public String getAskPriceString() {
        if (aStockDetail != null) {
            return "";
        }
        if (isInterestFuture()) {
            return FutureUtils.formatInterestFuturePrice(getAskPrice(), false);
        }
        return formatPrice(getAskPrice());
    }

    /**
     * Whole-number sizes go through the integer formatter and fractional ones through the
     * big-double formatter, the same split as getVolumeString.
     */
    public String getBidSizeString() {
        if (aStockDetail != null) {
            return null;
        }
        double bidSize = getBidSize();
        if (NumberUtil.isInteger(bidSize)) {
            return NumberUtil.integerToStringWithUnit((long) bidSize);
        } else {
            return NumberUtil.doubleBigToStringWithUnit(bidSize, false);
        }
    }

    public String getAskSizeString() {
        if (aStockDetail != null) {
            return null;
        }
        double askSize = getAskSize();
        if (NumberUtil.isInteger(askSize)) {
            return NumberUtil.integerToStringWithUnit((long) askSize);
        } else {
            return NumberUtil.doubleBigToStringWithUnit(askSize, false);
        }
    }

    /**
     * Builds the "price (size)" text from the two bid strings; with A-share detail it returns null
     * before either is built.
     */
    public String getBuyingString() {
        if (aStockDetail != null) {
            return null;
        }
        return getBidPriceString() + " (" + getBidSizeString() + ")";
    }


    /**
     * Shows -- for non-futures and futures without a quote; otherwise the offset pre-settlement
     * price is formatted like other future prices.
     */
    public String getPreSettlementString() {
        if (!isFuture() || getFutureQuote() == null) {
            return "--";
        }
        double preSettlement = formatFuturePrice(getFutureQuote().getPreSettlementWithOffset());
        return isInterestFuture() ? FutureUtils.formatInterestFuturePrice(preSettlement, false) : formatPrice(preSettlement);
    }

    public String getSellingString() {
        if (aStockDetail != null) {
            return null;
        }
        return getAskPriceString() + " (" + getAskSizeString() + ")";
    }

    /**
     * The A-share after-market time is formatted in Hong Kong time with a fixed UTC+8 suffix;
     * otherwise the raw string from the quote is returned, which may be null.
     */
    public String getHourTradingTime() {
        if (aStockDetail != null && aStockDetail.afterMarket != null) {
            return TimeUtil.toHourMinuteHkt(aStockDetail.afterMarket.time) + " UTC+8";
        }
        return hourTradingTime;
    }

    /**
     * A-share after-market close takes precedence over the extended-hours price field.
     */
    public String getHourTradingPriceString() {
        if (aStockDetail != null && aStockDetail.afterMarket != null) {
            return formatPrice(aStockDetail.afterMarket.close);
        }
        return formatPrice(hourTradingPrice);
    }

    public String getHourTradingChangeString() {
        return NumberUtil.changeToString(getHourTradingChange(), hourTradingPrice);
    }

    public String getHourTradingChangeRatioString() {
        return NumberUtil.doubleToSignedPercentageString(getHourTradingChangeRatio());
    }

    /**
     * Appends the localised shares word after a space; a volume left at -1 by fromJson is passed
     * to the formatter as it is.
     */
    public String getHourTradingVolumeString() {
        return NumberUtil.integerToStringWithUnit(hourTradingVolume) + " " + ResourceUtil.getString(R.string.common_shares);
    }

    public String getHourTradingAmountString() {
        return NumberUtil.doubleBigToStringWithUnit(hourTradingAmount, false);
    }

    /**
     * Decimal places come from getPriceAccuracy of the value itself and are used as both minimum
     * and maximum.
     */
    public String getWeek52HighString() {
        final int accuracy = getPriceAccuracy(this.week52High);
        return NumberUtil.formatPrice(this.week52High, accuracy, accuracy);
    }

    public String getWeek52LowString() {
        final int accuracy = getPriceAccuracy(this.week52Low);
        return NumberUtil.formatPrice(this.week52Low, accuracy, accuracy);
    }

    /**
     * Compares the tag with a fixed literal; calling equals on the literal means a null tag simply
     * gives false.
     */
    public boolean isPreMarket() {
        return "\u76d8\u524d".equals(hourTradingTag);
    }

    public boolean isPostMarket() {
        return "\u76d8\u540e".equals(hourTradingTag);
    }

    public boolean isOvernightTrading() {
        return false;
    }

    public boolean isOTC() {
        return false;
    }


    /**
     * Options, multi-leg, bonds and Hong Kong when-issued items use the formatted expiry; futures
     * use the contract's last trading time; any other item, including a future with no contract,
     * gets 0 and is never expired.
     */
    public boolean isExpired(long systemTime) {
        long dateTime;
        if (isOption() || isMLEG() || isBond() || (isHk() && isWI())) {
            dateTime = getFormatExpiryAsLong();
        } else if (isFuture() && getFutureContract() != null) {
            dateTime = getFutureContract().getLastTradingDateTimestamp();
        } else {
            dateTime = 0L;
        }

        // Expired only once systemTime is more than 86,400,000 ms (one day) past that instant.
        // Example: expiry 1,000,000 and systemTime 87,400,001 give true; 87,400,000 gives false.
        if (dateTime > 0) {
            return systemTime > dateTime + 86400000L;
        }

        return false;
    }

    /**
     * 获取市场优先级
     */
    public int getRegionPriority(long systemTime) {
        // Lower values sort first in IndexComparator.compare. From Saturday 9:00 to Monday 9:00
        // every item gets 0, so region never separates items then and defaultCompare decides each
        // pair.
        final boolean isPreferA = MarketSequenceModel.isPreferAThanHK();
        final int day = BaseQuoteTime.dayOfWeekCN;
        // Weekdays inside the 9:00 to 16:00 window: the preferred one of A-shares and the other
        // regions gets 1, the other gets 2, US gets 3, and classes from commonPriority come after
        // them with 4 to 13.
        if (day >= 1 && day <= 5
                && systemTime >= BaseQuoteTime.todayNineAtRegionCn
                && systemTime < BaseQuoteTime.todaySixteenAtRegionCn) {
            //周一至周五 9:00-16:00
            if (commonPriority() != null) {
                //期货/外汇/基金/债券/英国/新加坡/澳大利亚/新西兰 使用固定优先级
                return commonPriority();
            } else if (getRegion().isUs()) {
                //美股市场
                return 3;
            } else if (getRegion().isCn()) {
                //A 股
                return isPreferA ? 1 : 2;
            } else {
                return isPreferA ? 2 : 1;
            }
        } else if (day == 7
                || (day == 6 && systemTime >= BaseQuoteTime.todayNineAtRegionCn)
                || (day == 1 && systemTime < BaseQuoteTime.todayNineAtRegionCn)) {
            //周六 9:00 至周一 9:00
            return 0;
        } else {
            // Remaining times, weekday nights and Saturday before 9:00: US leads with 1, then the
            // preferred one of A-shares and other regions gets 2 and the other 3; commonPriority
            // classes still follow.
            if (commonPriority() != null) {
                //期货/外汇/基金/债券/英国/新加坡/澳大利亚/新西兰 使用固定优先级
                return commonPriority();
            } else if (getRegion().isUs()) {
                //美股市场
                return 1;
            } else if (getRegion().isCn()) {
                return isPreferA ? 2 : 3;
            } else {
                return isPreferA ? 3 : 2;
            }
        }
    }

    /**
     * Checked in this order, so an item matching several classes takes the first: forex 13, bond
     * 12, fund 11, future 10, then NZ 7, AU 6, SI 5, UK 4. null means the region rules apply, and
     * each fixed value exceeds the region values 1 to 3.
     */
    private Integer commonPriority() {
        if (isForex()) {
            return 13;
        } else if (isBond()) {
            return 12;
        } else if (isFund()) {
            return 11;
        } else if (isFuture() || getRegion().isFuture()) {
            return 10;
        } else if (isNz()) {
            return 7;
        } else if (isAu()) {
            return 6;
        } else if (isSi()) {
            return 5;
        } else if (isUk()) {
            return 4;
        }
        return null;
    }


    /**
     * Chooses the order tick by instrument and price. In each branch written here the first
     * argument matches the tick's decimal places, for example 3 for 0.005 and 0 for 5.
     */
    @Override
    public Step getPriceStep(double orderPrice) {
        if (isUsOption()) {
            return Step.DEFAULT;
        } else if (isHKOption() || isHKWI()) {
            return new Step(3, 0.001);
        } else if (isFuture()) {
            // Futures ask the parent for the minimum tick at this order price and derive the
            // precision from it with Step.fromUnit.
            double minTick = getFutureMinTick(orderPrice);
            return new Step(Step.fromUnit(minTick), minTick);
        } else if (isDigiccy()) {
            return new Step(4, 0.0001);
        } else if (isUs()) {
            // US sub-dollar ticks need both the latest price and the order price in [0, 1).
            // Example: latest 0.85 with order 0.90 gives 0.0001; latest 0.85 with order 1.02 gives
            // 0.01.
            if (getLatestPrice() >= 0 && getLatestPrice() < 1.0
                    && orderPrice >= 0 && orderPrice < 1.0) {
                return new Step(4, 0.0001);
            } else {
                return new Step(2, 0.01);
            }
        } else if (isHk()) {
            if (getSpreadScale() == 1) {
                // Scale 1 uses a flat 0.05 tick at every price.
                return new Step(2, 0.05);
            } else if (getSpreadScale() == 0) {
                //默认港股档位
                if (orderPrice >= 9995) {
                    // Scale 0 bands from the top: 5 above 2000, 2 above 1000, 1 above 500, 0.5
                    // above 200, 0.2 above 100, 0.1 above 20, 0.05 above 10, 0.02 above 0.5, 0.01
                    // above 0.25, then 0.005 and 0.001.
                    return new Step(0, 5);
                } else if (orderPrice > 5000) {
                    return new Step(0, 5);
                } else if (orderPrice == 5000) {
                    // At an exact band boundary the four-argument form carries the tick of the
                    // band above first and of the band below second: at 5000 it is 5 and 2, at 100
                    // it is 0.1 and 0.05.
                    return new Step(0, 5, 0, 2);
                } else if (orderPrice > 2000) {
                    return new Step(0, 2);
                } else if (orderPrice == 2000) {
                    return new Step(0, 2, 0, 1);
                } else if (orderPrice > 1000) {
                    return new Step(0, 1);
                } else if (orderPrice == 1000) {
                    return new Step(0, 1, 1, 0.5);
                } else if (orderPrice > 500) {
                    return new Step(1, 0.5);
                } else if (orderPrice == 500) {
                    return new Step(1, 0.5, 1, 0.2);
                } else if (orderPrice > 200) {
                    return new Step(1, 0.2);
                } else if (orderPrice == 200) {
                    return new Step(1, 0.2, 1, 0.1);
                } else if (orderPrice > 100) {
                    return new Step(1, 0.1);
                } else if (orderPrice == 100) {
                    return new Step(1, 0.1, 2, 0.05);
                } else if (orderPrice > 20) {
                    return new Step(2, 0.05);
                } else if (orderPrice == 20) {
                    return new Step(2, 0.05, 2, 0.02);
                } else if (orderPrice > 10) {
                    return new Step(2, 0.02);
                } else if (orderPrice == 10) {
                    return new Step(2, 0.02, 2, 0.01);
                } else if (orderPrice > 0.5) {
                    return new Step(2, 0.01);
                } else if (orderPrice == 0.5) {
                    return new Step(2, 0.01, 3, 0.005);
                } else if (orderPrice > 0.25) {
                    return new Step(3, 0.005);
                } else if (orderPrice == 0.25) {
                    return new Step(3, 0.005, 3, 0.001);
                } else if (orderPrice >= 0.01) {
                    return new Step(3, 0.001);
                } else {
                    return new Step(3, 0.001);
                }
            } else if (getSpreadScale() == 3) {
                // Scale 3 uses the same boundary scheme with finer ticks: 1 above 2000, down to
                // 0.002 above 1, and at a price of exactly 1 it carries 0.002 and 0.001.
                if (orderPrice > 2000) {
                    return new Step(0, 1);
                } else if (orderPrice == 2000) {
                    return new Step(0, 1, 1, 0.5);
                } else if (orderPrice > 1000) {
                    return new Step(1, 0.5);
                } else if (orderPrice == 1000) {
                    return new Step(1, 0.5, 1, 0.2);
                } else if (orderPrice > 500) {
                    return new Step(1, 0.2);
                } else if (orderPrice == 500) {
                    return new Step(1, 0.2, 1, 0.1);
                } else if (orderPrice > 200) {
                    return new Step(1, 0.1);
                } else if (orderPrice == 200) {
                    return new Step(1, 0.1, 2, 0.05);
                } else if (orderPrice > 100) {
                    return new Step(2, 0.05);
                } else if (orderPrice == 100) {
                    return new Step(2, 0.05, 2, 0.02);
                } else if (orderPrice > 20) {
                    return new Step(2, 0.02);
                } else if (orderPrice == 20) {
                    return new Step(2, 0.02, 2, 0.01);
                } else if (orderPrice > 10) {
                    return new Step(2, 0.01);
                } else if (orderPrice == 10) {
                    return new Step(2, 0.01, 3, 0.005);
                } else if (orderPrice > 5) {
                    return new Step(3, 0.005);
                } else if (orderPrice == 5) {
                    return new Step(3, 0.005, 3, 0.002);
                } else if (orderPrice > 1) {
                    return new Step(3, 0.002);
                } else if (orderPrice == 1) {
                    return new Step(3, 0.002, 3, 0.001);
                } else if (orderPrice > 0.01) {
                    return new Step(3, 0.001);
                } else {
                    return new Step(3, 0.001);
                }
            }
        }
        // Items not matched above, including Hong Kong items with another spread scale, use the
        // parent's step.
        return super.getPriceStep(orderPrice);
    }

    /**
     * Futures take their time from the FutureQuote or, without one, serverTime; other items use
     * timestamp unless it is 0.
     */
    @Override
    public long getQuoteTime() {
        if (isFuture()) {
            return getFutureQuote() != null ? getFutureQuote().getTime() : serverTime;
        }
        return (timestamp == 0 ? serverTime : timestamp);
    }

    /**
     * Subclass decides the source: StockDetail uses its trade currency, or for futures the
     * contract currency; WIDetail uses its trade currency; OptionDetail uses HKD for Hong Kong
     * options and warrants and USD otherwise. Anything else, including a future StockDetail with
     * no contract, falls back to the region's currency.
     */
    public static String getCurrencyByStockMarket(StockMarket stockMarket) {
        if (stockMarket == null) {
            return null;
        }
        if (stockMarket instanceof StockDetail) {
            StockDetail stockDetail = (StockDetail) stockMarket;
            if (!stockDetail.isFuture()) {
                return stockDetail.getTradeCurrency();
            }
            if (stockDetail.getFutureContract() != null) {
                return stockDetail.getFutureContract().getCurrency();
            }
        } else if (stockMarket instanceof WIDetail) {
            return ((WIDetail) stockMarket).getTradeCurrency();
        } else if (stockMarket instanceof OptionDetail) {
            if (stockMarket.isHKOption() || stockMarket.isHKWI()) {
                return Currency.HKD.getName();
            }
            return Currency.USD.getName();
        }
        return Currency.getCurrencyNameByRegion(stockMarket.getRegion());
    }

    /**
     * Unlike the private merge, copies price and time as given with no validity helper, and leaves
     * tag, pre-close, volume and amount untouched.
     */
    public void updateHourTrading(StockMarket other) {
        hourTradingPrice = other.hourTradingPrice;
        hourTradingTime = other.hourTradingTime;
    }

    /**
     * Edits the grey-market data in place and does nothing when there is none; the four values are
     * written without checks.
     */
    public void updateGreyMarket(double latestPrice, double preClose, String latestTime, double volume) {
        if (greyMarket != null) {
            greyMarket.setLatestPrice(latestPrice);
            greyMarket.setPreClose(preClose);
            greyMarket.setLatestTime(latestTime);
            greyMarket.setVolume(volume);
        }
    }

    public double getHourTradingPrice() {
        return hourTradingPrice;
    }

    public String getOvernightTradingPriceString() {
        return formatPrice(overnightTradingPrice);
    }

    public void setOvernightTradingPrice(double overnightTradingPrice) {
        this.overnightTradingPrice = overnightTradingPrice;
    }

    public void setOvernightTradingPreClose(double overnightTradingPreClose) {
        this.overnightTradingPreClose = overnightTradingPreClose;
    }

    public void setOvernightTradingAmount(double overnightTradingAmount) {
        this.overnightTradingAmount = overnightTradingAmount;
    }

    public void setOvernightTradingVolume(Long overnightTradingVolume) {
        this.overnightTradingVolume = overnightTradingVolume;
    }

    /**
     * Plain difference of the overnight fields; colour and change string both build on it.
     */
    public double getOvernightTradingChange() {
        return overnightTradingPrice - overnightTradingPreClose;
    }

    public String getOvernightTradingChangeString() {
        return NumberUtil.changeToString(getOvernightTradingChange(), overnightTradingPrice);
    }

    /**
     * Returns formatted percentage text rather than a number, built from the overnight price and
     * pre-close ratio.
     */
    public String getOvernightTradingChangeRatio() {
        return NumberUtil.doubleToSignedPercentageString(
                NumberUtil.calcRatio(overnightTradingPrice, overnightTradingPreClose));
    }

    public int getOvernightTradingChangeColor() {
        return ColorConfigs.getColor(getOvernightTradingChange());
    }

    public long getOvernightTradingVolume() {
        return overnightTradingVolume;
    }

    /**
     * Returns the amount as formatted text with units rather than the stored double.
     */
    public String getOvernightTradingAmount() {
        return NumberUtil.doubleBigToStringWithUnit(overnightTradingAmount, false);
    }

    /**
     * Short debug text with identity fields only, separate from the static JSON toString.
     */
    public String toString2() {
        return "StockMarket{symbol='" + symbol + "', nameCn='" + nameCn + "', name='" + name + "', secType=" + secType
                + "}";
    }

    /**
     * A-share detail that keeps most values as preformatted strings, which the StockMarket display
     * getters return directly; the numeric EPS, volume and total equity feed the ratios computed
     * below.
     */
    public static class AStockDetail extends AStockContract {
        String indexStatus;
        String latestTime;
        String preClose;
        String todayOpen;
        String turnoverShare;
        //成交金额
        String turnoverAmount;
        //最高
        String dayHigh;
        //最低
        String dayLow;
        //最高限价
        String highLimit;
        //最低限价
        String lowLimit;
        //市盈率 动态
        String peRate;
        //市净率 pb
        String pbRate;
        //换手率
        String turnoverRate;

        //振幅
        String amplitude;
        //流通市值 ->自由流通市值
        String circulatedValue;
        //总市值
        String marketValue;

        //股数
        String generalCapital;
        //增加
        String increases;
        String decrements;
        String flats;

        //是否可买卖
        boolean ibTradeBuySell;
        //是否可卖出
        boolean ibTradeSell;

        //下一个市场状态
        NextMarketStatus nextMarketStatus;
        //沪港通 下次连通交易日
        String nextConnectDate;

        //EPS(LYR)
        double epsLYR = 0.0;
        //EPS(TTM)
        double epsTTM = 0.0;

        /**
         * Numeric volume used only by getTurnoverRateTotal here.
         */
        double volume = 0.0;

        long totalEquity = 0;

        /**
         * After-market block read by isCnHourTrading and the real-price getters; it may be null.
         */
        AfterMarket afterMarket;

        String roa;
        String roe;

        String floatAShare;

        //公告
        String notice;

        public String getPreClose() {
            return preClose;
        }

        public void setPreClose(String preClose) {
            this.preClose = preClose;
        }

        public String getTodayOpen() {
            return todayOpen;
        }

        public void setTodayOpen(String todayOpen) {
            this.todayOpen = todayOpen;
        }

        public String getTurnoverShare() {
            return turnoverShare;
        }

        public void setTurnoverShare(String turnoverShare) {
            this.turnoverShare = turnoverShare;
        }

        public String getTurnoverAmount() {
            return turnoverAmount;
        }

        public void setTurnoverAmount(String turnoverAmount) {
            this.turnoverAmount = turnoverAmount;
        }

        public String getDayHigh() {
            return dayHigh;
        }

        public void setDayHigh(String dayHigh) {
            this.dayHigh = dayHigh;
        }

        public String getDayLow() {
            return dayLow;
        }

        public void setDayLow(String dayLow) {
            this.dayLow = dayLow;
        }

        public String getHighLimit() {
            return highLimit;
        }

        public void setHighLimit(String highLimit) {
            this.highLimit = highLimit;
        }

        public String getLowLimit() {
            return lowLimit;
        }

        public void setLowLimit(String lowLimit) {
            this.lowLimit = lowLimit;
        }

        public String getPeRate() {
            return peRate;
        }

        public void setPeRate(String peRate) {
            this.peRate = peRate;
        }

        public String getPbRate() {
            return pbRate;
        }

        public void setPbRate(String pbRate) {
            this.pbRate = pbRate;
        }

        public String getTurnoverRate() {
            return turnoverRate;
        }

        /**
         * A double divided by a long, so a totalEquity of 0 gives Infinity (or NaN when volume is
         * also 0) rather than an exception. Example: 2,000,000 / 100,000,000 = 0.02.
         */
        public double getTurnoverRateTotal() {
            return volume / totalEquity;
        }

        public void setTurnoverRate(String turnoverRate) {
            this.turnoverRate = turnoverRate;
        }

        public String getCirculatedValue() {
            return circulatedValue;
        }

        public String getMarketValue() {
            return marketValue;
        }

        public void setCirculatedValue(String circulatedValue) {
            this.circulatedValue = circulatedValue;
        }

        public String getAmplitude() {
            return amplitude;
        }

        public void setAmplitude(String amplitude) {
            this.amplitude = amplitude;
        }

        public String getIndexStatus() {
            return indexStatus;
        }

        public void setIndexStatus(String indexStatus) {
            this.indexStatus = indexStatus;
        }

        public String getLatestTime() {
            return latestTime;
        }

        public void setLatestTime(String latestTime) {
            this.latestTime = latestTime;
        }

        public String getGeneralCapital() {
            return generalCapital;
        }

        public void setGeneralCapital(String generalCapital) {
            this.generalCapital = generalCapital;
        }

        public String getIncreases() {
            return increases;
        }

        public void setIncreases(String increases) {
            this.increases = increases;
        }

        public String getDecrements() {
            return decrements;
        }

        public void setDecrements(String decrements) {
            this.decrements = decrements;
        }

        public String getFlats() {
            return flats;
        }

        public void setFlats(String flats) {
            this.flats = flats;
        }

        public boolean isIbTradeBuySell() {
            return ibTradeBuySell;
        }

        public void setIbTradeBuySell(boolean ibTradeBuySell) {
            this.ibTradeBuySell = ibTradeBuySell;
        }

        public boolean isIbTradeSell() {
            return ibTradeSell;
        }

        public void setIbTradeSell(boolean ibTradeSell) {
            this.ibTradeSell = ibTradeSell;
        }

        public NextMarketStatus getNextMarketStatus() {
            return nextMarketStatus;
        }

        public void setNextMarketStatus(NextMarketStatus nextMarketStatus) {
            this.nextMarketStatus = nextMarketStatus;
        }

        public String getNextConnectDate() {
            return nextConnectDate;
        }

        public void setNextConnectDate(String nextConnectDate) {
            this.nextConnectDate = nextConnectDate;
        }

        public double getEpsLYR() {
            return epsLYR;
        }

        public void setEpsLYR(double epsLYR) {
            this.epsLYR = epsLYR;
        }

        public double getEpsTTM() {
            return epsTTM;
        }

        public void setEpsTTM(double epsTTM) {
            this.epsTTM = epsTTM;
        }

        public long getTotalEquity() {
            return totalEquity;
        }

        public void setTotalEquity(long totalEquity) {
            this.totalEquity = totalEquity;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public AfterMarket getAfterMarket() {
            return afterMarket;
        }

        public void setAfterMarket(AfterMarket afterMarket) {
            this.afterMarket = afterMarket;
        }

        public String getRoa() {
            return roa;
        }

        public void setRoa(String roa) {
            this.roa = roa;
        }

        public String getFloatAShare() {
            return floatAShare;
        }

        public void setFloatAShare(String floatAShare) {
            this.floatAShare = floatAShare;
        }

        public String getRoe() {
            return roe;
        }

        public void setRoe(String roe) {
            this.roe = roe;
        }

        /**
         * Returns 0 when there is no after-market block, so callers cannot tell a missing block
         * from a zero close.
         */
        public double getAfterMarketClose() {
            if (afterMarket == null) {
                return 0;
            }
            return afterMarket.getClose();
        }

        public String getAfterMarketCloseText() {
            if (afterMarket == null) {
                return "--";
            }
            return NumberUtil.formatPrice(afterMarket.getClose());
        }

        public String getEpsTtmText() {
            return NumberUtil.doubleToString(epsTTM);
        }

        public String getEpsLyrText() {
            return NumberUtil.doubleToString(epsLYR);
        }

        /**
         * Parses the preformatted string; the result on text that is not a number depends on
         * NumberUtil.parseDouble.
         */
        public double getPe() {
            return NumberUtil.parseDouble(peRate);
        }

        public String getTotalSharesString() {
            return generalCapital;
        }

        /**
         * The last price is stored as a string and parsed here; an epsTTM of 0 with a non-zero
         * price gives an infinite ratio rather than an exception.
         */
        public double getPriceEarningTTM() {
            return NumberUtil.parseDouble(getLastPrice()) / epsTTM;
        }

        public double getPriceEarningLYR() {
            return NumberUtil.parseDouble(getLastPrice()) / epsLYR;
        }

        /**
         * Example: price 20 and EPS 2 give 10, formatted as a price; EPS -2 gives the loss string;
         * EPS 0 gives an infinite ratio and --; price 0 with EPS 2 gives 0 and 0.00.
         */
        public String getPriceEarningTtmString() {
            double priceEarningTTM = getPriceEarningTTM();
            if (Double.isInfinite(priceEarningTTM) || priceEarningTTM == 0.0) {
                if (epsTTM == 0.0) {
                    return "--";
                } else {
                    return "0.00";
                }
            } else {
                if (epsTTM < 0.0) {
                    return ResourceUtil.getString(R.string.common_loss_2);
                } else {
                    return NumberUtil.priceToString(priceEarningTTM);
                }
            }
        }

        /**
         * Same rules as the TTM string, using the LYR EPS.
         */
        public String getPriceEarningLyrString() {
            double priceEarningLYR = getPriceEarningLYR();
            if (Double.isInfinite(priceEarningLYR) || priceEarningLYR == 0.0) {
                if (epsLYR == 0.0) {
                    return "--";
                } else {
                    return "0.00";
                }
            } else {

                if (epsLYR < 0.0) {
                    return ResourceUtil.getString(R.string.common_loss_2);
                } else {
                    return NumberUtil.priceToString(priceEarningLYR);
                }
            }
        }

        public static AStockDetail fromJson(String result) {
            return GsonHelper.fromJson(result, AStockDetail.class);
        }

        /**
         * Keeps the first space-separated token of indexStatus and replaces the rest with the new
         * time. Example: status "Trading 09:30" with time "10:15" becomes "Trading 10:15"; an
         * empty status stays empty.
         */
        public void update(String preClose, String latestPrice, String latestTime) {
            setPreClose(preClose);
            setLastPrice(latestPrice);
            if (!StringUtil.isEmpty(indexStatus)) {
                indexStatus = indexStatus.split(" ")[0] + " " + latestTime;
            }
            this.latestTime = latestTime;
        }

        /**
         * Compares the symbol type with a fixed literal, so a null type gives false.
         */
        boolean isKCB() {
            return "stock_kcb".equals(getSymbolType());
        }

    }


    /**
     * Gson model for the next session: its start time and a tag.
     */
    public static class NextMarketStatus {
        long beginTime;
        String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public static NextMarketStatus fromJson(String result) {
            return GsonHelper.fromJson(result, NextMarketStatus.class);
        }
    }

    /**
     * After-market values; getHourTradingTime formats time in Hong Kong time, and the real-price
     * getters read close and preClose.
     */
    public static class AfterMarket {
        private double preClose;
        private double amount;
        private double close;
        private long volume;
        private long buyVolume;
        private long sellVolume;
        private long time;

        public double getPreClose() {
            return preClose;
        }

        public void setPreClose(double preClose) {
            this.preClose = preClose;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getClose() {
            return close;
        }

        public void setClose(double close) {
            this.close = close;
        }

        public long getVolume() {
            return volume;
        }

        public void setVolume(long volume) {
            this.volume = volume;
        }

        public long getBuyVolume() {
            return buyVolume;
        }

        public void setBuyVolume(long buyVolume) {
            this.buyVolume = buyVolume;
        }

        public long getSellVolume() {
            return sellVolume;
        }

        public void setSellVolume(long sellVolume) {
            this.sellVolume = sellVolume;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    /**
     * Sessions arrive as lists of [open, close] millisecond pairs, parsed through the nested
     * TypeToken.
     */
    public static class OpenAndCloseTime {
        public static final Type type = new TypeToken<List<List<Long>>>() {}.getType();

        /**
         * True when the outer list is empty or null, or when any single session is empty.
         */
        public static boolean isEmptyOpenAndCloseArray(List<List<Long>> times) {
            if (CollectionUtil.isEmpty(times)) {
                return true;
            }
            for (List<Long> time : times) {
                if (CollectionUtil.isEmpty(time)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * A null list means trading never stops and returns true; an empty list, or a systemTime
         * of 0 with any non-null list, returns false.
         */
        public static boolean isInTradingTime(long systemTime, List<List<Long>> times) {
            if (CollectionUtil.isEmpty(times) || systemTime == 0) {
                return times == null; //永不休市
            }
            // Only sessions that CollectionUtil.isEqual(time, 2) accepts are tested. Example: open
            // 1,000,000 and close 2,000,000 cover systemTime from 400,001 to 4,999,999.
            for (List<Long> time : times) {
                // 开盘前 10 分钟至收盘后 50 分钟内视为交易时间
                if (CollectionUtil.isEqual(time, 2) && systemTime > time.get(0) - 600000L
                        && systemTime < time.get(1) + 3000000L) {
                    return true;
                }
            }
            return false;
        }

        /**
         * The list must be non-null; each session's minutes are added, and empty sessions add 0.
         */
        public static int getMinutesCount(List<List<Long>> times) {
            int result = 0;
            for (List<Long> time : times) {
                result += getOneSliceMinutesCount(time);
            }
            return result;
        }

        /**
         * An empty session gives 0; otherwise indexes 0 and 1 are read, so a one-element session
         * throws. Example: a 23,400,000 ms session gives 390 minutes.
         */
        public static int getOneSliceMinutesCount(List<Long> times) {
            if (times.isEmpty()) {
                return 0;
            } else {
                long start = times.get(0);
                long end = times.get(1);
                return (int) ((end - start) / 60000L);
            }
        }

        /**
         * The five-day chart multiplies the per-day figure by 5; every other period uses the plain
         * total.
         */
        public static int getMinutesCountWithPeriod(List<List<Long>> times, ChartPeriod chartPeriod) {
            if (chartPeriod == ChartPeriod.fiveDays) {
                return 5 * getOneDayMinutesCountInFiveDays(times);
            }
            return getMinutesCount(times);
        }

        /**
         * Integer division then adds 2. Example: a total of 390 gives 97 + 2 = 99, so the five-day
         * count is 495.
         */
        public static int getOneDayMinutesCountInFiveDays(List<List<Long>> times) {
            return getMinutesCount(times) / 4 + 2;
        }

        public static List<List<Long>> fromJson(String result) {
            return GsonHelper.fromJson(result, type);
        }

    }




    /**
     * Holds a sort column, a direction, the portfolio group and a market-sort flag, and orders
     * StockMarket items for watchlists. Its setters change it in place, so changing one of the
     * static instances below changes it for every holder.
     */
    public static class IndexComparator {
        /**
         * Column indices; IndexComparator.toString and defaultCompare each switch on them, and
         * gaps in the numbering have no case.
         */
        public static final int SORT_INDEX_NAME_CODE = 0;
        public static final int SORT_INDEX_CHANGE_RATIO = 2;
        public static final int SORT_INDEX_LATEST_PRICE = 3;
        public static final int SORT_INDEX_CHANGE = 4;
        public static final int SORT_INDEX_TURNOVER = 5;
        public static final int SORT_INDEX_PE = 6;
        public static final int SORT_INDEX_PB = 7;
        public static final int SORT_INDEX_AMPLITUDE = 8;
        public static final int SORT_INDEX_VOLUME = 9;
        public static final int SORT_INDEX_TURNOVER_AMOUNT = 10;
        public static final int SORT_INDEX_FLOAT_MARKET_VALUE = 11;
        public static final int SORT_INDEX_TOTAL_MARKET_VALUE = 12;

        public static final int SORT_INDEX_EPS_LYR = 13; //LYR eps

        public static final int SORT_INDEX_VOLUME_RATIO = 14;
        public static final int SORT_INDEX_DIVIDEND = 15;
        public static final int SORT_INDEX_YTD = 16;
        public static final int SORT_INDEX_CHANGE_5 = 17;
        public static final int SORT_INDEX_CHANGE_20 = 18;

        public static final int SORT_INDEX_FLOAT_SHARES = 20;
        public static final int SORT_INDEX_IV = 22; //implied volatility
        public static final int SORT_INDEX_IV_PERCENT = 23; //implied volatility percentile

        public static final int SORT_INDEX_SHARES = 29; //shares

        // Sort state
        public static final int SORT_STATE_DEFAULT = 0;
        /**
         * Direction values; defaultCompare multiplies by -1 only for descending, so default and
         * ascending use the same sign.
         */
        public static final int SORT_STATE_DESC = 1;
        public static final int SORT_STATE_ASC = 2;

        /**
         * Built during class initialisation through the three-argument constructor, so these
         * instances carry the market-sort flag that the quote service reported at that moment.
         */
        public static final IndexComparator DEFAULT = new IndexComparator(
            SORT_INDEX_NAME_CODE, SORT_STATE_DEFAULT, PortfolioGroupType.ALL);

        public static final IndexComparator POSITION_GROUP = new IndexComparator(
            SORT_INDEX_NAME_CODE,
            SORT_STATE_DEFAULT,
            PortfolioGroupType.POSITION);

        /**
         * Same as DEFAULT but with market sort forced off, so region priority is never used.
         */
        public static final IndexComparator MARKET_SORT_DISABLE = new IndexComparator(
            SORT_INDEX_NAME_CODE,
            SORT_STATE_DEFAULT,
            PortfolioGroupType.ALL,
            false);

        private int sortIndex;
        private int sortState;

        private boolean marketSortEnable;
        private PortfolioGroupType currentGroup;

        public int getSortIndex() {
            return sortIndex;
        }

        public void setSortIndex(int sortIndex) {
            this.sortIndex = sortIndex;
        }

        public int getSortState() {
            return sortState;
        }

        public void setSortState(int sortState) {
            this.sortState = sortState;
        }

        public void setMarketSortEnable(boolean marketSortEnable) {
            this.marketSortEnable = marketSortEnable;
        }

        public void setCurrentGroup(PortfolioGroupType currentGroup) {
            this.currentGroup = currentGroup;
        }

        /**
         * Reads the market-sort flag from KernelService's quote service when the comparator is
         * built; later changes to that setting do not reach an existing comparator.
         */
        public IndexComparator(int sortIndex, int sortState, PortfolioGroupType currentGroup) {
            this(sortIndex, sortState, currentGroup, KernelService.getQuoteService().isMarketSortEnable());
        }

        public IndexComparator(int sortIndex, int sortState, PortfolioGroupType currentGroup, boolean marketSortEnable) {
            this.sortIndex = sortIndex;
            this.sortState = sortState;
            this.currentGroup = currentGroup;
            this.marketSortEnable = marketSortEnable;
        }

        /**
         * Debug text naming the column and direction; indices without a case, such as float shares
         * and shares, resolve to the empty string resource.
         */
        @Override
        public String toString() {
            final int ni;
            switch (sortIndex) {
                case SORT_INDEX_NAME_CODE:
                    ni = R.string.common_name_symbol;
                    break;
                case SORT_INDEX_CHANGE_RATIO:
                    ni = R.string.common_chg;
                    break;
                case SORT_INDEX_LATEST_PRICE:
                    ni = R.string.common_price_4;
                    break;
                case SORT_INDEX_CHANGE:
                    ni = R.string.common_change_amount_1;
                    break;
                case SORT_INDEX_TURNOVER:
                    ni = R.string.common_to_rate;
                    break;
                case SORT_INDEX_PE:
                    ni = R.string.common_pe_ttm;
                    break;
                case SORT_INDEX_PB:
                    ni = R.string.common_pb;
                    break;
                case SORT_INDEX_AMPLITUDE:
                    ni = R.string.common_amplitude;
                    break;
                case SORT_INDEX_VOLUME_RATIO:
                    ni = R.string.common_volume;
                    break;
                case SORT_INDEX_VOLUME:
                    ni = R.string.common_vol;
                    break;
                case SORT_INDEX_TURNOVER_AMOUNT:
                    ni = R.string.common_to;
                    break;
                case SORT_INDEX_FLOAT_MARKET_VALUE:
                    ni = R.string.common_float_cap;
                    break;
                case SORT_INDEX_TOTAL_MARKET_VALUE:
                    ni = R.string.common_mkt_cap;
                    break;
                case SORT_INDEX_EPS_LYR:
                    ni = R.string.mobile_comm_common_eps;
                    break;
                case SORT_INDEX_DIVIDEND:
                    ni = R.string.common_div_yield;
                    break;
                case SORT_INDEX_YTD:
                    ni = R.string.common_ytd;
                    break;
                case SORT_INDEX_CHANGE_5:
                    ni = R.string.common_d_chg_2;
                    break;
                case SORT_INDEX_CHANGE_20:
                    ni = R.string.common_d_chg_1;
                    break;
                case SORT_INDEX_IV:
                    ni = R.string.mobile_comm_common_watchlistiv_data_iv;
                    break;
                case SORT_INDEX_IV_PERCENT:
                    ni = R.string.mobile_comm_common_watchlistiv_data_iv_percentile;
                    break;
                default:
                    ni = R.string.empty;
                    break;
            }
            final String ms;
            switch (sortState) {
                case SORT_STATE_ASC:
                    ms = "升序";
                    break;
                case SORT_STATE_DESC:
                    ms = "降序";
                    break;
                default:
                    ms = "无排序";
                    break;

            }
            return "IndexComparator " + "指标名：" + ResourceUtil.getString(ni) + "   排序：" + ms;
        }

        /**
         * Nulls go last. With market sort on, the position group uses positionCompare alone and
         * other groups compare getRegionPriority, lower first, falling back to defaultCompare on a
         * tie; with it off, only the group decides. Each result is folded to -1, 0 or 1.
         */
        public int compare(StockMarket item1, StockMarket item2, long systemTime) {
            if (item1 == null && item2 == null) {
                return 0;
            } else if (item1 == null) {
                return 1;
            } else if (item2 == null) {
                return -1;
            }

            if (marketSortEnable) {
                //投资组合 sortState = 0的时候  优先按美股 + 港股 + A股排序
                if (currentGroup == PortfolioGroupType.POSITION) {
                    return normalization(positionCompare(item1, item2));
                }
                // Example on a weekday at 10:00: a US item gets 3 and an A-share item with
                // A-shares preferred gets 1, so 1 - 3 = -2 folds to -1 and the A-share item comes
                // first.
                final int compare1 = item1.getRegionPriority(systemTime);
                final int compare2 = item2.getRegionPriority(systemTime);
                if (compare1 == compare2) {
                    return normalization(defaultCompare(item1, item2));
                }
                return normalization(compare1 - compare2);
            }

            if (currentGroup == PortfolioGroupType.POSITION) {
                return normalization(positionCompare(item1, item2));
            }
            return normalization(defaultCompare(item1, item2));
        }

        /**
         * Collections.sort throws IllegalArgumentException when the comparator breaks its
         * contract; the rethrow adds column, state, flag, group type and list size to the message.
         */
        public void sort(List<StockMarket> stockMarkets) {
            try {
                Collections.sort(stockMarkets, createComparator());
            } catch (Exception e) {
                String message = String.format(
                    Locale.US,
                    "sort error sort error idx:%d state:%d enable:%b group:%s size:%d",
                    sortIndex, sortState, marketSortEnable, currentGroup.getType(), stockMarkets.size());
                throw new IllegalStateException(message, e);
            }
        }

        public Comparator<StockMarket> createComparator() {
            // Server time is read once and captured, so every pair in one sort sees the same
            // region priorities; reading it per comparison could shift priorities mid-sort at a
            // window boundary.
            final long systemTime = BaseQuoteTime.getServerTime();
            return (StockMarket item1, StockMarket item2) -> compare(item1, item2, systemTime);
        }

        /**
         * With no direction set, items group by region order and then by symbol; with a direction,
         * they compare by change ratio, reversed for descending.
         */
        private int positionCompare(final StockMarket item1, final StockMarket item2) {
            if (sortState == SORT_STATE_DEFAULT) {
                int regionDiff = getPositionRegionPriority(item1.getRegion())
                    - getPositionRegionPriority(item2.getRegion());
                if (regionDiff != 0) {
                    return regionDiff;
                }
                return item1.getSymbol().compareTo(item2.getSymbol());
            } else {
                // The sign of the difference becomes -1, 0 or 1; a NaN difference gives NaN from
                // signum, which the int cast turns into 0, so such pairs compare equal.
                int absValue = (int) (Math.signum(item1.getChangeRatio() - item2.getChangeRatio()));
                return absValue * (sortState == SORT_STATE_DESC ? -1 : 1);
            }
        }

        /**
         * Fixed order for the position group: US, HK, the three Chinese markets together, then UK,
         * SI, AU, FUT, NZ, MF, OTHER and NULL. The region must be non-null, since switching on a
         * null enum throws NullPointerException.
         */
        private int getPositionRegionPriority(Region region) {
            switch (region) {
                case US:
                    return 0;
                case HK:
                    return 1;
                case CN:
                case SH:
                case SZ:
                    return 2;
                case UK:
                    return 3;
                case SI:
                    return 4;
                case AU:
                    return 5;
                case FUT:
                    return 6;
                case NZ:
                    return 7;
                case MF:
                    return 8;
                case OTHER:
                    return 9;
                case NULL:
                    return 10;
                default:
                    return 11;
            }
        }

        public int defaultCompare(StockMarket item1, StockMarket item2) {
            int result = 0;

            // Null handling is repeated here because this method is public and can be called
            // without compare.
            if (item1 == null && item2 == null) {
                return result;
            } else if (item1 == null) {
                return 1;
            } else if (item2 == null) {
                return -1;
            }

            // Delisted or suspended items go after all others whatever the direction, and among
            // themselves they sort by key.
            if (item1.isDelisted() || item1.isSuspension()) {
                if (item2.isDelisted() || item2.isSuspension()) {
                    return item1.getKey().compareTo(item2.getKey());
                } else {
                    return 1;
                }
            }

            if (item2.isDelisted() || item2.isSuspension()) {
                return -1;
            }

            // With no column sort, items keep the order of their index field, unless sortIndex is
            // 1.
            if (sortState == SORT_STATE_DEFAULT && sortIndex != 1) {
                return item1.index - item2.index;
            }

            // Covers indices 5 through 20 and shares, whose cases read the advanced data. Items
            // without it go after those with it, and this happens before the direction sign, so
            // they stay last either way. The test reads the field, not getStockMarketAdvanced(),
            // so a digital-currency item with a null field counts as missing. IV and IV percentile
            // fall outside this range and use NaN fallbacks instead.
            if ((sortIndex >= SORT_INDEX_TURNOVER && sortIndex <= SORT_INDEX_FLOAT_SHARES) || sortIndex == SORT_INDEX_SHARES){
                if (item1.stockMarketAdvanced == null) {
                    return item2.stockMarketAdvanced == null ? 0 : 1;
                } else if (item2.stockMarketAdvanced == null) {
                    return -1;
                }
            }


            // The advanced-data guard above covers every column from 5 through 20 and shares, so
            // those cases can read the field directly; the three basic columns read quote fields,
            // and each value goes through compareDouble before the direction sign.
            switch (sortIndex) {
                case SORT_INDEX_NAME_CODE:
                    result = item1.getKey().compareTo(item2.getKey());
                    break;

                case SORT_INDEX_CHANGE_RATIO:
                    result = compareDouble(item1.getChangeRatio(), item2.getChangeRatio());
                    break;
                case SORT_INDEX_LATEST_PRICE:
                    result = compareDouble(item1.getLatestPrice(), item2.getLatestPrice());
                    break;
                case SORT_INDEX_CHANGE:
                    result = compareDouble(item1.getChange(), item2.getChange());
                    break;
                case SORT_INDEX_TURNOVER:
                    result = compareDouble(item1.stockMarketAdvanced.getTurnoverRate(), item2.stockMarketAdvanced.getTurnoverRate());
                    break;
                case SORT_INDEX_PE:
                    result = compareDouble(item1.stockMarketAdvanced.getPriceEarning(), item2.stockMarketAdvanced.getPriceEarning());
                    break;
                case SORT_INDEX_PB:
                    result = compareDouble(item1.stockMarketAdvanced.getPbRate(), item2.stockMarketAdvanced.getPbRate());
                    break;
                case SORT_INDEX_AMPLITUDE:
                    result = compareDouble(item1.stockMarketAdvanced.getAmplitude(), item2.stockMarketAdvanced.getAmplitude());
                    break;
                case SORT_INDEX_VOLUME:
                    result = compareDouble(getVolume(item1), getVolume(item2));
                    break;
                case SORT_INDEX_TURNOVER_AMOUNT:
                    result = compareDouble(item1.stockMarketAdvanced.getAmount(), item2.stockMarketAdvanced.getAmount());
                    break;
                case SORT_INDEX_FLOAT_MARKET_VALUE:
                    result = compareDouble(item1.stockMarketAdvanced.getFloatMarketValue(), item2.stockMarketAdvanced.getFloatMarketValue());
                    break;
                case SORT_INDEX_TOTAL_MARKET_VALUE:
                    result = compareDouble(item1.stockMarketAdvanced.getTotalMarketValue(), item2.stockMarketAdvanced.getTotalMarketValue());
                    break;
                case SORT_INDEX_EPS_LYR:
                    result = compareDouble(item1.getStockMarketAdvanced().getLyrEps(), item2.getStockMarketAdvanced().getLyrEps());
                    break;
                case SORT_INDEX_VOLUME_RATIO:
                    result = compareDouble(item1.getStockMarketAdvanced().getVolumeRatio(), item2.getStockMarketAdvanced().getVolumeRatio());
                    break;
                case SORT_INDEX_DIVIDEND:
                    result = compareDouble(item1.getStockMarketAdvanced().getDivideRatioValue(), item2.getStockMarketAdvanced().getDivideRatioValue());
                    break;
                case SORT_INDEX_YTD:
                    result = compareDouble(item1.getStockMarketAdvanced().getYtdValue(), item2.getStockMarketAdvanced().getYtdValue());
                    break;
                case SORT_INDEX_CHANGE_5:
                    result = compareDouble(item1.getStockMarketAdvanced().getChange5Value(), item2.getStockMarketAdvanced().getChange5Value());
                    break;
                case SORT_INDEX_CHANGE_20:
                    result = compareDouble(item1.getStockMarketAdvanced().getChange20Value(), item2.getStockMarketAdvanced().getChange20Value());
                    break;
                case SORT_INDEX_FLOAT_SHARES:
                    result = compareDouble(item1.getStockMarketAdvanced().getFloatShares(), item2.getStockMarketAdvanced().getFloatShares());
                    break;
                case SORT_INDEX_SHARES:
                    result = compareDouble(item1.getStockMarketAdvanced().getShares(), item2.getStockMarketAdvanced().getShares());
                    break;

                case SORT_INDEX_IV:
                    result = compareDouble(getImpliedVol(item1), getImpliedVol(item2));
                    break;
                case SORT_INDEX_IV_PERCENT:
                    result = compareDouble(getImpliedVolPercentile(item1), getImpliedVolPercentile(item2));
                    break;
            }
            // The sign is applied once, after compareDouble has already placed invalid values so
            // that this flip leaves them last.
            final int ascendingSign = sortState == SORT_STATE_DESC ? -1 : 1;
            return result * ascendingSign;
        }


        /**
         * Uses the getter, so a digital-currency item gets a fresh empty object; without any
         * advanced data the value is NaN, which compareDouble treats by its invalid-value rule.
         */
        private Double getImpliedVolPercentile(StockMarket stockMarket) {
            return stockMarket.getStockMarketAdvanced() != null ?
                stockMarket.getStockMarketAdvanced().getImpliedVolPercentile() : Double.NaN;
        }

        private Double getImpliedVol(StockMarket stockMarket) {
            return stockMarket.getStockMarketAdvanced() != null ?
                stockMarket.getStockMarketAdvanced().getImpliedVol() : Double.NaN;
        }

        /**
         * Digital currencies compare crypto volume; others read the advanced field directly, which
         * the range guard in defaultCompare has already checked, and a null volume counts as 0.
         */
        private Double getVolume(StockMarket stockMarket) {
            if (stockMarket.isDigiccy()) {
                return stockMarket.getCryptoVolume();
            }
            final Long v = stockMarket.stockMarketAdvanced.getVolume();
            return v == null ? 0.0 : (double) v;
        }

        /**
         * Invalid values go last in either direction. Example: d1 invalid with descending returns
         * -1, which the final sign makes 1, putting item1 after; with ascending it returns 1
         * directly. Valid pairs use Double.compare.
         */
        private int compareDouble(final double d1, final double d2) {
            if (NumberUtil.invalid(d1)) {
                if (NumberUtil.invalid(d2)) {
                    return 0;
                }
                return sortState == SORT_STATE_DESC ? -1 : (sortState == SORT_STATE_ASC ? 1 : -1);
            }
            if (NumberUtil.invalid(d2)) {
                return sortState == SORT_STATE_DESC ? 1 : (sortState == SORT_STATE_ASC ? -1 : 1);
            }
            return Double.compare(d1, d2);
        }

        /**
         * Folds any difference to -1, 0 or 1, so region gaps such as 3 - 1 and symbol compareTo
         * results give the same sign-only answers as the other comparisons.
         */
        private int normalization(int v) {
            if (v == 0) {
                return 0;
            }
            return v > 0 ? 1 : -1;
        }
    }

}
