/*
 * Builds the futures endpoint URLs and the request parameters sent to them. The API_ fields start
 * as null and get their values only when update runs, joining paths to Api's futures quote and
 * contract base URLs. The make* methods return either a parameter Map from UriConfigs.newParams or
 * a JSONObject body. FutureContractModel, for example, passes the category-detail Map with
 * API_MARKET_FUTURES_CATEGORY_DETAIL to HttpConnect.getString. Each builder returns a fresh
 * object, so the class shares no mutable state apart from the URL fields.
 */
package com.quaroza.quote.network;

import android.text.TextUtils;

import base.stock.data.ChartPeriod;
import base.stock.data.config.UriConfigs;
import base.stock.tools.L;
import base.stock.tools.data.CollectionUtil;

import com.quaroza.kernel.api.Api;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.quote.StockMarket;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FutureApi {

    /**
     * Must run before any API_ field is read; it recomputes every URL from the current base
     * values, so calling it again picks up changed bases.
     */
    public static void update() {

        API_MARKET_FUTURES = Api.BASE_FUTURES_QUOTE_URL + "/open/stockIndex";
        API_MARKET_FUTURES_CATEGORY_DETAIL = Api.BASE_FUTURES_CONTRACT_URL + "/fut/contract/category/detail";
        // The split literal still yields a single slash, matching the other paths.
        API_FUTURE_MARKET_PRICE_BRIEF = Api.BASE_FUTURES_QUOTE_URL + "/" + "fut/marketpricebrief";
        API_FUTURE_MARKET_PRICE = Api.BASE_FUTURES_QUOTE_URL + "/" + "fut/marketprice";
        API_FUTURE_CONTRACT_LIST = Api.BASE_FUTURES_CONTRACT_URL + "/fut/contract/codes";

        API_CHART_FUTURE_TIME = Api.BASE_FUTURES_QUOTE_URL + "/fut/trend";
        API_CHART_FUTURE_TIME_LASTEST = Api.BASE_FUTURES_QUOTE_URL + "/fut/trend/latest";
        API_CHART_FUTURE_CANDLE = Api.BASE_FUTURES_QUOTE_URL + "/fut/k";
        API_CHART_FUTURE_CANDLE_LASTEST = Api.BASE_FUTURES_QUOTE_URL + "/fut/k/latest";

        API_TRADING_TIME = Api.BASE_FUTURES_CONTRACT_URL + "/fut/contract/tradingtime";
        API_TRADE_TICK = Api.BASE_FUTURES_QUOTE_URL + "/fut/tick";
        API_PRICE_POINTS = Api.BASE_FUTURES_QUOTE_URL + "/fut/pricepoints";
        API_MARKET_EXCHANGE = Api.BASE_FUTURES_CONTRACT_URL + "/fut/exchange/id";
        API_FUTURE_MARGIN = Api.BASE_FUTURES_CONTRACT_URL + "/fut/contract/margin";
        API_NEXT_MARKET_STATUS = Api.BASE_FUTURES_CONTRACT_URL + "/fut/market_status/next";
        API_MAIN_RELATIVE_CONTRACT = Api.BASE_FUTURES_CONTRACT_URL + "/fut/contract/refer";
        API_ASK_BID_DEPTH = Api.BASE_FUTURES_QUOTE_URL + "/fut/askbiddepth";
    }

    /**
     * A null contract gives parameters without contractCode; otherwise the contract's symbol, not
     * its key, is sent.
     */
    public static Map makeMainRelativeContractParams(IBContract contract) {
        Map<String, Object> params = UriConfigs.newParams();
        if (contract != null) {
            params.put("contractCode", contract.getSymbol());
        }
        return params;
    }

    /**
     * Same shape as makeMainRelativeContractParams, sent to a different endpoint.
     */
    public static Map makeNextMarketStatusParams(IBContract contract) {
        Map<String, Object> params = UriConfigs.newParams();
        if (contract != null) {
            params.put("contractCode", contract.getSymbol());
        }
        return params;
    }

    /**
     * Same shape again: the symbol goes under contractCode only when the contract is non-null.
     */
    public static Map makeTradingTimeParams(IBContract contract) {
        Map<String, Object> params = UriConfigs.newParams();
        if (contract != null) {
            params.put("contractCode", contract.getSymbol());
        }
        return params;
    }

    /**
     * Example: a lang of "zh_CN" is sent as "zh-cn"; a null or empty lang leaves the parameter
     * out.
     */
    public static Map makeFuturesGlobalParams(String lang) {
        final Map<String, Object> params = UriConfigs.newParams();
        if (!TextUtils.isEmpty(lang)) {
            params.put("lang", lang.replace("_", "-").toLowerCase());
        }
        return params;
    }

    /**
     * The id is put as given with no empty check, unlike the lang handling above.
     */
    public static Map makeFutureCategoryDetailParams(String categoryId) {
        final Map<String, Object> params = UriConfigs.newParams();
        params.put("categoryId", categoryId);
        return params;
    }

    public static Map makeFutureExchangeParams(String exchangeId) {
        final Map<String, Object> params = UriConfigs.newParams();
        params.put("exchangeId", exchangeId);
        return params;
    }

    /**
     * 保证金请求参数
     */
    public static Map makeFutureMarginParams(String contractCode) {
        final Map<String, Object> params = UriConfigs.newParams();
        params.put("contractCode", contractCode);
        return params;
    }

    // 所有列表的简略参数
    public static JSONObject makeFutureMarketPriceBriefParams(List<StockMarket> markets) {
        final JSONObject params = new JSONObject();
        // Any exception is swallowed, so a failure can return an object without contractCodeList.
        try {
            JSONArray jsonArray = new JSONArray();
            if (!CollectionUtil.isEmpty(markets)) {
                for (StockMarket quote : markets) {
                    jsonArray.put(quote.getKey());
                }
            }
            params.put("contractCodeList", jsonArray);
        } catch (Exception e) {

        }
        return params;
    }

    /**
     * Same result as makeFutureMarketPriceBriefParams, but it takes ready-made code strings.
     */
    public static JSONObject makeFutureQuotesParams(List<String> markets) {
        final JSONObject params = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            if (!CollectionUtil.isEmpty(markets)) {
                for (String market : markets) {
                    jsonArray.put(market);
                }
            }
            params.put("contractCodeList", jsonArray);
        } catch (Exception e) {

        }
        return params;
    }

    // 所有列表的简略参数
    public static JSONObject makeFutureMarketPriceBriefParams2(List<String> markets) {
        final JSONObject params = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            if (!CollectionUtil.isEmpty(markets)) {
                for (String market : markets) {
                    jsonArray.put(market);
                }
            }
            params.put("contractCodeList", jsonArray);
        } catch (Exception e) {

        }
        return params;
    }

    /**
     * Uses the key contractCodes rather than contractCodeList, so it must not be swapped with the
     * price builders.
     */
    public static JSONObject makeFutureContractListParams(List<? extends IBContract> quotes) {
        final JSONObject params = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            if (!CollectionUtil.isEmpty(quotes)) {
                for (IBContract quote : quotes) {
                    jsonArray.put(quote.getKey());
                }
            }
            params.put("contractCodes", jsonArray);
        } catch (Exception e) {
        }
        return params;
    }

    /**
     * String form of makeFutureContractListParams, with the same contractCodes key and empty-array
     * behaviour.
     */
    public static JSONObject makeFutureContractsParams(List<String> quotes) {
        final JSONObject params = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            if (!CollectionUtil.isEmpty(quotes)) {
                for (String quote : quotes) {
                    jsonArray.put(quote);
                }
            }
            params.put("contractCodes", jsonArray);
        } catch (Exception e) {
        }
        return params;
    }

    /**
     * A null quote throws inside the try and is swallowed by the broad catch, so the result is an
     * empty object.
     */
    public static JSONObject makeFutureContractItemParams(IBContract quote) {
        final JSONObject params = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(quote.getKey());
            params.put("contractCodes", jsonArray);
        } catch (Exception e) {

        }
        return params;
    }

    public static JSONObject makeFutureMarketPriceDetailParams(IBContract quote) {
        final JSONObject params = new JSONObject();
        try {
            // Unlike the list builders, contractCodeList holds the single symbol as a plain
            // string, not an array.
            params.put("contractCodeList", quote.getSymbol());
        } catch (JSONException e) {
            L.exception(e);
        }
        return params;
    }

    /**
     * The contract must be non-null: only JSONException is caught, so a null contract throws.
     * sortType is always 0.
     */
    public static JSONObject makePricePointsParams(IBContract contract) {
        final JSONObject params = new JSONObject();
        try {
            params.put("contractCode", contract.getSymbol());
            params.put("sortType", 0);
        } catch (JSONException e) {
            L.exception(e);
        }
        return params;
    }

    /**
     * period is sent as ChartPeriod's toString, and time as the timestamp given.
     */
    public static JSONObject makeKLineLatestApi(IBContract contract, ChartPeriod period, long timestamp) {
        final JSONObject params = new JSONObject();
        try {
            params.put("contractCode", contract.getSymbol());
            params.put("period", period.toString());
            params.put("time", timestamp);
        } catch (JSONException e) {
            L.exception(e);
        }
        return params;
    }

    public static JSONObject makeKLineApi(IBContract contract, ChartPeriod chartPeriod, int dataLength, int dataSize) {
        final JSONObject params = new JSONObject();
        try {
            params.put("contractCode", contract.getSymbol());
            params.put("period", chartPeriod.toString());
            // index carries the count of points already loaded, as passed in dataLength.
            params.put("index", dataLength);
            // offset asks for 80 beyond what is shown once more than 170 points are shown. For
            // example, dataSize 200 gives 280, while 170 or fewer always gives 80.
            if (dataSize > 170) {
                params.put("offset", dataSize + 80);
            } else {
                params.put("offset", 80);
            }
        } catch (JSONException e) {
            L.exception(e);
        }
        return params;
    }

    /**
     * A fixed request for minute bars: index 0 and offset 360, whatever the contract's state.
     */
    public static JSONObject makePositionKLineApi(IBContract contract) {
        final JSONObject params = new JSONObject();
        try {
            params.put("contractCode", contract.getSymbol());
            params.put("period", ChartPeriod.FUTMin.toString());
            params.put("index", 0);
            params.put("offset", 360);
        } catch (JSONException e) {
            L.exception(e);
        }
        return params;
    }

    public static JSONObject makeTradeTickApi(IBContract contract, int id, int tickLoadSize) {
        final JSONObject params = new JSONObject();
        try {
            params.put("contractCode", contract.getSymbol());
            // id is passed through as the position to page from, with no check.
            params.put("id", id);
            // count is tickLoadSize and pageDirection is always -1.
            params.put("count", tickLoadSize);
            params.put("pageDirection", -1);
        } catch (JSONException e) {
            L.exception(e);
        }
        return params;
    }

    /**
     * Takes the code string directly, so no contract lookup or null check is done here.
     */
    public static JSONObject makeAskBidDepthParam(String contractCode) {
        final JSONObject params = new JSONObject();
        try {
            params.put("contractCode", contractCode);
        } catch (JSONException e) {
            L.exception(e);
        }
        return params;
    }

    /**
     * The incremental form of makeRealTimeApi, adding the time to continue from.
     */
    public static JSONObject makeRealTimeLatestApi(IBContract contract, long timestamp) {
        final JSONObject params = new JSONObject();
        try {
            params.put("contractCode", contract.getSymbol());
            params.put("time", timestamp);
        } catch (JSONException e) {
            L.exception(e);
        }
        return params;
    }

    /**
     * Sends only the symbol; a null contract throws, since only JSONException is caught.
     */
    public static JSONObject makeRealTimeApi(IBContract contract) {
        final JSONObject params = new JSONObject();
        try {
            params.put("contractCode", contract.getSymbol());
        } catch (JSONException e) {
            L.exception(e);
        }
        return params;
    }

    /**
     * Every URL field below stays null until update has run.
     */
    public static String API_MARKET_FUTURES;
    public static String API_MARKET_FUTURES_CATEGORY_DETAIL;
    public static String API_FUTURE_MARKET_PRICE_BRIEF;
    public static String API_FUTURE_MARKET_PRICE;
    public static String API_FUTURE_CONTRACT_LIST;
    public static String API_CHART_FUTURE_TIME;
    public static String API_CHART_FUTURE_TIME_LASTEST;
    public static String API_CHART_FUTURE_CANDLE_LASTEST;
    public static String API_CHART_FUTURE_CANDLE;
    public static String API_TRADING_TIME;
    public static String API_TRADE_TICK;
    public static String API_PRICE_POINTS;
    public static String API_MARKET_EXCHANGE;
    public static String API_FUTURE_MARGIN;
    public static String API_NEXT_MARKET_STATUS;
    public static String API_MAIN_RELATIVE_CONTRACT;
    public static String API_ASK_BID_DEPTH;
}
