/*
 * Loads futures market data over HTTP and reports each result as a broadcast carrying an Event, a
 * success flag and either a JSON string or an error message. Three static maps hold shared state:
 * trading times per contract key, exchanges per exchange id, and lead-contract tips per contract
 * key. The status queries and chart loaders read these maps, and loadTradingTime, loadExchanged
 * and loadMainRelativeContract fill them. Chart loads need both a cached trading time and a known
 * zone, so the contract's exchange must be loaded first; loadNewChartFutureData fetches a missing
 * trading time itself. Raw chart items are converted from fixed-point integers into prices and
 * stored in ChartDataContainer before the chart broadcast is sent.
 */
package com.quaroza.quote.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import base.stock.Contexts;
import base.stock.consts.Event;
import base.stock.consts.LocalBroadcastMonitorTrackEvent;
import base.stock.data.ChartPeriod;
import base.stock.data.FutureMargin;
import base.stock.data.Response;
import base.stock.data.Right;
import base.stock.data.TradingTime;
import base.stock.data.contract.FutureContract;
import base.stock.data.contract.FutureQuote;
import base.stock.tools.GsonHelper;
import base.stock.tools.L;
import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.network.HttpConnect;

import com.garvidex.GarviDexProvider;
import com.quaroza.common.ChartDataContainer;
import com.quaroza.common.DistributionDetailReq;
import com.quaroza.common.TradeDetailReq;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.chart.CandleData;
import com.quaroza.kernel.data.chart.CandleFutureEntry;
import com.quaroza.kernel.data.chart.TimeEntry;
import com.quaroza.kernel.data.quote.BaseQuoteTime;
import com.quaroza.kernel.data.quote.FutureMarketTradeTick;
import com.quaroza.kernel.data.quote.HourMinOpenCloseStatus;
import com.quaroza.kernel.data.quote.RealTimeDot;
import com.quaroza.kernel.data.quote.RealTimeDotFuture;
import com.quaroza.kernel.data.quote.StockDetail;
import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.kernel.network.Responses;
import com.quaroza.quote.data.FutureExchange;
import com.quaroza.quote.network.FutureApi;
import com.quaroza.service.quote.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import java8.util.concurrent.CompletableFuture;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static. The class extends Contexts, whose getContext and getHandler are used for
 * the tracking broadcast and for posting chart broadcasts.
 */
public class FutureQuoteModel extends Contexts {

    /**
     * Trading time per contract key, written by loadTradingTime. The status methods and the
     * time-chart path read it. A missing entry makes getMarketStatus return an empty string and
     * makes loadNewChartFutureData fetch the trading time first.
     */
    private static Map<String, TradingTime> cache = new ConcurrentHashMap<>();
    /**
     * Exchange per exchange id, filled only by loadExchanged and emptied by the receiver
     * registered in init. getZoneId and getZone read it, so until an exchange is loaded they
     * return an empty string, and that stops trade-tick and chart loads from going ahead.
     */
    private static Map<String, FutureExchange> exchangeCache = new ConcurrentHashMap<>();
    /**
     * Localized lead-contract hint per contract key. loadMainRelativeContract sets it only while
     * the server time lies inside the returned window, and referContractChanged reads it back.
     * Nothing here removes entries.
     */
    private static Map<String, String> mainRelativeTips = new ConcurrentHashMap<>();

    /**
     * Registers a receiver for the language-setting event that empties the exchange cache. After a
     * language change, the next loadExchanged call fetches the exchange again instead of answering
     * from memory.
     */
    public static void init() {
        BroadcastUtil.registerReceiver(Event.SETTING_MODIFY_LANG, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                exchangeCache.clear();
            }
        });
    }

    // zone
    public static String getZoneId(IBContract contract) {
        // Returns an empty string both for contracts without a futures part and for exchanges not
        // yet loaded. The loaders in this class treat an empty zone id as not ready.
        if (contract.getFutureContract() == null) {
            return "";
        }
        FutureExchange exchange = exchangeCache.get(contract.getFutureContract().getExchangeId());
        return exchange == null ? "" : exchange.getZoneId();
    }

    /**
     * Same lookup as getZoneId, but it returns the exchange's zone instead of its zone id, with
     * the same empty-string fallbacks.
     */
    public static String getZone(IBContract contract) {

        if (contract.getFutureContract() == null) {
            return "";
        }

        FutureExchange exchange = exchangeCache.get(contract.getFutureContract().getExchangeId());
        return exchange == null ? "" : exchange.getZone();
    }

    public static boolean isInTradingTime(IBContract contract) {
        return isInTradingTime(contract.getKey());
    }

    /**
     * Passes the cached trading time straight to BaseQuoteTime, so a key that was never loaded
     * gives it null.
     */
    public static boolean isInTradingTime(String key) {
        TradingTime next = cache.get(key);
        return BaseQuoteTime.isTradingFutureMarket(next);
    }

    public static boolean isInHoliday(IBContract contract) {
        TradingTime next = cache.get(contract.getKey());
        // False when no trading time is cached. Otherwise the holiday test uses the server time.
        return next != null && next.isHoliday(BaseQuoteTime.getServerTime());
    }

    public static boolean isInBiddingTime(IBContract contract) {
        TradingTime next = cache.get(contract.getKey());
        return BaseQuoteTime.isInBiddingFutureMarket(next);
    }

    /**
     * Picks one label in priority order: holiday name, trading, bidding, closed. For example, a
     * cached trading time that falls on a holiday returns its holiday name even if the trading
     * check would also pass.
     */
    public static String getMarketStatus(IBContract contract) {

        // With no cached trading time the status is unknown, so an empty label is returned rather
        // than closed.
        if (!cache.containsKey(contract.getKey())) {
            return "";
        }

        TradingTime next = cache.get(contract.getKey());
        if (isInHoliday(contract) && next != null) {
            return next.getHolidayName();
        }
        if (isInTradingTime(contract)) {
            return ResourceUtil.getString(R.string.common_trading);
        } else if (isInBiddingTime(contract)) {
            return ResourceUtil.getString(R.string.common_bidding);
        } else {
            return ResourceUtil.getString(R.string.common_closed_1);
        }
    }

    // next market status
    public static void loadNextMarketStatus(IBContract contract) {
        // Requests the next market status at most once per stock detail. Nothing is requested when
        // no detail exists or when the detail already holds a status.
        StockDetail stockDetail = QuoteModel.getStockDetail(contract.getKey());
        if (stockDetail != null) {
            if (stockDetail.getNextMarketStatus() == null) {
                Map<String, String> params = FutureApi.makeNextMarketStatusParams(contract);
                HttpConnect.getInstance().getString(FutureApi.API_NEXT_MARKET_STATUS, params, (isAccess, response, code) -> {
                    String json = IntentUtil.getErrorMsg();
                    boolean success = false;
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject object = new JSONObject(response);
                            JSONObject dataObj = object.optJSONObject("data");
                            if (dataObj != null) {
                                // The result is stored on the shared stock detail instead of being
                                // sent, so listeners read it from there after the broadcast.
                                stockDetail.setNextMarketStatus(StockMarket.NextMarketStatus.fromJson(dataObj.toString()));
                                success = true;
                            }
                        }
                    } catch (Exception ignore) {
                    }
                    // The payload is always the default error text, so only the flag tells
                    // receivers whether the detail was updated.
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.LOAD_FUTURE_NEXT_MARKET_STATUS, success, json));
                });
            }
        }
    }

    // trading time
    public static CompletableFuture<Void> loadTradingTime(IBContract contract) {
        // The returned future completes only when a data object arrives and is parsed. On an empty
        // body, a missing data object or an exception, it is neither completed nor failed, so
        // waiting callers stay pending.
        final CompletableFuture<Void> future = new CompletableFuture<>();

        Map<String, String> params = FutureApi.makeTradingTimeParams(contract);
        
        HttpConnect.getInstance().getString(FutureApi.API_TRADING_TIME, params, (isAccess, response, code) -> {
            String json = IntentUtil.getErrorMsg();
            boolean success = false;
            try {
                if (!TextUtils.isEmpty(response)) {
                    JSONObject object = new JSONObject(response);
                    JSONObject dataObj = object.optJSONObject("data");
                    if (dataObj != null) {
                        TradingTime next = TradingTime.fromJson(dataObj.toString());
                        // When the server time falls on a holiday, the stock detail's market
                        // status is overwritten with the holiday name.
                        if (next != null && next.isHoliday(BaseQuoteTime.getServerTime())) {
                            StockDetail detail = KernelService.getQuoteService().getStockDetail(contract.getKey());
                            detail.setMarketStatus(next.getHolidayName());
                        }
                        // ConcurrentHashMap rejects null values. A null parse result throws here,
                        // the exception is swallowed, success stays false and the future is left
                        // pending.
                        cache.put(contract.getKey(), next);
                        success = true;
                        // The future completes after the cache write, so whenComplete callers such
                        // as loadNewChartFutureData find the trading time in the cache.
                        future.complete(null);
                    }
                }

            } catch (Exception ignore) {
            }
            // Success here is set only after the cache write. The intent carries only the flag and
            // the error text, not the trading time.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.LOAD_FUTURE_TRADING_TIME, success, json));
        }, true);

        return future;
    }

    // trade detail
    // --------------------------------------------------

    public static TradeDetailReq tradeDetailReqImpl = (contract, futureType, chartDataType) -> loadTradeTickDetail(contract, Event.STOCK_DETAIL_TRADE_TICK, futureType, chartDataType);

    /**
     * Returns the shared tradeDetailReqImpl. It forwards to loadTradeTickDetail with the
     * STOCK_DETAIL_TRADE_TICK event, passing its second and third arguments as id and cnt.
     */
    public static TradeDetailReq getTradeDetailReqImpl() {
        return tradeDetailReqImpl;
    }

    /**
     * Requests trade ticks and broadcasts them re-serialized, with zone, display multiplier and
     * the FUThourMinute period filled in. Success needs a non-empty body, a parsed tick object and
     * a loaded exchange zone.
     */
    public static void loadTradeTickDetail(IBContract ibContract, Event event, int id, int cnt) {
        JSONObject jsonObject = FutureApi.makeTradeTickApi(ibContract, id, cnt);
        HttpConnect.getInstance().postJson(FutureApi.API_TRADE_TICK, jsonObject, (isAccess, response, code) -> {
            String json = IntentUtil.getErrorMsg();
            boolean success = false;
            try {
                FutureMarketTradeTick tradePrice = FutureMarketTradeTick.fromJson(response);
                // A missing stock detail or futures contract throws here. The exception is
                // swallowed, so the broadcast is a failure carrying the default error text.
                StockDetail detail = KernelService.getQuoteService().getStockDetail(ibContract.getKey());
                double multiplier = detail.getFutureContract().getDisplayMultiplier();
                if (!TextUtils.isEmpty(response) && tradePrice != null && !TextUtils.isEmpty(getZoneId(ibContract))) {
                    tradePrice.setZone(getZoneId(ibContract));
                    tradePrice.setDisplayMultiplier(multiplier);
                    tradePrice.setPeriod(ChartPeriod.FUThourMinute);
                    json = FutureMarketTradeTick.toJson(tradePrice);
                    success = true;
                }
            } catch (Exception ignore) {
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success, json));
        });
    }

    /**
     * The callback's error argument holds the response body. Only its data object is forwarded, as
     * raw JSON, as the payload.
     */
    public static void loadAskBidDepthData(Event event, IBContract contract) {
        JSONObject params = FutureApi.makeAskBidDepthParam(contract.getSymbol());
        HttpConnect.getInstance().postJson(FutureApi.API_ASK_BID_DEPTH, params, (isAccess, error, code) -> {
            String json = IntentUtil.getErrorMsg();
            boolean success = false;
            try {
                if (!TextUtils.isEmpty(error)) {
                    JSONObject object = new JSONObject(error);
                    JSONObject dataObj = object.optJSONObject("data");
                    if (dataObj != null) {
                        success = true;
                        json = dataObj.toString();
                    }
                }

            } catch (Exception ignore) {}
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success, json));
        });
    }

    // distribution detail
    // --------------------------------------------------

    public static DistributionDetailReq distributionDetailReqImpl = FutureQuoteModel::loadStockMarketDistribution;

    /**
     * Returns the shared distributionDetailReqImpl, a method reference to
     * loadStockMarketDistribution.
     */
    public static DistributionDetailReq getDistributionDetailReqImpl() {
        return distributionDetailReqImpl;
    }

    /**
     * Non-future contracts return without a request or a broadcast.
     */
    public static void loadStockMarketDistribution(IBContract ibContract, int businessFlag) {
        if (!ibContract.isFuture()) return;
        JSONObject params = FutureApi.makePricePointsParams(ibContract);
        HttpConnect.getInstance().postJson(FutureApi.API_PRICE_POINTS, params, (isAccess, error, code) -> {
            Response response = Responses.parse(isAccess, code, error);
            // The payload is the message from Responses.parse, not the data object, on both
            // success and failure.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_MARKET_DISTRIBUTION, response.success, response.msg));
        });
    }

    public static void loadMainRelativeContract(IBContract contract) {
        // Only main contracts are looked up. For any other contract nothing is requested and
        // nothing is broadcast.
        if (!contract.isMainFuture()) {
            return;
        }
        Map<String, String> params = FutureApi.makeMainRelativeContractParams(contract);
        HttpConnect.getInstance().getString(FutureApi.API_MAIN_RELATIVE_CONTRACT, params, (isAccess, error, code) -> {
            String json = IntentUtil.getErrorMsg();
            boolean success = false;
            try {

                JSONObject object = new JSONObject(error);
                // getJSONObject throws when data is absent, which skips straight to the failure
                // broadcast.
                JSONObject dataObj = object.getJSONObject("data");

                String dataStr = dataObj.optString("contract");
                // optLong gives 0 for a missing start or end. A missing window, with start 0 and
                // end 0, can never contain the server time, so no tip is stored.
                long start = dataObj.optLong("start");
                long end = dataObj.optLong("end");
                FutureContract futureContract = FutureContract.fromJson(dataStr);

                if (!TextUtils.isEmpty(error) && futureContract != null) {
                    success = true;
                    json = dataStr;
                    try {
                        // Both bounds are exclusive. With start 100 and end 200, a server time of
                        // exactly 100 or 200 stores no tip.
                        if (BaseQuoteTime.getServerTime() > start && BaseQuoteTime.getServerTime() < end) {
                            mainRelativeTips.put(contract.getKey(), ResourceUtil.getString(R.string.common_s_the_lead_futures_contract, contract.getNameCN(), futureContract.getContractMonth()));
                        }
                    } catch (Exception ignore) { }
                }
            } catch (Exception ignore) { }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.LOAD_MAIN_RELATIVE_CONTRACT, success, json));
        });
    }

    public static void loadFutureMargin(IBContract contract) {
        Map<String, String> params = FutureApi.makeFutureMarginParams(contract.getSymbol());
        HttpConnect.getInstance().getString(FutureApi.API_FUTURE_MARGIN, params, (isAccess, error, code) -> {
            String json = IntentUtil.getErrorMsg();
            boolean success = false;
            try {

                JSONObject object = new JSONObject(error);
                String dataStr = object.optString("data");

                // FutureMargin.fromJson only checks that the data parses. The raw data string is
                // what gets broadcast.
                if (!TextUtils.isEmpty(error) && FutureMargin.fromJson(dataStr) != null) {
                    json = dataStr;
                    success = true;
                }
            } catch (Exception ignore) {}
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.LOAD_FUTURE_MARGIN, success, json));
        });
    }

    public static void loadExchanged(String exchangeId) {
        // A cached exchange is answered at once and synchronously, with success and its JSON. Only
        // a cache miss goes to the network.
        if (exchangeCache.get(exchangeId) != null) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.LOAD_FUTURE_EXCHANGE, true, FutureExchange.toJson(exchangeCache.get(exchangeId))));
            return;
        }
        Map<String, String> params = FutureApi.makeFutureExchangeParams(exchangeId);
        HttpConnect.getInstance().getString(FutureApi.API_MARKET_EXCHANGE, params, (isAccess, error, code) -> {
            String json = IntentUtil.getErrorMsg();
            boolean success = false;
            try {

                JSONObject object = new JSONObject(error);
                String dataStr = object.optString("data");

                FutureExchange entity = FutureExchange.fromJson(dataStr);

                if (!TextUtils.isEmpty(error) && entity != null) {
                    success = true;
                    // A successful fetch is cached under the requested id, not under an id read
                    // from the response.
                    exchangeCache.put(exchangeId, entity);
                    json = dataStr;
                }
            } catch (Exception ignore) {}
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.LOAD_FUTURE_EXCHANGE, success, json));
        });
    }

    // chart fetch history
    // --------------------------------------------------

    public static void loadHistoryChartData(IBContract contract, ChartPeriod period) {
        final boolean isKLineReq = ChartPeriod.isKLine(period);
        CandleData candleData = ChartDataContainer.getInstance().getCandleData(contract, period);

        // History is paged only for K-line periods, and only after the exchange zone is known and
        // a first batch exists in the container. Otherwise the call does nothing and sends no
        // broadcast.
        if (isKLineReq && !TextUtils.isEmpty(FutureQuoteModel.getZoneId(contract)) && candleData != null) {

            // The number of candles already held is passed to makeKLineApi as its third argument.
            // loadNewChartFutureData passes 0 there for a first load.
            JSONObject params = FutureApi.makeKLineApi(contract, period, candleData.getEntries().size(), GarviDexProvider.getInstance().getMaMaxIndexParam());
            HttpConnect.getInstance().postJson(FutureApi.API_CHART_FUTURE_CANDLE, params, ((isAccess, error, code) -> {
                Response response = Responses.parse(isAccess, code, error);

                boolean success = false;
                List<CandleFutureEntry> entries = null;

                if (response.success) {
                    try {
                        double multiplier = contract.getFutureContract().getDisplayMultiplier();
                        entries = parseKLineData(response.data, multiplier);
                        // An empty list counts as a failure, but it is still handed to the
                        // container and broadcast below.
                        if (entries.size() > 0) {
                            success = true;
                        }
                    } catch (Exception e) {
                        L.exception(e);
                    }
                }

                // Sent on failure too. In that case entries is null when the response failed or
                // parsing threw.
                sendLoadHistoricalChartDataBroadcast(success, contract, period, entries);
            }));
        }
    }

    private static void sendLoadHistoricalChartDataBroadcast(boolean success, IBContract contract, ChartPeriod period, List<CandleFutureEntry> entries) {
        final Intent intent = IntentUtil.makeIntent(Event.STOCK_CHART_DATA_HISTORICAL, success);
        fillChartInfo(intent, contract, period, entries);
        // The container is updated before the broadcast is posted, so receivers that read
        // ChartDataContainer find the new candles.
        ChartDataContainer.getInstance().addHistoricalCandleChartData(contract, period, Right.DEFAULT, entries, Double.NaN);
        // Posting through getHandler() defers the send until the handler runs it, after this
        // callback has returned.
        getHandler().post(() -> BroadcastUtil.sendBroadcast(intent));
    }

    // chart fetch latest
    // --------------------------------------------------

    public static void loadNewChartFutureData(IBContract contract, ChartPeriod period, boolean fullLoad, ChartDataContainer.ChartDataType type, Event broadcastFetch, Event broadcast) {
        // Needs both a cached trading time and a known zone. If either is missing, it calls
        // loadTradingTime and, once that future completes without an exception, calls itself again
        // with the same arguments.
        TradingTime tradingTime = cache.get(contract.getKey());
        boolean isKLineReq = ChartPeriod.isKLine(period);
        if (tradingTime != null && !TextUtils.isEmpty(FutureQuoteModel.getZoneId(contract))) {
            // The zone id is copied onto the trading time and the contract, so the parsers and the
            // container see the exchange's zone.
            tradingTime.setZoneId(getZoneId(contract));
            contract.setFutureZone(getZoneId(contract));
            // A full load uses -1; otherwise the container's end time is used. isFull follows
            // lastTime rather than fullLoad, so any end time of -1 makes both the request and the
            // storage full.
            long lastTime = fullLoad ? -1L : ChartDataContainer.getContainer(type).getEndTime(contract, period);
            boolean isFull = lastTime == -1L;

            String api;
            JSONObject params;

            // Picks one of four endpoints: full K-line, full time chart, K-line after lastTime, or
            // time chart after lastTime.
            if (lastTime == -1) {
                if (isKLineReq) {
                    params = FutureApi.makeKLineApi(contract, period, 0, GarviDexProvider.getInstance().getMaMaxIndexParam());
                    api = FutureApi.API_CHART_FUTURE_CANDLE;
                } else {
                    params = FutureApi.makeRealTimeApi(contract);
                    api = FutureApi.API_CHART_FUTURE_TIME;
                }
            } else {
                if (isKLineReq) {
                    params = FutureApi.makeKLineLatestApi(contract, period, lastTime);
                    api = FutureApi.API_CHART_FUTURE_CANDLE_LASTEST;
                } else {
                    params = FutureApi.makeRealTimeLatestApi(contract, lastTime);
                    api = FutureApi.API_CHART_FUTURE_TIME_LASTEST;
                }
            }
            requestData(period, broadcastFetch, broadcast, contract, isFull, isKLineReq, type, api, params, lastTime);

        } else {
            loadTradingTime(contract).whenComplete((v, t) -> {
                if (t == null) {
                    loadNewChartFutureData(contract, period, fullLoad, type, broadcastFetch, broadcast);
                }
            });
        }
    }

    // position chart
    // --------------------------------------------------

    public static void loadFuturePositionChartData(IBContract contract, Event event) {
        // Uses the candle endpoint with position parameters. Failures, including parse exceptions,
        // send no broadcast. Without a futures contract the multiplier defaults to 1.
        JSONObject params = FutureApi.makePositionKLineApi(contract);
        HttpConnect.getInstance().postJson(FutureApi.API_CHART_FUTURE_CANDLE, params, (isAccess, error, code) -> {
            Response response = Responses.parse(isAccess, code, error);
            if (response.success) {
                try {
                    double multiplier = contract.getFutureContract() != null ? contract.getFutureContract().getDisplayMultiplier() : 1;
                    List<CandleFutureEntry> entries = parseKLineData(response.data, multiplier);
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true, GsonHelper.toJson(entries)));
                } catch (Exception e) {
                    L.exception(e);
                }
            }
        });
    }

    // load contracts by symbols
    public static void loadHoldingFutureContract(List<String> symbolList, Event event) {
        // An empty or null list sends neither a request nor a broadcast.
        if (CollectionUtil.isEmpty(symbolList)) {
            return;
        }
        JSONObject params = FutureApi.makeFutureContractsParams(symbolList);
        HttpConnect.getInstance().postJson(FutureApi.API_FUTURE_CONTRACT_LIST, params, (isAccess, error, code) -> {
            Response response = Responses.parse(isAccess, code, error);
            // The payload starts as the parse message. It becomes the data array's JSON only when
            // the response succeeded and carries an array.
            String json = response.msg;
            if (response.success) {
                JSONArray dataArray = response.data.optJSONArray("data");
                if (dataArray != null) {
                    json = dataArray.toString();
                }
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success, json));
        });
    }

    // REQUEST_DATA
    public static void requestData(ChartPeriod period, Event broadcastFetch, Event broadcast,
                                   IBContract contract, boolean fullLoad, boolean isKLineReq,
                                   ChartDataContainer.ChartDataType type, String api, JSONObject params, long lastTime) {
        // Parses a chart response, stores it in the container chosen by type, then posts the chart
        // broadcast. K-line data is stored as full or appended according to fullLoad. Time data
        // also needs the cached trading time for its session slots and slot count.
        HttpConnect.getInstance().postJson(api, params, (isAccess, error, code) -> {
            Response response = Responses.parse(isAccess, code, error);

            boolean success = false;
            if (response.success) {
                try {
                    double multiplier = contract.getFutureContract() != null ? contract.getFutureContract().getDisplayMultiplier() : 1;
                    ChartDataContainer container = ChartDataContainer.getContainer(type);
                    if (isKLineReq) {
                        List<CandleFutureEntry> entries = parseKLineData(response.data, multiplier);
                        container.newCandleChartData(contract, period, Right.DEFAULT, entries, fullLoad);
                        success = true;
                    } else {
                        TradingTime tradingTime = cache.get(contract.getKey());
                        List<TimeEntry> entries;
                        // A lastTime below 0 marks a full time-chart load, which lays dots onto
                        // trading-session slots. Otherwise only the returned dots are converted.
                        if (lastTime < 0) {
                            entries = parseRealTimeData(contract, response.data, period, fullLoad, tradingTime, multiplier);
                        } else {
                            entries = parseRealTimeDataPart(response.data, period, multiplier);
                        }
                        JSONObject chartData = response.data.getJSONObject("data");
                        // Prices arrive as integers scaled by 10 to the power priceOffset. With
                        // preClose 12345, priceOffset 2 and multiplier 1 this gives 123.45.
                        // optDouble gives NaN when preClose is absent, and NaN survives the
                        // arithmetic.
                        double preClosePrice = chartData.optDouble("preClose") / Math.pow(10, chartData.optInt("priceOffset")) * multiplier;
                        // A NaN previous close falls back to the first entry's price.
                        if (Double.isNaN(preClosePrice) && !CollectionUtil.isEmpty(entries)) {
                            preClosePrice = entries.get(0).getPrice();
                        }
                        // tradingTime is read from the cache without a null check. If it is
                        // absent, this throws, the exception is logged and success stays false.
                        int availableTimeCount = tradingTime.getMinutesCount();
                        HourMinOpenCloseStatus chartStatus = new HourMinOpenCloseStatus();
                        chartStatus.setDuringMarket(tradingTime.getCurrentTradingTime());
                        container.newFutureChartData(contract, period, entries, preClosePrice, fullLoad, availableTimeCount, chartStatus, tradingTime.getZoneId(), contract.getVolume());
                        if (entries.size() > 0) {
                            success = true;
                        }
                    }
                } catch (Exception e) {
                    L.exception(e);
                }
            }

            // Incremental loads report success even when nothing new arrived or parsing failed, so
            // listeners get an append signal instead of a failure. Only full loads can report
            // failure.
            if (!fullLoad && !success) {
                success = true;
            }

            // Copied into a final local because the posted lambda may capture only effectively
            // final variables.
            boolean finalSuccess = success;
            getHandler().post(() -> sendLoadNewChartDataBroadcast(broadcast, finalSuccess, fullLoad, contract, period));
        });
    }

    // parse real data
    // --------------------------------------------------

    private static List<TimeEntry> parseRealTimeData(IBContract contract, JSONObject response, ChartPeriod period, boolean fullLoad, TradingTime tradingTime, double multiplier) throws JSONException {

        // Builds full-day time entries only for FUThourMinute; any other period returns an empty
        // list. The previous close is scaled the same way as in requestData.
        List<TimeEntry> entries = new LinkedList<>();

        JSONObject data = response.getJSONObject("data");
        JSONArray items = data.optJSONArray("items");
        int priceO = data.optInt("priceOffset");
        int avgO = data.optInt("avgPriceOffset");
        double prePrice = data.optDouble("preClose");
        prePrice = prePrice / Math.pow(10, priceO);
        prePrice = prePrice * multiplier;
        if (period == ChartPeriod.FUThourMinute) {
            List<RealTimeDot> dots = parseRealTimeDot(items, priceO, avgO, multiplier);

            // handle real time
            // --------------------------------------------------

            parseOneDayRealTime(contract, period, prePrice, dots, entries, 0, fullLoad, false, tradingTime);
            return entries;
        }
        return entries;
    }

    /**
     * Converts only the dots returned by an incremental request, without laying them onto session
     * slots. Example: a previous close of 100 and dots priced 0 then 101 give entries at 100,
     * marked rising since it equals the close, and at 101, marked rising.
     */
    private static List<TimeEntry> parseRealTimeDataPart(JSONObject response, ChartPeriod period, double multiplier) throws JSONException {

        List<TimeEntry> entries = new LinkedList<>();

        JSONObject data = response.getJSONObject("data");
        JSONArray items = data.optJSONArray("items");
        double prePrice = data.optDouble("preClose");
        int priceO = data.optInt("priceOffset");
        int avgO = data.optInt("avgPriceOffset");
        prePrice = prePrice / Math.pow(10, priceO);
        prePrice = prePrice * multiplier;
        double avgPrice = prePrice, price = prePrice, lastAvgPrice = prePrice;

        if (period == ChartPeriod.FUThourMinute) {
            List<RealTimeDot> dots = parseRealTimeDot(items, priceO, avgO, multiplier);

            // handle real time
            // --------------------------------------------------

            for (int i = 0; i < dots.size(); i++) {
                RealTimeDot dot = dots.get(i);
                long time = dot.getTime();
                double volume = dot.getVolume();
                price = dot.getPrice();
                avgPrice = dot.getAvgPrice();
                // A zero price counts as missing and repeats the previous price. The running
                // prePrice then serves as the comparison for the next dot.
                if (price == 0) {
                    price = prePrice;
                }
                // A zero average repeats the last known average, starting from the previous close.
                if (avgPrice == 0) {
                    avgPrice = lastAvgPrice;
                }
                entries.add(new TimeEntry(i, time, volume, price, avgPrice, price >= prePrice));
                prePrice = price;
                lastAvgPrice = avgPrice;
            }
        }
        return entries;
    }

    /**
     * Lays dots onto one-minute slots, starting at the first session start and running for
     * tradingTime.getMinutesCount() slots, jumping over gaps between sessions. Matching entries
     * are appended to currentEntries. It returns the last slot price, or 0 when there are no dots
     * or no sessions.
     */
    private static double parseOneDayRealTime(IBContract contract, ChartPeriod period,
                                              double prePrice, List<RealTimeDot> oneDayDots, List<TimeEntry> currentEntries, final int dotIndexOffset, boolean fullLoad, boolean forceFill, TradingTime tradingTime) throws NullPointerException {

        long current = BaseQuoteTime.serverTime;
        int size = oneDayDots.size();
        if (size == 0) {
            return 0;
        }

        // The reversal happens in place, so the caller's list is changed. After it, from is the
        // first element's time and end the last element's.
        Collections.reverse(oneDayDots);
        long from = oneDayDots.get(0).getTime();
        List<List<Long>> longList = tradingTime.getCurrentTradingTime();
        if (CollectionUtil.isEmpty(longList)) {
            return 0;
        }
        // end of each trading session -> start of the next one
        Map<Long, Long> timeStamp = new HashMap<>();
        // Maps each session's end to the next session's start. Sessions [s1,e1] and [s2,e2] give
        // the single pair e1 to s2; the last session has no entry.
        for (int i = 0; i < longList.size() - 1; i++) {
            timeStamp.put(longList.get(i).get(1), longList.get(i + 1).get(0));
        }

        long start = longList.get(0).get(0);
        long end = oneDayDots.get(size - 1).getTime();
        // If the first session starts after the last dot, the slots start at the first dot instead
        // and end at the last one.
        if (!oneDayDots.isEmpty() && start > oneDayDots.get(oneDayDots.size() - 1).getTime()) {
            start = oneDayDots.get(0).getTime();
            end = oneDayDots.get(oneDayDots.size() - 1).getTime();
        }
        int chartPointCount = tradingTime.getMinutesCount();
        QuoteModel.TimeEntryFix<TimeEntry> fix;
        fix = new QuoteModel.TimeEntryFix<>(end, from, 1);

        long dotTime;
        double volume, price, avgPrice, lastPrice = prePrice, lastAvgPrice = prePrice;

        for (int i = 0; i < oneDayDots.size(); i++) {
            RealTimeDot dot = oneDayDots.get(i);
            dotTime = dot.getTime();
            volume = dot.getVolume();
            price = dot.getPrice();
            avgPrice = dot.getAvgPrice();
            // A zero price repeats the previous price. A zero average keeps the last non-zero
            // average, which starts as the previous close.
            if (price == 0) {
                price = lastPrice;
            }
            if (avgPrice != 0) {
                lastAvgPrice = avgPrice;
            }
            TimeEntry entry = new TimeEntry(dotIndexOffset + i, dotTime, volume, price, lastAvgPrice, price >= lastPrice);
            if (period == ChartPeriod.FUThourMinute) {
                fix.put(dotTime, entry);
            } else {
                fix.put(dotTime + 0 * 60000L, entry);
            }
            lastPrice = price;
        }

        price = prePrice;
        avgPrice = prePrice;

        // One pass per minute slot. A slot with a dot takes that entry and re-indexes it to the
        // slot. An empty slot before the last dot gets a fake entry that carries forward the last
        // price and average, but only on full loads.
        for (int hour = 0; hour < chartPointCount; hour++) {
            long time = start + hour * 60000L + 0 * 60000L;
            TimeEntry timeEntry = fix.get(time);
            if (timeEntry != null) {
                timeEntry.setXIndex(dotIndexOffset + hour);
                price = timeEntry.price;
                avgPrice = timeEntry.avgPrice;
                currentEntries.add(timeEntry);
            } else if (fullLoad && (forceFill || time < end)) {
                currentEntries.add(TimeEntry.fake(dotIndexOffset + hour, time, price, avgPrice));
            }
            // On reaching a session end, start moves forward by the gap, so later slots fall in
            // the next session. Example: a session ending at 11:30 with the next starting at 13:30
            // moves start by two hours, and the next slot time is 13:31.
            if (timeStamp.get(time) != null) {
                start += timeStamp.get(time) - time;
            }
        }
        return price;
    }

    /**
     * Reverses the dots in place and appends one entry per dot, using the same zero-price and
     * zero-average rules, without slot alignment or fake entries. It returns the previous close it
     * was given, or 0 when there are no dots.
     */
    private static double parseOneDayRealTime(double prePrice, List<RealTimeDot> oneDayDots, List<TimeEntry> currentEntries, final int dotIndexOffset) throws NullPointerException {

        int size = oneDayDots.size();
        if (size == 0) {
            return 0;
        }

        Collections.reverse(oneDayDots);
        long dotTime;
        double volume, price, avgPrice, lastPrice = prePrice, lastAvgPrice = prePrice;

        for (int i = 0; i < oneDayDots.size(); i++) {
            RealTimeDot dot = oneDayDots.get(i);
            dotTime = dot.getTime();
            volume = dot.getVolume();
            price = dot.getPrice();
            avgPrice = dot.getAvgPrice();
            if (price == 0) {
                price = lastPrice;
            }
            if (avgPrice != 0) {
                lastAvgPrice = avgPrice;
            }
            TimeEntry entry = new TimeEntry(dotIndexOffset + i, dotTime, volume, price, lastAvgPrice, price >= lastPrice);
            currentEntries.add(entry);
            lastPrice = price;
        }
        return prePrice;
    }

    /**
     * Converts each raw future dot to a RealTimeDot, using the price offset, the average-price
     * offset and the multiplier.
     */
    private static List<RealTimeDot> parseRealTimeDot(JSONArray data, int priceO, int avgO, double multiplier) {
        return StreamSupport
                .stream(RealTimeDotFuture.listFromString(data))
                .map(dotFuture -> dotFuture.toRealTimeDot(priceO, avgO, multiplier))
                .collect(Collectors.toList());
    }

    /**
     * The payload is null. Receivers get the contract and period from the extras and read the data
     * from the container, and a full or append marker tells them which kind of load happened.
     */
    private static void sendLoadNewChartDataBroadcast(Event broadcast, boolean success, boolean fullLoad, IBContract contract, ChartPeriod period) {
        final Intent intent = IntentUtil.makeIntent(broadcast, success, null);
        fillChartInfo(intent, contract, period);
        IntentUtil.addExtraString(intent, fullLoad ? "full_chart_data" : "append_chart_data");
        BroadcastUtil.sendBroadcast(intent);
    }

    private static void fillChartInfo(Intent intent, IBContract contract, ChartPeriod period) {
        intent.putExtra("contract", IBContract.toString(contract));
        intent.putExtra("period_type", period);
    }

    /**
     * Entries are not written into the intent; this only delegates to the three-argument version.
     */
    private static void fillChartInfo(Intent intent, IBContract contract, ChartPeriod period, List<CandleFutureEntry> entries) {
        fillChartInfo(intent, contract, period);
    }

    /**
     * Reads items from last to first, so entries come out in reverse JSON order while each keeps
     * its JSON position as its index. Prices are fixed-point: with priceOffset 2 and multiplier 1,
     * an open of 123456 becomes 1234.56.
     */
    private static List<CandleFutureEntry> parseKLineData(JSONObject response, double multiplier) throws JSONException, NullPointerException {
        List<CandleFutureEntry> entries = new LinkedList<>();
        JSONObject object = response.getJSONObject("data");
        String type = object.optString("period");
        int priceOffset = object.optInt("priceOffset");
        long aLong;
        double divide = Math.pow(10, priceOffset);

        JSONArray items = object.getJSONArray("items");
        int size = items.length();

        for (int i = 0; i < size; i++) {
            int index = size - i - 1;

            JSONObject item = items.getJSONObject(index);
            long time = item.optLong("time");
            long volume = item.optLong("volume");
            double open = item.optLong("open") / divide * multiplier;
            double close = item.optLong("close") / divide * multiplier;
            double high = item.optLong("high") / divide * multiplier;
            double low = item.optLong("low") / divide * multiplier;
            double preClosePrice = item.optLong("settlement") / divide * multiplier;

            // A high below the low is raised to the low. Open and close are then passed through
            // QuoteModel.limitRange with that high and low.
            if (high < low) {
                high = low;
            }

            open = QuoteModel.limitRange(open, high, low);
            close = QuoteModel.limitRange(close, high, low);

            // The last item processed is JSON index 0. For week and month periods, its time is
            // replaced by its lastTime, formatted with TimeUtil.toDate and parsed back with the
            // date pattern.
            if (i == size - 1 && ("week".equals(type) || "month".equals(type))) {
                aLong = item.optLong("lastTime");
                time = TimeUtil.fromString(TimeUtil.toDate(aLong), TimeUtil.CURRENT_PATTERN_DATE);
            }

            entries.add(new CandleFutureEntry(index, time, open, close, high, low, volume, preClosePrice));
        }
        return entries;
    }

    // price
    // --------------------------------------------------

    public static void getFutureMarketPrice(Event event, List<String> symbols) {
        // An empty or null list sends no request and no broadcast. Success needs a non-empty items
        // array, which is forwarded as raw JSON.
        if (CollectionUtil.isEmpty(symbols)) {
            return;
        }
        JSONObject params = FutureApi.makeFutureMarketPriceBriefParams2(symbols);
        HttpConnect.getInstance().postJson(FutureApi.API_FUTURE_MARKET_PRICE, params, (isAccess, error, code) -> {

            String json = IntentUtil.getErrorMsg();
            boolean success = false;
            try {
                if (!TextUtils.isEmpty(error)) {
                    JSONObject object = new JSONObject(error);
                    JSONObject dataObj = object.optJSONObject("data");
                    if (dataObj != null) {
                        JSONArray array = dataObj.optJSONArray("items");
                        if (array != null && array.length() > 0) {
                            success = true;
                            json = array.toString();
                        }
                    }
                }
            } catch (Exception ignore) {}
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success, json));
        });
    }

    /**
     * Returns null when no tip has been stored for the contract key.
     */
    public static String referContractChanged(IBContract contract) {
        return mainRelativeTips.get(contract.getKey());
    }

    public static void loadFutureQuotes(List<String> contractSymbols, Event event) {
        // A tracking intent is sent through LocalBroadcastManager before the request, separately
        // from the result broadcast.
        LocalBroadcastManager.getInstance(getContext())
                .sendBroadcast(new Intent(LocalBroadcastMonitorTrackEvent.TRACK_LOAD_FUTURE_QUOTES));

        JSONObject params = FutureApi.makeFutureQuotesParams(contractSymbols);

        HttpConnect.getInstance().postJson(FutureApi.API_FUTURE_MARKET_PRICE_BRIEF, params, ((isAccess, error, code) -> {
            Response response = Responses.parse(isAccess, code, error);
            String json = response.msg;
            boolean success = response.success;
            if (response.success) {
                try {
                    JSONObject jsonObject = new JSONObject(error);
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    if (dataObj != null) {
                        JSONArray array = dataObj.optJSONArray("items");
                        if (array != null && array.length() > 0) {
                            success = true;
                            // Items are re-serialized through FutureQuote. If that list comes back
                            // empty, the payload stays the parse message.
                            ArrayList<FutureQuote> quotes = FutureQuote.listFromJson(array.toString());
                            if (!CollectionUtil.isEmpty(quotes)) {
                                json = GsonHelper.toJson(quotes);
                            }
                        }
                    }
                } catch (Exception e) {
                    L.exception(e);
                    // A parse exception replaces both the payload and the response message with
                    // the localized failure text.
                    json = response.msg = ResourceUtil.getString(R.string.common_failed_to_get_futures_quote);
                }
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success, json));
        }));

    }

    public static void loadFutureContract(IBContract contract, Event event) {
        JSONObject params = FutureApi.makeFutureContractItemParams(contract);
        HttpConnect.getInstance().postJson(FutureApi.API_FUTURE_CONTRACT_LIST, params, ((isAccess, error, code) -> {
            Response response = Responses.parse(isAccess, code, error);
            boolean success = response.success;
            if (success) {
                try {
                    // Parsed contracts are stored in FutureDataStorage and each one is passed to
                    // QuoteModel.addFutureContractByHttp, then the raw body becomes the payload.
                    // With no contracts, the payload stays the parse message and success keeps the
                    // parsed flag.
                    List<StockMarket> marketList = parseFutureContracts(error);
                    if (!CollectionUtil.isEmpty(marketList)) {
                        FutureDataStorage.Companion.getInstance().updateContracts(marketList);
                        for (StockMarket market : marketList) {
                            QuoteModel.addFutureContractByHttp(market.getFutureContract(), event);
                        }
                        response.msg = error;
                    }
                } catch (Exception e) {
                    response.msg = ResourceUtil.getString(R.string.common_failed_to_get_futures_quote);
                }
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success, response.msg));
        }));
    }

    public static void loadFutureQuoteDetail(IBContract contract, Event event) {
        JSONObject params = FutureApi.makeFutureMarketPriceDetailParams(contract);
        HttpConnect.getInstance().postJson(FutureApi.API_FUTURE_MARKET_PRICE, params, ((isAccess, error, code) -> {
            String json = IntentUtil.getErrorMsg();
            boolean success = false;
            try {
                if (!TextUtils.isEmpty(error)) {
                    JSONObject dataObj = new JSONObject(error).optJSONObject("data");
                    if (dataObj != null) {
                        // optJSONArray returns null when items is missing, so toString throws and
                        // the failure broadcast is sent.
                        ArrayList<FutureQuote> quotes = FutureQuote.listFromJson(dataObj.optJSONArray("items").toString());
                        if (!CollectionUtil.isEmpty(quotes)) {
                            success = true;
                            FutureDataStorage.Companion.getInstance().updateQuotes(quotes);
                            for (FutureQuote quote : quotes) {
                                QuoteModel.addFutureQuoteByHttp(quote, event);
                            }
                            // On success this returns without a broadcast from here. The quotes go
                            // to FutureDataStorage and then, one at a time with the event, to
                            // QuoteModel.addFutureQuoteByHttp.
                            return;
                        }
                    }
                }
            } catch (Exception ignore) {
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success, json));
        }));
    }

    /**
     * Returns null for a missing or empty data array and for any exception, which is why
     * loadFutureContract checks with CollectionUtil.isEmpty. Each contract is wrapped as a
     * StockMarket around a new IBContract.
     */
    public static List<StockMarket> parseFutureContracts(String data) {
        try {
            JSONArray dataArray = new JSONObject(data).optJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                return StreamSupport.stream(FutureContract.listFromJson(dataArray.toString()))
                        .map(contract -> new StockMarket(new IBContract(contract.toContract())))
                        .collect(Collectors.toList());
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

}
