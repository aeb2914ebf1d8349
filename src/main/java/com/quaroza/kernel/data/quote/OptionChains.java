package com.quaroza.kernel.data.quote;

import base.stock.data.Region;
import base.stock.tools.GsonHelper;

import com.quaroza.kernel.data.IBContract;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * All option chains of one underlying: the expiry labels with the symbol to request for each, the
 * chains loaded so far by expiry label, and what the chain response says about them (strategies,
 * expiry widths, trading hours, chain IVs).
 */
public class OptionChains {

    /** How a chain row is laid out for a strategy. */
    public enum ItemStyleType {
        /** Single legs, each with a buy/sell choice. */
        SINGLE_WITH_DIRECTION,
        /** Combo rows without direction. */
        COMPLEX,
        /** Combo rows with a buy/sell choice per leg. */
        COMPLEX_WITH_DIRECTION;

        public static boolean isCustomStrategy(Region region, String strategy) {
            return OptionComboStrategyKeys.CUSTOM.equals(strategy);
        }

        /**
         * Single options and custom strategies list single legs; the other strategies list combo
         * rows, with directions where the market trades them (US).
         */
        public static ItemStyleType getStyleType(base.stock.data.contract.Contract contract, String strategy) {
            if (strategy == null || strategy.isEmpty() || OptionComboStrategyKeys.SINGLE_OPTION.equals(strategy)
                    || isCustomStrategy(contract == null ? null : contract.getRegion(), strategy)) {
                return SINGLE_WITH_DIRECTION;
            }
            return contract != null && contract.isUs() ? COMPLEX_WITH_DIRECTION : COMPLEX;
        }
    }

    /** Leg direction, as the chain data writes it. */
    public enum Direction {
        BUY("buy"),
        SELL("sell");

        public final String type;

        Direction(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    private String symbol;
    private String name;
    private String defaultDate;
    private String currentStrategy;
    private final LinkedHashMap<String, String> dates = new LinkedHashMap<>();
    private final LinkedHashMap<String, OptionChain> chains = new LinkedHashMap<>();
    private List<List<Long>> openAndCloseTime;
    private StockDetail indexOptionQuote;
    private double chainIV = Double.NaN;
    private HashMap<String, Double> chainIVs;
    private long latestTimestamp;
    private List<OptionComboStrategy> strategies;
    private List<OptionChain.ExpiryWidth> expiryWidth;
    private OptionChain.ExpiryWidth defaultExpiryWidth;

    public OptionChains(String symbol) {
        this.symbol = symbol;
    }

    private OptionChains() {
    }

    public static OptionChains fromJson(String json) {
        return GsonHelper.fromJson(json, OptionChains.class);
    }

    public OptionChain get(String date) {
        return chains.get(date);
    }

    public void put(String date, OptionChain chain) {
        chains.put(date, chain);
    }

    /** Reads the offered strategies ("strategies") of a chain response. */
    public void updateStrategieseWidthFromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        strategies = GsonHelper.listFromJson(object.optString("strategies"), OptionComboStrategy.class);
    }

    /** Reads the expiry widths ("expiryWidth", "defaultExpiryWidth") of a chain response. */
    public void parseExpiryWidth(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        expiryWidth = GsonHelper.listFromJson(object.optString("expiryWidth"), OptionChain.ExpiryWidth.class);
        defaultExpiryWidth = GsonHelper.fromJson(object.optString("defaultExpiryWidth"), OptionChain.ExpiryWidth.class);
    }

    public String getSymbol() {
        return symbol;
    }

    public LinkedHashMap<String, String> getDates() {
        return dates;
    }

    public LinkedHashMap<String, OptionChain> getChains() {
        return chains;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDefaultDate() {
        return defaultDate;
    }

    public void setDefaultDate(String defaultDate) {
        this.defaultDate = defaultDate;
    }

    public String getCurrentStrategy() {
        return currentStrategy;
    }

    public void setCurrentStrategy(String currentStrategy) {
        this.currentStrategy = currentStrategy;
    }

    public List<List<Long>> getOpenAndCloseTime() {
        return openAndCloseTime;
    }

    public void setOpenAndCloseTime(List<List<Long>> openAndCloseTime) {
        this.openAndCloseTime = openAndCloseTime;
    }

    public StockDetail getIndexOptionQuote() {
        return indexOptionQuote;
    }

    public void setIndexOptionQuote(StockDetail indexOptionQuote) {
        this.indexOptionQuote = indexOptionQuote;
    }

    public double getChainIV() {
        return chainIV;
    }

    public void setChainIV(double chainIV) {
        this.chainIV = chainIV;
    }

    public HashMap<String, Double> getChainIVs() {
        return chainIVs;
    }

    public void setChainIVs(HashMap<String, Double> chainIVs) {
        this.chainIVs = chainIVs;
    }

    public long getLatestTimestamp() {
        return latestTimestamp;
    }

    public void setLatestTimestamp(long latestTimestamp) {
        this.latestTimestamp = latestTimestamp;
    }

    public List<OptionComboStrategy> getStrategies() {
        return strategies;
    }

    public List<OptionChain.ExpiryWidth> getExpiryWidth() {
        return expiryWidth;
    }

    public OptionChain.ExpiryWidth getDefaultExpiryWidth() {
        return defaultExpiryWidth;
    }
}
