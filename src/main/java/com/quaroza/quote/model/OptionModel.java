/*
 * Static loaders fetch option quotes, charts, option chains and Hong Kong warrant statistics over
 * HTTP, then pass the results to the app as broadcasts or as CompletableFutures. Chart loaders
 * choose a path by period and contract. K-line periods go to candle endpoints, intraday periods go
 * to a combined detail-and-minutes endpoint, and multi-leg contracts go to complex-chart requests.
 * Each parses the JSON, stores the points in the shared ChartDataContainer, then broadcasts
 * OPTION_DETAIL_CHART_DATA tagged with contract and period so receivers can filter with
 * isChartDataMatch. Parsed OptionDetail objects are kept in a lazily created concurrent map keyed
 * by contract key, which push updates and batch quote refreshes also write to. Chain loaders pick
 * a complex-strategy endpoint for US stocks and ETFs, or a single-option endpoint otherwise, and
 * turn the response rows into OptionChain lines keyed by formatted expiry strings.
 */
package com.quaroza.quote.model;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import base.stock.Contexts;
import base.stock.consts.Event;
import base.stock.data.ChartPeriod;
import base.stock.data.Region;
import base.stock.data.Right;
import base.stock.data.config.UriConfigs;
import base.stock.data.contract.Contract;
import base.stock.data.contract.OptRight;
import base.stock.data.contract.SecType;
import base.stock.tools.GsonHelper;
import base.stock.tools.L;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.network.HttpConnect;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaroza.common.ChartDataContainer;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.ComplexOptionChartItemsRequest;
import com.quaroza.kernel.data.ComplexOptionChartRequest;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.chart.CandleData;
import com.quaroza.kernel.data.chart.CandleEntry;
import com.quaroza.kernel.data.chart.CandleOptionEntry;
import com.quaroza.kernel.data.chart.TimeEntry;
import com.quaroza.kernel.data.quote.BaseQuoteTime;
import com.quaroza.kernel.data.quote.HourMinOpenCloseStatus;
import com.quaroza.kernel.data.quote.OptionChain;
import com.quaroza.kernel.data.quote.OptionChainIV;
import com.quaroza.kernel.data.quote.OptionChains;
import com.quaroza.kernel.data.quote.OptionDetail;
import com.quaroza.kernel.data.quote.StockDetail;
import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.kernel.network.Responses;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.quote.data.HkOptionRankList;
import com.quaroza.quote.data.OptionChainRequestBody;
import com.quaroza.quote.data.WarrantDistribution;
import com.quaroza.quote.data.WarrantOSBrief;
import com.quaroza.quote.data.WarrantOSHistory;
import com.quaroza.quote.data.WarrantOSRegions;
import com.quaroza.quote.data.WarrantOSStat;
import com.quaroza.quote.data.WarrantOSStocks;
import com.quaroza.quote.data.WarrantOsRatio;
import com.quaroza.quote.data.WarrantRegionsDetail;
import com.quaroza.quote.data.WarrantRelativeStocks;
import com.quaroza.quote.data.WarrantsChain;
import com.quaroza.quote.data.WarrantsFilterResult;
import com.quaroza.quote.data.WarrentOSAmount;
import com.quaroza.quote.data.WarrentRatio;
import com.quaroza.quote.network.OptionApi;
import com.quaroza.quote.network.WarrantsApi;
import com.quaroza.service.quote.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java8.util.concurrent.CompletableFuture;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Every member is static, so the class is used without instances; getHandler(), used below to post
 * broadcasts, is not declared here and comes from the Contexts superclass.
 */
public class OptionModel extends Contexts {

    /**
     * Entry point for the single-leg option detail screen; both branches end in an
     * OPTION_DETAIL_CHART_DATA broadcast, and the detail itself is reported under
     * OPTION_DETAIL_FUNDAMENTAL_DATA.
     */
    public static void loadDetailAndChart(IBContract contract, ChartPeriod periodInfo, boolean isContinue) {
        Event event = Event.OPTION_DETAIL_FUNDAMENTAL_DATA;
        // K-line periods need two separate requests, the brief detail and the candle series,
        // because the candle endpoint returns no quote; they run concurrently and their broadcasts
        // may arrive in either order.
        if (ChartPeriod.isKLine(periodInfo)) {
            loadOptionDetailData(contract, event);
            loadChartDataDayK(contract, periodInfo, isContinue);
            return;
        }
        // For intraday periods one detail request also carries the minute series and trading
        // sessions, so quote and chart come from a single response.
        loadOptionRealTimeAndDetail(event, contract, periodInfo, isContinue);
    }

    /**
     * 多腿期权：设置结构化成交合约key后加载图表
     */
    public static void loadDetailAndChartMLeg(IBContract contract, ChartPeriod periodInfo, boolean isContinue, boolean showMaxRange) {
        // The multi-leg path uses the same detail event name but only ever broadcasts it on
        // request failure inside loadOptionRealTimeMLeg.
        Event event = Event.OPTION_DETAIL_FUNDAMENTAL_DATA;
        // Only an OptionDetail carries the legs needed by toContractLegs(); any other contract
        // type makes the call a silent no-op with no broadcast.
        OptionDetail detail = contract instanceof OptionDetail ? (OptionDetail) contract : null;
        if (detail == null) {
            return;
        }
        //设置结构化成交合约key
        detail.setMlegFullKey(detail.getKey());
        // Must run after setMlegFullKey above, so that both chart paths see the detail with its
        // structured key already set.
        if (ChartPeriod.isKLine(periodInfo)) {
            loadChartKLineMLeg(contract, periodInfo, isContinue, event, detail, showMaxRange);
        } else {
            loadOptionRealTimeMLeg(event, detail, periodInfo, isContinue);
        }
    }

    /**
     * Builds a one-item complex chart request from the detail's legs and either merges the candles
     * into ChartDataContainer or, with showMaxRange, adds older history through
     * sendLoadHistoricalChartDataBroadcast; a failed response sends no broadcast at all.
     */
    private static void loadChartKLineMLeg(IBContract contract, ChartPeriod periodInfo, boolean isContinue, Event event, OptionDetail detail, boolean showMaxRange) {
        // -1 marks an absent bound; it stays -1 for continuation loads and for the fiveDays
        // period, and otherwise takes the container's end time for this contract and period.
        long endTime = -1;
        if (!isContinue) {
            if (periodInfo != ChartPeriod.fiveDays) {
                endTime = ChartDataContainer.getInstance().getEndTime(contract, periodInfo);
            }
        }

        long startTime = -1;
        // Loading the max range needs an existing candle series to anchor on; without one the
        // method returns before any request, so a caller must have completed a normal K-line load
        // first.
        if (showMaxRange) {
            CandleData candles = ChartDataContainer.getInstance().getCandleData(contract, periodInfo);
            if (candles == null) {
                return;
            }
            // The start of the cached series becomes the request's start time, so the server
            // returns candles older than what is already shown.
            startTime = candles.getStartTime();
            // 加载最大范围时不带 endTime
            endTime = -1;
        }

        ArrayList<ComplexOptionChartItemsRequest> items = new ArrayList<>();
        ComplexOptionChartItemsRequest request = new ComplexOptionChartItemsRequest(detail.toContractLegs(), 1, periodInfo.toString(), endTime, startTime);
        items.add(request);
        ComplexOptionChartRequest chartRequestBody = new ComplexOptionChartRequest(items);
        OptionModel2.Companion.getOptionChartDataMLeg(chartRequestBody)
                .whenComplete((stringResponse, throwable) -> {

                    boolean isHttpSuccess = throwable == null;
                    // parse response
                    base.stock.data.Response response = Responses.parse(isHttpSuccess, throwable, stringResponse != null && stringResponse.body() != null ? stringResponse.body().toString() : "");


                    boolean isSuccess = response.success;

                    if (isSuccess) {
                        boolean needUpdateUI = false;
                        if (showMaxRange) {
                            // broadcast and load max range
                            try {
                                // The multi-leg endpoint nests the series one level deeper than
                                // the single-leg one: data.items[0] holds the candle items array
                                // and the fields that parseFirstPreClose reads.
                                JSONObject data = response.data
                                        .getJSONObject("data")
                                        .getJSONArray("items")
                                        .getJSONObject(0);
                                List<CandleEntry> list = parseKLineData(data);
                                double preClose = QuoteModelKt.parseFirstPreClose(contract, data);
                                // History is written to the container and broadcast as
                                // STOCK_CHART_DATA_HISTORICAL; needUpdateUI stays false here, so
                                // the chart event below then succeeds only when isContinue is
                                // false.
                                sendLoadHistoricalChartDataBroadcast(true, contract, periodInfo, Right.DEFAULT, list, preClose);
                            } catch (Exception e) {
                                // Parse errors are only logged; the OPTION_DETAIL_CHART_DATA
                                // broadcast after this block still goes out, with success decided
                                // by isContinue alone.
                                L.exception(e);
                            }
                        } else {
                            try {
                                ChartDataContainer container = ChartDataContainer.getInstance();
                                JSONObject data = response.data
                                        .getJSONObject("data")
                                        .getJSONArray("items")
                                        .getJSONObject(0);
                                List<CandleEntry> list = parseKLineData(data);
                                double preClose = QuoteModelKt.parseFirstPreClose(contract, data);
                                // preClose is narrowed to float for the container; isContinue
                                // tells the container whether to merge with the existing series or
                                // start a new one.
                                container.newCandleChartData(contract, periodInfo, Right.DEFAULT, list, isContinue, (float) preClose);
                                needUpdateUI = true;
                            } catch (Exception e) {
                                L.exception(e);
                            }
                        }
                        // A first load reports success even when parsing failed, so the chart can
                        // leave its loading state; a continuation reports failure unless candles
                        // were actually added.
                        boolean isSuccessIntent = needUpdateUI || !isContinue;
                        Intent intent = IntentUtil.makeIntent(Event.OPTION_DETAIL_CHART_DATA, isSuccessIntent, null);
                        fillChartInfo(intent, contract, periodInfo);
                        // The broadcast is posted to the app handler after the container is
                        // updated, so receivers that read ChartDataContainer find the new candles.
                        KernelService.getAndroidService().getAppHandler().post(() -> BroadcastUtil.sendBroadcast(intent));
                    }
                });
    }

    /**
     * 加载实时推送数据 多腿期权
     */
    private static void loadOptionRealTimeMLeg(Event event, OptionDetail detail, ChartPeriod periodType, boolean isContinue) {
        // Requests the intraday series for the detail's legs and hands items[0] of the response to
        // loadChartDataMinHour, the same parser the single-leg path uses.
        ArrayList<ComplexOptionChartItemsRequest> items = new ArrayList<>();
        long startTime = -1L;
        // The same -1 value fills both time arguments, so the request carries neither a start nor
        // an end bound and returns the current session.
        ComplexOptionChartItemsRequest request = new ComplexOptionChartItemsRequest(detail.toContractLegs(), 1, periodType.toString(), startTime, startTime);
        items.add(request);

        ComplexOptionChartRequest chartRequestBody = new ComplexOptionChartRequest(items);

        OptionModel2.Companion.loadOptionRealTimeMLeg(chartRequestBody)
                .whenComplete((stringResponse, throwable) -> {

                    boolean isHttpSuccess = throwable == null;
                    // parse response
                    base.stock.data.Response response = Responses.parse(isHttpSuccess, throwable, stringResponse.body().toString());

                    boolean isSuccess = response.success;
                    if (isSuccess) {
                        try {
                            JSONObject data = response.data.optJSONObject("data");
                            JSONArray chartItems = data.optJSONArray("items");
                            JSONObject timeChartResult = chartItems.getJSONObject(0);
                            // The trading sessions come from the same items[0] object as the
                            // minutes, so the chart status and the series are derived from one
                            // payload.
                            loadChartDataMinHour(detail, periodType, timeChartResult, isContinue, parseOpenAndCloseTime(detail, timeChartResult));
                        } catch (JSONException e) {
                            // Only JSONException is caught here; the catch sends nothing, so a
                            // malformed success response leaves the chart without a broadcast.
                            L.exception(e);
                        }
                    } else {
                        // broadcast error up to app
                        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, isHttpSuccess, response.msg));
                        // A second, chart-level broadcast carries the same failure under
                        // OPTION_DETAIL_CHART_DATA, tagged with contract and period, so chart
                        // receivers filtering with isChartDataMatch also react.
                        Intent intent = IntentUtil.makeIntent(Event.OPTION_DETAIL_CHART_DATA, isHttpSuccess, response.msg);
                        intent.putExtra("contract", IBContract.toString(detail));
                        intent.putExtra("period_type", periodType);
                        BroadcastUtil.sendBroadcast(intent);
                    }
                });

    }

    /**
     * 加载实时推送数据
     */
    private static void loadOptionRealTimeAndDetail(Event event, final IBContract contract,
                                                    ChartPeriod periodInfo, boolean isContinue) {
        // The detail URL is chosen by symbol and region, while the query values come from
        // makeOptionDetailParams and are unpacked into typed arguments for the typed request
        // method.
        String url = OptionApi.getOptionDetailUrl(contract.getSymbol(), contract.getRegion());
        Map<String, Object> map = OptionApi.makeOptionDetailParams(contract);

        Object symbol = map.get("symbol");
        Object expiry = map.get("expiry");
        Object strike = map.get("strike");
        Object right = map.get("right");
        Object addInterestTarget = map.get("addInterestTarget");

        // Each map value is cast to the type the request expects; a value of another type would
        // throw ClassCastException before any request is made.
        UniversalQuoteModel.Companion.getOptionDetail(
                        url,
                        symbol == null ? null : (String) symbol,
                        expiry == null ? null : (Long) expiry,
                        strike == null ? null : (String) strike,
                        right == null ? null : (String) right,
                        addInterestTarget == null ? null : (Boolean) addInterestTarget
                ).whenComplete((stringResponse, throwable) -> {

            boolean isHttpSuccess = throwable == null;
            // The raw body text is kept because OptionDetail.fromJson parses the whole string,
            // while the chart parser below works on response.data.
            String respStr = stringResponse != null && stringResponse.body() != null ? stringResponse.body().toString() : "";
            // parse response
            base.stock.data.Response response = Responses.parse(isHttpSuccess, throwable, respStr);

            boolean isSuccess = response.success;
            if (isSuccess) {
                // A parsed detail is cached before broadcasting, so receivers that call
                // getOptionDetail with its key find it.
                OptionDetail detail = OptionDetail.fromJson(respStr, contract.getRegion());
                if (detail != null) {
                    addOptionDetail(detail);
                }
                // broadcast to app
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, isHttpSuccess
                        , OptionDetail.toJson(detail)));
                // Sessions and minutes are both read from response.data; a missing session list
                // becomes null and is passed through unchanged.
                List<List<Long>> openAndCloseTime = parseOpenAndCloseTime(contract, response.data);
                loadChartDataMinHour(contract, periodInfo, response.data, isContinue, openAndCloseTime);
            } else {
                // broadcast error up to app
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, isHttpSuccess, response.msg));
                Intent intent = IntentUtil.makeIntent(Event.OPTION_DETAIL_CHART_DATA, isHttpSuccess, response.msg);
                intent.putExtra("contract", IBContract.toString(contract));
                intent.putExtra("period_type", periodInfo);
                BroadcastUtil.sendBroadcast(intent);
            }
        });
    }

    // 美股交易时间支持单个或多个交易时间段
    private static List<List<Long>> parseOpenAndCloseTime(IBContract contract, JSONObject response) {
        // Returns null when openAndCloseTimeList is absent or fails to parse, since the catch
        // covers both; callers pass that null on to HourMinOpenCloseStatus and to the container.
        List<List<Long>> openAndCloseTime = null;
        try {
            JSONArray openAndCloseTimeList = response.getJSONArray("openAndCloseTimeList");
            openAndCloseTime = StockMarket.OpenAndCloseTime.fromJson(openAndCloseTimeList.toString());
        } catch (Exception e) {
            return null;
        }
        return openAndCloseTime;
    }


    /**
     * Loads the brief quote for one contract, caches it, and broadcasts the event with the detail
     * JSON plus the option key as extra string; on failure the content stays the server message.
     */
    public static void loadOptionDetailData(IBContract contract, Event event) {
        String url = OptionApi.getOptionBriefUrl(contract.getSymbol(), contract.getRegion());
        Map<String, Object> map = OptionApi.makeOptionDetailParams(contract);
        Object symbol = map.get("symbol");
        Object expiry = map.get("expiry");
        Object strike = map.get("strike");
        Object right = map.get("right");
        Object addInterestTarget = map.get("addInterestTarget");

        UniversalQuoteModel.Companion.getOptionDetailBrief(
                        url,
                        symbol == null ? null : (String) symbol,
                        expiry == null ? null : (Long) expiry,
                        strike == null ? null : (String) strike,
                        right == null ? null : (String) right,
                        addInterestTarget == null ? null : (Boolean) addInterestTarget
                )
                .whenComplete((stringResponse, throwable) -> {
                    boolean isHttpSuccess = throwable == null;
                    // This loader reads the body without a null check, unlike loadChartDataDayK.
                    String respStr = stringResponse.body().toString();
                    // parse response
                    base.stock.data.Response response = Responses.parse(isHttpSuccess, throwable, respStr);
                    boolean isSuccess = response.success;
                    String content = response.msg;
                    String optionKey = "";
                    if (isSuccess) {
                        // The region is applied again after parsing so the cached detail's key and
                        // formatting use the caller's region.
                        OptionDetail detail = OptionDetail.fromJson(respStr, contract.getRegion());
                        if (detail != null) {
                            detail.setRegion(contract.getRegion());
                            addOptionDetail(detail);
                            content = OptionDetail.toJson(detail);
                            optionKey = detail.getKey();
                        } else isSuccess = false;
                    }
                    Intent intent = IntentUtil.makeIntent(event, isSuccess, content);
                    // The key extra is an empty string on failure; receivers that match on the key
                    // will then ignore the broadcast.
                    IntentUtil.addExtraString(intent, optionKey);
                    BroadcastUtil.sendBroadcast(intent);
                });
    }

    //详情 url api根据表达式获取期权合约
    public static void loadUSStockAddiOptionDetail(final IBContract contract, double latestPrice, String expiry, final OptRight right, final String strike, final Event event) {
        // Without an underlying contract or an expiry no request is sent and nothing is broadcast.
        if (contract == null || TextUtils.isEmpty(expiry)) {
            return;
        }

        String url = OptionApi.getAddiOptionUrl(contract.getSymbol());
        // Params combine the underlying symbol, latest price, expiry, right and strike, and the
        // endpoint resolves them to one option contract.
        Map params = OptionApi.makeAddiOptionDetailParams(contract.getSymbol(), latestPrice, expiry, right, strike);
        HttpConnect.getInstance().getString(url, params, (isHttpSuccess, respStr, throwable) -> {
            base.stock.data.Response response = Responses.parse(isHttpSuccess, throwable, respStr);
            boolean isSuccess = response.success;
            String content = response.msg;
            // The server returns a data array plus a top-level symbol; only the first array
            // element is used.
            if (isSuccess && response.data != null && response.data.has("data")) {
                String symbol = response.data.optString("symbol");
                JSONArray jsonArray = response.data.optJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    // If the array is missing or empty, success stays true and the content remains
                    // the server message, so receivers must check the content rather than the flag
                    // alone.
                    OptionDetail detail = OptionDetail.fromJson(((JSONObject) jsonArray.opt(0)).toString(), contract.getRegion());
                    if (detail != null) {
                        detail.setRegion(contract.getRegion());
                        // The top-level symbol overrides whatever the element carried, so the
                        // detail refers to the contract the endpoint resolved.
                        detail.setSymbol(symbol);
                        content = OptionDetail.toJson(detail);
                    } else {
                        isSuccess = false;
                    }
                }
            }
            Intent intent = IntentUtil.makeIntent(event, isSuccess, content);
            // The server retCode travels as an int extra so receivers can tell apart the kinds of
            // failure.
            IntentUtil.addExtraInt(intent, response.retCode);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * Parses either a candle or a minute series from one JSON object, writes it to
     * ChartDataContainer and posts OPTION_DETAIL_CHART_DATA; a null data object skips parsing but
     * still broadcasts.
     */
    private static void loadChartDataMinHour(IBContract contract, ChartPeriod periodInfo,
                                             JSONObject data, boolean isContinue, List<List<Long>> openAndCloseTime) {
        boolean isKLine = ChartPeriod.isKLine(periodInfo);
        boolean hasData = false;
        if (data != null) {
            try {
                ChartDataContainer container = ChartDataContainer.getInstance();
                if (isKLine) {
                    List<CandleEntry> list = parseKLineData(data);
                    // The K-line branch calls the overload without preClose, unlike
                    // loadChartDataDayK, which passes the first preClose from the response.
                    container.newCandleChartData(contract, periodInfo, Right.DEFAULT, list, isContinue);
                    hasData = true;
                } else {
                    // parseTimeSharingData fills points only for the hourMinute period; any other
                    // intraday period yields an empty list, which makes hasData false.
                    List<TimeEntry> dataList = parseTimeSharingData(contract, data, periodInfo, isContinue, openAndCloseTime);
                    double preClose = data.optDouble("preClose");
                    double todayTradeVolume = data.optDouble("volume");
                    // optDouble returns NaN for a missing key; a response without preClose but
                    // with at least one point then uses open as the reference price, while an
                    // empty series keeps NaN.
                    if (Double.isNaN(preClose) && dataList.size() > 0) {
                        preClose = data.optDouble("open");
                    }
                    HourMinOpenCloseStatus status = new HourMinOpenCloseStatus();
                    // Sessions may be null, as parseOpenAndCloseTime returns null on a missing
                    // list; the status object receives that value as is.
                    status.setDuringMarket(openAndCloseTime);
                    // The contract time zone and the day's total volume go with the series so the
                    // container can place minutes on the session grid.
                    container.newTimeChartDataWithTradeTime(contract, periodInfo, dataList, preClose, isContinue, status, contract.getTimeZone(), todayTradeVolume);
                    hasData = dataList.size() > 0;
                }
            } catch (Exception e) {
                L.exception(e);
            }
        }
        // Same rule as the candle loaders: a first load always reports success, and a continuation
        // needs at least one parsed point to succeed.
        boolean isSuccess = hasData || !isContinue;
        // Posted to the handler supplied by Contexts so the broadcast is queued after the
        // container write on this thread.
        getHandler().post(() -> {
            Intent intent = IntentUtil.makeIntent(Event.OPTION_DETAIL_CHART_DATA, isSuccess, null);
            intent.putExtra("contract", IBContract.toString(contract));
            intent.putExtra("period_type", periodInfo);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * Loads the single-leg candle series for a K-line period, stores it in ChartDataContainer with
     * the first preClose and broadcasts OPTION_DETAIL_CHART_DATA; failures still broadcast, with
     * success equal to !isContinue.
     */
    public static void loadChartDataDayK(final IBContract contract,
                                         ChartPeriod periodInfo, boolean isContinue) {

        // api
        String url = OptionApi.makeOptionKLineApi(contract.getSymbol(), contract.getRegion());


        // Same bound rule as the multi-leg loader: -1 means no end time, and an end time from the
        // container is used only when isContinue is false and the period is not fiveDays.
        long endTime = -1;
        if (!isContinue) {
            if (periodInfo != ChartPeriod.fiveDays) {
                endTime = ChartDataContainer.getInstance().getEndTime(contract, periodInfo);
            }

        }
        // The third argument -1 fills beginTime, so this request is bounded at most by the end
        // time.
        Map<String, ?> params = OptionApi.makeOptionKLineParams(contract, endTime, -1L);

        Object symbol = params.get("symbol");
        Object expiry = params.get("expiry");
        Object strike = params.get("strike");
        Object right = params.get("right");
        Object beginTime = params.get("beginTime");
        Object endTimeParam = params.get("endTime");

        // A null period becomes a null period argument rather than throwing here.
        UniversalQuoteModel.Companion.getOptionChartData(url
                        , symbol == null ? null : (String) symbol
                        , expiry == null ? null : (Long) expiry
                        , strike == null ? null : (String) strike
                        , right == null ? null : (String) right
                        , periodInfo == null ? null : periodInfo.toString()
                        , beginTime == null ? null : (Long) beginTime
                        , endTimeParam == null ? null : (Long) endTimeParam)

                .whenComplete((stringResponse, throwable) -> {
                    boolean isHttpSuccess = throwable == null;

                    // parse response
                    base.stock.data.Response response = Responses.parse(isHttpSuccess, throwable, stringResponse != null && stringResponse.body() != null ? stringResponse.body().toString() : "");


                    boolean isSuccess = response.success;
                    boolean isOK = false;
                    if (isSuccess) {
                        try {
                            ChartDataContainer container = ChartDataContainer.getInstance();
                            List<CandleEntry> list = parseKLineData(response.data);
                            double preClose = QuoteModelKt.parseFirstPreClose(contract, response.data);

                            // Candles and preClose are written together so the chart can draw the
                            // change against the previous close from the first bar.
                            container.newCandleChartData(contract, periodInfo, Right.DEFAULT, list, isContinue, (float) preClose);
                            isOK = true;
                        } catch (Exception e) {
                            L.exception(e);
                        }
                    }
                    // Example: a continuation whose response fails leaves isOK false, so the
                    // intent reports failure; a first load with the same failure still reports
                    // success.
                    boolean isSuccessIntent = isOK || !isContinue;
                    Intent intent = IntentUtil.makeIntent(Event.OPTION_DETAIL_CHART_DATA, isSuccessIntent, null);
                    fillChartInfo(intent, contract, periodInfo);
                    KernelService.getAndroidService().getAppHandler().post(() -> BroadcastUtil.sendBroadcast(intent));
                });
    }


    /**
     * 加载最大数据
     */
    public static void loadHistoryChartData(final IBContract contract, ChartPeriod periodInfo) {

        // Fetches candles older than the cached series, using its start time as the request's end
        // time; it returns before any request when nothing is cached for this contract and period.
        String url = OptionApi.makeOptionKLineApi(contract.getSymbol(), contract.getRegion());
        ChartDataContainer container = ChartDataContainer.getInstance();
        CandleData candles = container.getCandleData(contract, periodInfo);
        if (candles == null) {
            return;
        }

        long endTime = candles.getStartTime();

        // The two-argument params overload is used here, and beginTime is sent as null below, so
        // the server decides how far back to go.
        Map<String, ?> params = OptionApi.makeOptionKLineParams(contract, endTime);
        Object symbol = params.get("symbol");
        Object expiry = params.get("expiry");
        Object strike = params.get("strike");
        Object right = params.get("right");
        Object endTimeParam = params.get("endTime");
        UniversalQuoteModel.Companion.getOptionChartData(url
                        , symbol == null ? null : (String) symbol
                        , expiry == null ? null : (Long) expiry
                        , strike == null ? null : (String) strike
                        , right == null ? null : (String) right
                        , periodInfo == null ? null : periodInfo.toString()
                        , null
                        , endTimeParam == null ? null : (Long) endTimeParam
                )
                .whenComplete((stringResponse, throwable) -> {
                    boolean isHttpSuccess = throwable == null;

                    // parse response
                    base.stock.data.Response response = Responses.parse(isHttpSuccess, throwable, stringResponse.body().toString());

                    // Only success is handled; a failed or unparsable history response is dropped
                    // without a broadcast, and the chart keeps its current range.
                    if (response.success) {
                        // broadcast and load max range
                        try {
                            List<CandleEntry> list = parseKLineData(response.data);
                            double preClose = QuoteModelKt.parseFirstPreClose(contract, response.data);
                            // isSuccess is passed as true because this call is reached only after
                            // the candles parsed without an exception.
                            sendLoadHistoricalChartDataBroadcast(true, contract, periodInfo, Right.DEFAULT, list, preClose);
                        } catch (Exception e) {
                            L.exception(e);
                        }
                    }
                });
    }


    /**
     * 发广播 重新设置历史数据
     */
    private static void sendLoadHistoricalChartDataBroadcast(boolean isSuccess, IBContract contract, ChartPeriod periodInfo, Right rightInfo, List<CandleEntry> kdata, double preClose) {
        // The historical event carries contract, period and right extras, so receivers can match
        // it against the series they show.
        final Intent intent = IntentUtil.makeIntent(Event.STOCK_CHART_DATA_HISTORICAL, isSuccess);
        fillChartInfo(intent, contract, periodInfo, rightInfo);
        ChartDataContainer container = ChartDataContainer.getInstance();
        // The container is updated before the broadcast is posted, so receivers reading it on the
        // handler thread already see the prepended candles.
        container.addHistoricalCandleChartData(contract, periodInfo, rightInfo, kdata, preClose);
        getHandler().post(() -> {
            BroadcastUtil.sendBroadcast(intent);
        });
    }


    /**
     * 设置标准广播值
     */
    private static void fillChartInfo(Intent intent, IBContract contract, ChartPeriod periodInfo,
                                      Right rightInfo) {
        // Adds right_type on top of the standard contract and period extras; it is used for the
        // historical candle broadcast.
        fillChartInfo(intent, contract, periodInfo);
        intent.putExtra("right_type", rightInfo);
    }

    /**
     * 设置标准广播值
     */
    public static void fillChartInfo(Intent intent, IBContract contract, ChartPeriod periodInfo) {
        // The contract is stored as its string form under contract and the period as a
        // Serializable under period_type; isChartDataMatch and getPeriodInfo read these exact
        // keys.
        intent.putExtra("contract", IBContract.toString(contract));
        intent.putExtra("period_type", periodInfo);
    }

    /**
     * 拼装日k数据
     */
    private static List<CandleEntry> parseKLineData(JSONObject params)
            throws JSONException, NullPointerException {

        // Turns items into CandleOptionEntry objects indexed from 0 in response order; a missing
        // items array throws JSONException, which callers catch and log.
        List<CandleEntry> dataList = new LinkedList<>();
        JSONArray items = params.getJSONArray("items");
        int size = items.length();
        long time;
        float open, close, high, low;
        long volume;
        float openInt;
        for (int i = 0; i < size; i++) {
            JSONObject each = items.getJSONObject(i);
            // optLong gives 0 and optDouble gives NaN for missing fields, so an absent price stays
            // NaN through the clamping below because every comparison with NaN is false.
            time = each.optLong("time");
            volume = each.optLong("volume");
            open = (float) each.optDouble("open");
            close = (float) each.optDouble("close");
            high = (float) each.optDouble("high");
            low = (float) each.optDouble("low");
            openInt = (float) each.optDouble("openInt");

            // Repairs inverted ranges before clamping: high 9 with low 10 becomes high 10, then an
            // open of 12 is clamped to 10 and a close of 8 to 10.
            if (high < low) high = low;
            open = limitRange(open, high, low);
            close = limitRange(close, high, low);

            // The loop index i becomes the x position, and openInt goes into the option-specific
            // entry alongside the usual OHLC and volume.
            CandleEntry entry = new CandleOptionEntry(i, time, open, close, high, low, volume, openInt);
            dataList.add(entry);
        }

        return dataList;
    }

    /**
     * 拼装分时数据
     */
    private static List<TimeEntry> parseTimeSharingData(
            IBContract contract, JSONObject params,
            ChartPeriod periodInfo, boolean isContinue,
            List<List<Long>> openAndCloseTime) throws JSONException, NullPointerException {
        // result
        LinkedList<TimeEntry> dataList = new LinkedList<>();
        // A missing minutes array throws JSONException, which the callers' catch blocks turn into
        // a logged error and an empty chart.
        JSONArray items = params.getJSONArray("minutes");

        // preClose
        double preClose = params.optDouble("preClose");

        // Only the one-day period is parsed; for any other period the method returns an empty
        // list.
        if (periodInfo == ChartPeriod.hourMinute) {
            // 当日实时
            double preClosePrice = preClose;
            int splitPosition = 0;
            // The minutes are converted to a list and laid out from split position 0, with
            // preClose as the reference price for up and down colouring.
            QuoteModel.parseOneDayRealTime(preClosePrice, QuoteModelKt.parseOneDayAsList(items), dataList, splitPosition);
        }
        return dataList;
    }


    /**
     * Loads the option analysis page for an underlying; the boolean flags select which sections
     * the server includes and expiryTime picks an expiry, and the result is broadcast raw under
     * the given event.
     */
    public static void loadOptionAnalysis(final Event event
            , final StockDetail stockDetail, boolean OI, boolean IV, boolean dayPrice
            , boolean hourPrice, boolean skewness, long expiryTime) {
        if (stockDetail == null) {
            return;
        }
        String symbol = stockDetail.getSymbol();
        // Hong Kong underlyings are queried by their option symbol rather than their stock symbol.
        if (stockDetail.isHk()) {
            symbol = stockDetail.getOptionSymbol();
        }
        Map param = OptionApi.getOptionAnalysisPageParam(symbol, expiryTime, OI, IV, dayPrice, hourPrice, skewness);
        HttpConnect.getInstance().getString(OptionApi.getApiOptionAnalysisUrl(stockDetail), param, (isSuccess, respStr, throwable) -> {

            base.stock.data.Response response = Responses.parse(isSuccess, throwable, respStr);
            // broadcast to app
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success
                    , response.msg));
        });
    }

    public static void loadOptionAnalysisPage(final StockDetail stockDetail) {
        // The full page asks for open interest, implied volatility, daily price and skewness
        // sections, leaves hourly price off and passes expiry 0.
        loadOptionAnalysis(Event.OPTION_DETAIL_ANALYSIS, stockDetail, true, true, true, false, true, 0L);
    }

    public static void loadOptionAnalysisSkewness(final StockDetail stockDetail, long expiryTime) {
        // The skewness view turns every section flag off and sends only the chosen expiry time,
        // under its own event so it does not overwrite the page data.
        loadOptionAnalysis(Event.OPTION_DETAIL_ANALYSIS_SKEWNESS, stockDetail, false, false, false, false, false, expiryTime);
    }

    /**
     * 拼装 单日分时数据
     *
     * @param startPrice       起始价格
     * @param params           数据
     * @param time             起始有效分时位置 一般开盘时为0，收盘为非零
     * @param isNeedFake       是否填充
     * @param includeAuction   是否填充至闭市
     * @return 最后一个点的价格
     */
    private static double parseDayTimeSharingData(IBContract contract, ChartPeriod periodInfo,
                                                  double startPrice, JSONArray params, List<TimeEntry> dataList,
                                                  int time, boolean isNeedFake,
                                                  boolean includeAuction, List<List<Long>> openAndCloseTime)
            throws JSONException, NullPointerException {

        // Builds a full-session minute series, returning the last price used, or 0 when the input
        // is empty. Each point is stored in a time-keyed map under several one-minute slots, then
        // the session is walked slot by slot, taking stored points and, if isNeedFake, adding fake
        // points at the last price.
        int oneDayCount = params.length();
        if (oneDayCount <= 0) {
            return 0d;
        }

        JSONObject firstObject = params.getJSONObject(0);
        long start = firstObject.getLong("time");

        JSONObject lastObject = params.getJSONObject(params.length() - 1);
        long end = lastObject.getLong("time");
        // The session open is derived from the first point's time and the contract region; the
        // slot walk below starts from it.
        long marketOpenTimeMillis = TimeUtil.getMarketOpenTimeMillis(start, contract.getRegion());
        L.v("time-trend start time", start);
        L.v("time-trend end time", end);
        L.v("market open time", marketOpenTimeMillis);

        Map<Long, TimeEntry> map = new LinkedHashMap<>();
        double preAvgPrice = startPrice;
        double preStockPrice = startPrice;
        long volume;
        double stockPrice;
        double avgPrice;
        TimeEntry entry;
        // startPrice seeds both carried values, so a leading zero price or average takes
        // startPrice until a real value appears.
        for (int i = 0; i < oneDayCount; i++) {
            // full data
            JSONObject each = params.getJSONObject(i);

            long timeInt = each.optLong("time");
            volume = each.optLong("volume");
            stockPrice = (float) each.optDouble("price");
            avgPrice = (float) each.optDouble("avgPrice");

            // A zero price reuses the previous price, and a zero average reuses the last nonzero
            // average, so gaps in the feed draw as flat lines.
            if (stockPrice == 0) {
                stockPrice = preStockPrice;
            }

            if (avgPrice != 0) {
                preAvgPrice = avgPrice;
            } else {
                avgPrice = preAvgPrice;
            }

            // TimeEntry as return unit
            entry = new TimeEntry(time + i, timeInt, volume, stockPrice, avgPrice, stockPrice >= preStockPrice);
            // For the one-day period the last three points cover fewer slots: with 10 points, i =
            // 7 fills 3 slots, i = 8 fills 2 and i = 9 fills only its own, so the series does not
            // run past the last real minute.
            if (periodInfo == ChartPeriod.hourMinute && i > oneDayCount - 4) { //如果是1日，则填充最后三个点
                map.put(timeInt, entry);
                int needFill = oneDayCount - i;
                for (int j = 0; j < needFill; j++) {
                    map.put(timeInt + (j * 60000L), entry);
                }
            } else {
                // Every other point claims its own minute and the next three; a later point with
                // an overlapping time overwrites those keys, so each slot maps to the newest point
                // that reaches it.
                map.put(timeInt, entry);
                map.put(timeInt + 60000L, entry);
                map.put(timeInt + 60000L * 2, entry);
                map.put(timeInt + 60000L * 3, entry);
            }

            // last price for next
            preStockPrice = stockPrice;
        }

        //组装完整数据
        int oneDayAllCount = QuoteModel.getOneDayCountInHourMin(contract, openAndCloseTime); //一整天交易时段分钟数
        // The slot step is 1 minute for the one-day chart and 4 minutes otherwise, so with
        // duration 4 slot i lies at open + 4i minutes and hits the points stored under those keys.
        int duration = periodInfo == ChartPeriod.hourMinute ? 1 : 4; // 一分or四分钟
        double fillAvgPrice = startPrice;
        for (int i = 0; i < oneDayAllCount; i++) {
            long curTime = marketOpenTimeMillis + ((i * duration) * 60000L);
            TimeEntry timeEntry = map.get(curTime);
            if (timeEntry != null) {
                // The x index is reset to its slot position, so a point's place on the chart
                // follows the session grid, not its order in the input.
                timeEntry.setXIndex(time + i);
                startPrice = timeEntry.price;
                fillAvgPrice = timeEntry.avgPrice;
                //添加数据
                dataList.add(timeEntry);
            } else if (isNeedFake && (includeAuction || curTime < end)) {
                // 填充
                dataList.add(TimeEntry.fake(time + i, curTime, startPrice, fillAvgPrice));
            }
        }

        return startPrice;
    }

    /**
     * Reads the period written by fillChartInfo; an intent without period_type gives null.
     */
    public static ChartPeriod getPeriodInfo(Intent intent) {
        return (ChartPeriod) intent.getSerializableExtra("period_type");
    }


    /**
     * 判断广播是否符合要求
     */
    public static boolean isChartDataMatch(Intent intent, final IBContract contract,
                                           ChartPeriod periodInfo) {

        // An unparsable or missing contract string rejects the intent outright.
        IBContract stk = IBContract.fromString(intent.getStringExtra("contract"));
        if (stk == null) {
            return false;
        }

        ChartPeriod periodType = OptionModel.getPeriodInfo(intent);
        // Period is compared by identity, which works because ChartPeriod values are compared with
        // == everywhere here; the contract matches on getKey().
        return contract.getKey().equals(stk.getKey()) && periodInfo == periodType;
    }


    /**
     *
     * @param symbol 标的字符串
     * @param pushEvent 推送的广播
     */
    public static void hasOption(String symbol, final Event pushEvent) {
        // Asks whether the symbol has listed options and broadcasts the answer as the success flag
        // of pushEvent.
        String url = OptionApi.getOptionExistUrl(symbol);
        HttpConnect.getInstance().getString(url, null, (isHttpSuccess, respStr, throwable) -> {
            base.stock.data.Response response = Responses.parse(isHttpSuccess, throwable, respStr);
            boolean isSuccess = response.success;
            boolean hasOption = false;
            String warningMsg = response.msg;
            if (isSuccess) {
                JSONObject jsonObject = response.data.optJSONObject("data");
                if (jsonObject != null) {
                    hasOption = jsonObject.optBoolean("has", false);
                }
            } else {
                // On a failed request the content becomes the shared generic error message and
                // hasOption stays false, so receivers cannot tell "no options" from a failed
                // request by the flag alone.
                warningMsg = IntentUtil.getErrorMsg();
            }
            // broadcast to app
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(pushEvent, hasOption, warningMsg));
        });
    }

    /**
     * An empty or null list returns before any request; the brief-list URL is always built for the
     * US region whatever the contracts' regions are.
     */
    public static void getOptionMarketPriceBrief(Event event, List<IBContract> contracts, String optionDate) {
        if (CollectionUtil.isEmpty(contracts)) return;
        JSONObject param = OptionApi.makeOptionBriefsParams(contracts, optionDate);
        HttpConnect.getInstance().postJson(OptionApi.getOptionBriefListUrl(Region.US), param, ((isHttpSuccess, respStr, throwable) -> {
            base.stock.data.Response response = Responses.parse(isHttpSuccess, throwable, respStr);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success, response.msg));
        }));
    }

    /**
     * Shared cache of the latest OptionDetail per contract key, written by the detail and quote
     * loaders and by push updates; it stays null until ensureOptionDetails first runs.
     */
    private static ConcurrentHashMap<String, OptionDetail> optionDetails;

    /**
     * An unknown key counts as not expired; otherwise the cached detail is checked against the
     * server time, not the device clock.
     */
    public static boolean isExpired(String key) {
        OptionDetail option = getOptionDetail(key);
        if (option != null) {
            return option.isExpired(BaseQuoteTime.getServerTime());
        }
        return false;
    }

    public static OptionDetail getOptionDetail(String key) {
        ensureOptionDetails();
        // An empty or null key returns null without touching the map, which rejects null keys.
        return TextUtils.isEmpty(key) ? null : optionDetails.get(key);
    }

    /**
     * A null detail is ignored; a later detail with the same key replaces the earlier one.
     */
    public static void addOptionDetail(OptionDetail detail) {
        if (detail == null) {
            return;
        }
        ensureOptionDetails();
        // The key must not be null, since ConcurrentHashMap throws NullPointerException for null
        // keys.
        String key = detail.getKey();
        optionDetails.put(key, detail);
    }

    private static void ensureOptionDetails() {
        // Creation is guarded by the class lock so concurrent first callers end up sharing one
        // map; reads and writes after that rely on the map's own thread safety.
        synchronized (OptionModel.class) {
            if (optionDetails == null) {
                optionDetails = new ConcurrentHashMap<>();
            }
        }
    }

    public static CompletableFuture<OptionChains> loadAllOptionChains(StockDetail stockDetail,
                                                                      boolean isPartial, double latestPrice,
                                                                      OptionChain.ExpiryWidth expiryWidthBean,
                                                                      String currentStrategy) {
        // NaN as price means no centre price is sent, so the server picks the default strike
        // window.
        return loadAllOptionChains(stockDetail, Double.NaN, isPartial, latestPrice, expiryWidthBean, currentStrategy);
    }

    public static CompletableFuture<OptionChains> loadAllOptionChains(StockDetail stockDetail, double price) {
        // This overload always uses the singleOption strategy, so US stocks never take the
        // complex-chain path through it.
        return loadAllOptionChains(stockDetail, price, false, 0.0, null, "singleOption");
    }

    /**
     * 加载 期权链
     */
    public static CompletableFuture<OptionChains>  loadAllOptionChains(StockDetail stockDetail, final double price,
                                                                      boolean isPartial, double latestPrice,
                                                                      OptionChain.ExpiryWidth expiryWidthBean,
                                                                      String currentStrategy) {

        // The future is completed with null on any failure or parse error. In the complex path,
        // the separate chain IV broadcasts still go out before the future completes.
        final CompletableFuture<OptionChains> optionChainsFuture = new CompletableFuture<>();
        boolean isEtf = stockDetail.isEtf();
        if (stockDetail.isUs()) {
            // The complex endpoint is used only for US stocks or ETFs, excluding the two index
            // symbols .DJI and .IXIC and the singleOption and custom strategies; currentStrategy
            // must be non-null here.
            if ((stockDetail.isStock() || isEtf) && !Objects.equals(stockDetail.getSymbol(), ".DJI")
                    && !Objects.equals(stockDetail.getSymbol(), ".IXIC")
                    && !currentStrategy.equals("singleOption")
                    && !currentStrategy.equals("custom")) {
                //加载复杂期权链
                OptionModel2.Companion.getOptionComplexChain(UriConfigs.encode(stockDetail.getSymbol().toUpperCase()),
                                currentStrategy,
                                expiryWidthBean == null ? null : expiryWidthBean.getWidth(),
                                expiryWidthBean == null ? null : expiryWidthBean.getPeriodTag(),
                                latestPrice,
                                stockDetail.getLatestPrice(),
                                isPartial,
                                "v2"
                        ).whenComplete((stringResponse, throwable) -> {
                            boolean isHttpSuccess = throwable == null;
                            String mBody = "";
                            if (stringResponse != null) {
                                // This branch checks the response for null but not its body.
                                mBody = stringResponse.body().toString();
                            }
                            base.stock.data.Response response = Responses.parse(isHttpSuccess, throwable, mBody);

                            if (response.success) {
                                OptionChains optionChains = new OptionChains(stockDetail.getSymbol());
                                optionChains.setCurrentStrategy(currentStrategy);
                                JSONObject jo;
                                try {
                                    jo = new JSONObject(mBody);
                                    optionChains.updateStrategieseWidthFromJson(mBody);
                                    // 期权链IV指标
                                    OptionChainIV chainIV = new OptionChainIV(jo.optDouble("percentile"), jo.optDouble("callPutRatio"), jo.optDouble("ivHisVRatio"), jo.optDouble("impliedVol30Days"));
                                    // The IV summary is broadcast as soon as the body parses, so
                                    // it can reach receivers before the chain future completes.
                                    Intent broadcastMessage = IntentUtil.makeIntent(Event.OPTION_CHAIN_IV, true, GsonHelper.toJson(chainIV));
                                    BroadcastUtil.sendBroadcast(broadcastMessage);

                                    // getString throws when expires is absent, which sends the
                                    // whole response into the catch that completes the future with
                                    // null.
                                    String allDates = jo.getString("expires");

                                    LinkedHashMap<String, String> dateMap = optionChains.getDates();
                                    if (!TextUtils.isEmpty(allDates)) {
                                        JsonArray array = GsonHelper.getAsJsonArray(allDates);
                                        // Each element of expires is itself an array of legs; the
                                        // leg dates are joined with '-' and each is marked with W
                                        // when weekly. A two-leg entry gives a key of the form
                                        // first-second, mapped to the symbol of the last leg.
                                        for (JsonElement element : array) {
                                            JsonArray expiries = GsonHelper.getAsJsonArray(element.toString());
                                            String dateStr = "";
                                            String curSymbol = stockDetail.getSymbol();
                                            for (int i = 0; i < expiries.size(); i++) {
                                                JsonElement expiryElement = expiries.get(i);
                                                long curExpiry = expiryElement.getAsJsonObject().get("expiry").getAsLong();
                                                curSymbol = expiryElement.getAsJsonObject().get("symbol").getAsString();
                                                if (!dateStr.isEmpty()) {
                                                    dateStr += "-";
                                                }
                                                dateStr += IBContract.expiryToString(curExpiry, stockDetail.getTimeZone());
                                                dateStr = appendWeekMark(dateStr, expiryElement);
                                            }
                                            dateMap.put(dateStr, curSymbol);
                                        }
                                    }
                                    // The complex endpoint names its preselected chain
                                    // defaultChain and gives its expiry as an array of legs, built
                                    // into the same joined key as the date map.
                                    JsonObject defaultChain = GsonHelper.getAsJsonObject(mBody, "defaultChain");
                                    if (defaultChain != null) {
                                        JsonArray expiry = GsonHelper.getAsJsonArray(defaultChain.toString(), "expiry");
                                        String expiryString = "";
                                        String symbol = "";
                                        if (expiry != null) {
                                            for (int i = 0; i < expiry.size(); i++) {
                                                JsonElement element = expiry.get(i);
                                                long currentExpiry = element.getAsJsonObject().get("expiry").getAsLong();
                                                symbol = element.getAsJsonObject().get("symbol").getAsString();
                                                if (!expiryString.isEmpty()) {
                                                    expiryString += "-";
                                                }
                                                expiryString += IBContract.expiryToString(currentExpiry, stockDetail.getTimeZone());
                                                expiryString = appendWeekMark(expiryString, element);
                                            }
                                        }
                                        JsonArray defaultChainData = defaultChain.getAsJsonArray("data");
                                        List<List<Long>> openAndCloseTime = parseOpenAndCloseTime(stockDetail, response.data);
                                        optionChains.setOpenAndCloseTime(openAndCloseTime);
                                        // The chain is parsed with the last leg's symbol;
                                        // contracts marked old in the data keep their own symbol
                                        // instead.
                                        OptionChain optionChain = parseComplexOptionChain(expiryString, defaultChainData, stockDetail.getRegion(), symbol);
                                        optionChain.preFormat();
                                        try {
                                            optionChain.updateStrikeWidthFromJson(mBody);
                                            optionChains.parseExpiryWidth(mBody);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        String indexOptionQuote = jo.optString("indiceQuote");
                                        StockDetail detail = StockDetail.fromString(indexOptionQuote);
                                        optionChains.setName(jo.optString("name"));
                                        optionChains.setIndexOptionQuote(detail);
                                        // The default chain is stored under the same joined key
                                        // used in the date map, and that key becomes the default
                                        // date.
                                        optionChains.put(expiryString, optionChain);
                                        optionChains.setDefaultDate(expiryString);
                                        optionChains.setChainIV(jo.optDouble("chainIV"));
                                    }
                                    // The future completes here, before chainIVs are attached
                                    // below, so chainIVs may not be set yet when a consumer first
                                    // reads the chains.
                                    optionChainsFuture.complete(optionChains);

                                    //广播通知 chain iv 选合约 同策略 不同到期日 指标
                                    HashMap<String, Double> chainIVs = new HashMap<>();
                                    try {
                                        JsonObject chainIVsJson = GsonHelper.getAsJsonObject(mBody, "chainIVs");
                                        for (Map.Entry<String, JsonElement> entry : chainIVsJson.entrySet()) {
                                            // Values are parsed from their JSON text; a missing
                                            // chainIVs object throws, which is caught so the chain
                                            // result is unaffected.
                                            chainIVs.put(entry.getKey(), NumberUtil.parseDouble(entry.getValue().toString()));
                                        }
                                        optionChains.setChainIVs(chainIVs);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("chainIVs", chainIVs);
                                    // The success flag of this event is false and its content is
                                    // the chain IV as text; the per-expiry map goes in the
                                    // chainIVs extra.
                                    Intent chainIVIntent = IntentUtil.makeIntent(Event.OPTION_CHAIN_DATE_CHAIN_IV, false, optionChains.getChainIV() + "");
                                    chainIVIntent.putExtras(bundle);
                                    // This broadcast is delayed through the app handler by 300
                                    // rather than sent at once, unlike the earlier IV summary.
                                    BroadcastUtil.delayBroadcast(KernelService.getAndroidService().getAppHandler(), chainIVIntent, 300L);

                                } catch (Exception e) {
                                    optionChainsFuture.complete(null);
                                }

                            } else {
                                optionChainsFuture.complete(null);
                            }
                        }
                );
                return optionChainsFuture;
            }
        }

        CompletableFuture<? extends Response<?>> chainStringResponse = null;

        if (stockDetail.isHk()) {
            // Hong Kong chains are requested by the underlying's option symbol taken from the
            // cached quote; with no cached quote the method returns null instead of a future, so
            // callers must check for null.
            StockDetail opQuote = QuoteModel.getStockDetail(stockDetail.getKey());
            if (opQuote == null) {
                return null;
            }
            String symbol = opQuote != null ? opQuote.getOptionSymbol() : "";
            // An invalid price sends both the price and the companion value 6 as null, leaving the
            // window to the server.
            chainStringResponse
                    = OptionModel2.Companion.getHKOptionChain(UriConfigs.encode(symbol.toUpperCase()),
                    true,
                    !NumberUtil.invalid(price) ? price : null,
                    !NumberUtil.invalid(price) ? 6 : null,
                    isPartial);
        } else {
            chainStringResponse
                    = OptionModel2.Companion.getOptionChain(UriConfigs.encode(stockDetail.getSymbol().toUpperCase()),
                    true,
                    !NumberUtil.invalid(price) ? price : null,
                    !NumberUtil.invalid(price) ? 6 : null ,
                    isPartial,
                    true,
                    "v2");
        }

        chainStringResponse
                .whenComplete((stringResponse, throwable) -> {
                    boolean isHttpSuccess = throwable == null;
                    String mBody = stringResponse != null && stringResponse.body() != null ? stringResponse.body().toString() : "";
                    // parse response
                    base.stock.data.Response response = Responses.parse(isHttpSuccess, throwable, mBody);
                    IntentUtil.getErrorMsg();
                    if (response.success) {
                        OptionChains optionChains = new OptionChains(stockDetail.getSymbol());
                        optionChains.setCurrentStrategy(currentStrategy);
                        JSONObject jo;
                        try {
                            jo = new JSONObject(mBody);
                            optionChains.updateStrategieseWidthFromJson(mBody);
                            // 期权链IV指标
                            OptionChainIV chainIV = new OptionChainIV(jo.optDouble("percentile"), jo.optDouble("callPutRatio"), jo.optDouble("ivHisVRatio"), jo.optDouble("impliedVol30Days"));

                            Intent broadcastMessage = IntentUtil.makeIntent(Event.OPTION_CHAIN_IV, true, GsonHelper.toJson(chainIV));
                            BroadcastUtil.sendBroadcast(broadcastMessage);

                            // Here expires is a flat array, one object per expiry, and each
                            // formatted date, with a W suffix for weekly expiries, maps to that
                            // expiry's symbol.
                            JsonArray allDates = GsonHelper.getAsJsonArray(mBody, "expires");
                            LinkedHashMap<String, String> dateMap = optionChains.getDates();
                            if (allDates != null) {
                                for (JsonElement element : allDates) {
                                    long currentExpiry = element.getAsJsonObject().get("expiry").getAsLong();
                                    String symbol = element.getAsJsonObject().get("symbol").getAsString();
                                    String exp = IBContract.expiryToString(currentExpiry, stockDetail.getTimeZone());
                                    exp = appendWeekMark(exp, element);
                                    dateMap.put(exp, symbol);
                                }
                            }
                            // The single endpoint names the preselected chain default, with one
                            // expiry object rather than an array of legs.
                            JsonObject defaultChain = GsonHelper.getAsJsonObject(mBody, "default");
                            if (defaultChain != null) {
                                JsonElement expiry = defaultChain.get("expiry");
                                long currentExpiry = expiry.getAsJsonObject().get("expiry").getAsLong();
                                JsonArray defaultChainData = defaultChain.getAsJsonArray("data");
                                String selectedSymbol = expiry.getAsJsonObject().get("symbol").getAsString();
                                String selectedExpiry = IBContract.expiryToString(currentExpiry, stockDetail.getTimeZone());
                                selectedExpiry = appendWeekMark(selectedExpiry, expiry);
                                List<List<Long>> openAndCloseTime = parseOpenAndCloseTime(stockDetail, response.data);
                                optionChains.setOpenAndCloseTime(openAndCloseTime);
                                // The row data is parsed with the default expiry's symbol and the
                                // stock region; the key keeps its W mark, while the contracts get
                                // the plain date.
                                OptionChain optionChain = parseSingleOptionChain(selectedExpiry, defaultChainData, stockDetail.getRegion(), selectedSymbol);
                                optionChain.preFormat();
                                try {
                                    optionChain.updateStrikeWidthFromJson(mBody);
                                    optionChains.parseExpiryWidth(mBody);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String indexOptionQuote = jo.optString("indiceQuote");
                                StockDetail detail = StockDetail.fromString(indexOptionQuote);
                                // latestTimestamp is required: getLong throws when it is missing
                                // and the future then completes with null.
                                long latestTimestamp = jo.getLong("latestTimestamp");
                                optionChains.setLatestTimestamp(latestTimestamp);
                                optionChains.setName(jo.optString("name"));
                                optionChains.setIndexOptionQuote(detail);
                                optionChains.put(selectedExpiry, optionChain);
                                optionChains.setDefaultDate(selectedExpiry);
                                optionChains.setChainIV(jo.optDouble("chainIV"));

                                // Unlike the complex path, this chain IV broadcast goes out
                                // immediately and without the per-expiry map.
                                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.OPTION_CHAIN_DATE_CHAIN_IV, false, optionChains.getChainIV() + ""));
                            }

                            optionChainsFuture.complete(optionChains);
                        } catch (Exception e) {
                            optionChainsFuture.complete(null);
                        }

                    } else {
                        // Every failure completes the future with null. The code pairs retCode
                        // 30001 with the no-option-data string in loadHKAllOptionChains.
                        if (response.retCode == 30001) {
                            ResourceUtil.getString(R.string.common_no_option_data);
                        }
                        optionChainsFuture.complete(null);

                    }
                });

        return optionChainsFuture;
    }

    /**
     * Adds W to the formatted date when the element's periodTag is week; the chain parsers strip
     * it again before setting contract expiries, so W only distinguishes weekly keys.
     */
    private static String appendWeekMark(String exp, JsonElement expiry) {
        if (expiry.getAsJsonObject().has("periodTag") && "week".equals(expiry.getAsJsonObject().get("periodTag").getAsString())) {
            return exp + "W";
        }
        return exp;
    }

    /**
     * Loads level-two quotes for one option; a null contract sends nothing. The data object is
     * stamped with the contract's option key as symbol so receivers can match it.
     */
    public static void loadOptionQuoteLv2Data(Event event, IBContract contract) {
        if (contract != null) {
            String url = OptionApi.getOptionQuoteLv2Url(contract.getSymbol(), contract.getRegion());
            Map params = OptionApi.makeOptionQuoteLv2Params(contract);
            HttpConnect.getInstance().getString(url, params, (isHttpSuccess, respStr, throwable) -> {
                base.stock.data.Response response = Responses.parse(isHttpSuccess, throwable, respStr);
                boolean isSuccess = response.success;
                String content = response.getMsg();
                // When data is missing the success flag is kept from the response and the content
                // stays the server message.
                if (response.success && response.getData() != null) {
                    JSONObject data = response.getData().optJSONObject("data");
                    if (data != null) {
                        try {
                            data.put("symbol", contract.getOptionKey());
                            content = data.toString();
                            isSuccess = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Intent intent = IntentUtil.makeIntent(event, isSuccess, content);
                IntentUtil.addExtraInt(intent, response.retCode);
                BroadcastUtil.sendBroadcast(intent);
            });
        }
    }

    /**
     * Broadcasts the outstanding-amount statistics only when the request succeeds and the parsed
     * object has items; any other outcome sends nothing.
     */
    public static void loadHKWarrantOSAmount(Event event) {
        UniversalQuoteModel.Companion.getHKWarrantStatAmount(Region.HK).whenComplete((stringResponse, throwable) -> {
            // The body is read without a null check, unlike loadHKWarrantIVS.
            base.stock.data.Response response = Responses.parse(throwable == null, throwable, stringResponse.body().toString());
            String content = response.getData() == null ? "" : response.getData().toString();
            if (response.success) {
                WarrentOSAmount amount = WarrentOSAmount.fromJson(content);
                if (amount != null && !CollectionUtil.isEmpty(amount.getItems())) {
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true, content));
                }
            }
        });
    }

    /**
     * Broadcasts the raw data only when the request succeeds and it parses; otherwise nothing is
     * sent.
     */
    public static void loadHKWarrantOSStocks(Event event) {
        UniversalQuoteModel.Companion.getHKWarrantStatStocks(Region.HK).whenComplete((stringResponse, throwable) -> {
            base.stock.data.Response response = Responses.parse(throwable == null, throwable, stringResponse.body().toString());
            String content = response.getData() == null ? "" : response.getData().toString();
            // The parsed object only validates the data; the broadcast carries the data text, not
            // the parsed value.
            if (response.success && WarrantOSStocks.fromJson(content) != null) {
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true, content));
            }
        });
    }

    /**
     * Same validate-then-forward pattern: success plus a parsable brief sends the data text,
     * anything else is silent.
     */
    public static void loadHKWarrantOSBrief(Event event) {
        UniversalQuoteModel.Companion.getHKWarrantStatBrief(Region.HK).whenComplete((stringResponse, throwable) -> {
            base.stock.data.Response response = Responses.parse(throwable == null, throwable, stringResponse.body().toString());
            String content = response.getData() == null ? "" : response.getData().toString();
            if (response.success && WarrantOSBrief.fromJson(content) != null) {
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true, content));
            }
        });
    }

    /**
     * Ranking list for Hong Kong options; a successful but empty list sends nothing, so receivers
     * keep their previous rows.
     */
    public static void loadHKOptionRanks(Event event, String rankType, String rankOrder) {
        Map params = OptionApi.makeHKOptionRankList(rankType, rankOrder);
        HttpConnect.getInstance().getString(OptionApi.API_OPTION_RANK_HK, params, (isHttpSuccess, respStr, throwable) -> {
            base.stock.data.Response response = Responses.parse(isHttpSuccess, throwable, respStr);
            String content = response.getData() == null ? "" : response.getData().toString();
            if (response.success) {
                HkOptionRankList rankList = HkOptionRankList.fromJson(content);
                if (rankList != null && !CollectionUtil.isEmpty(rankList.getItems())) {
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true, content));
                }
            }
        });
    }

    /**
     * Non-option contracts return without a request; options reuse the detail params to query
     * historical implied volatility, and only successful responses are broadcast.
     */
    public static void loadOptionHistoricalIV(Event event, IBContract contract) {
        if (!contract.isOption()) {
            return;
        }
        Map<String, Object> params = OptionApi.makeOptionDetailParams(contract);
        String url = OptionApi.getOptionIVUrl(contract);
        HttpConnect.getInstance().getString(url, params, (isHttpSuccess, respStr, throwable) -> {
            base.stock.data.Response response = Responses.parse(isHttpSuccess, throwable, respStr);
            String content = response.getData() == null ? "" : response.getData().toString();
            if (response.success) {
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true, content));
            }
        });
    }

    /**
     * Outstanding-stock statistics, forwarded only when the request succeeds and the data parses.
     */
    public static void loadHKWarrantOSStat(Event event) {
        UniversalQuoteModel.Companion.getHKWarrantStatOs(Region.HK).whenComplete((stringResponse, throwable) -> {
            base.stock.data.Response response = Responses.parse(throwable == null, throwable, stringResponse.body().toString());
            String content = response.getData() == null ? "" : response.getData().toString();
            if (response.success && WarrantOSStat.fromJson(content) != null) {
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true, content));
            }
        });
    }

    /**
     * Type 5 takes the reduced request below with type sent as 0; any other type sends every
     * filter, with page, size and state forwarded as given.
     */
    public static void loadWarrantByFilter(Event event, String symbol, int type, String issuer, String expireDate,
                                           String compare, int page, int size,
                                           String order, int state, String inOutPrice,
                                           String strikePriceMin, String strikePriceMax, String gearingMin, String gearingMax,
                                           String realGearingMin, String realGearingMax, String callPriceMin,
                                           String callPriceMax, String osMin, String osMax,
                                           String premiumMin, String premiumMax, String ivMin,
                                           String ivMax) {
        CompletableFuture<? extends Response<?>> filterResponse;
        // type 为 5 时只按标的和排序条件过滤
        if (type == 5) {
            // The encoded upper-case symbol and the raw symbol are both passed as the request
            // method takes them.
            filterResponse = UniversalQuoteModel.Companion.getHkWarrantFilter(Region.HK,
                    UriConfigs.encode(symbol.toUpperCase()), symbol, compare, order, 0,
                    null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null);
        } else {
            filterResponse = UniversalQuoteModel.Companion.getHkWarrantFilter(Region.HK,
                    UriConfigs.encode(symbol.toUpperCase()), symbol, compare, order, type,
                    issuer, expireDate, page, size, state, inOutPrice,
                    strikePriceMin, strikePriceMax, gearingMin, gearingMax, realGearingMin, realGearingMax, callPriceMin,
                    callPriceMax, osMin, osMax, premiumMin, premiumMax, ivMin, ivMax);
        }
        filterResponse.whenComplete((stringResponse, throwable) -> {
            base.stock.data.Response response = Responses.parse(throwable == null, throwable, stringResponse.body().toString());
            String content = response.getData() == null ? "" : response.getData().toString();
            if (response.success) {
                WarrantsFilterResult result = WarrantsFilterResult.fromJson(content);
                // A result counts only if its first topic exists; an empty topic list or a null
                // first topic sends nothing.
                if (result != null && !CollectionUtil.isEmpty(result.getTopics()) && result.getTopics().get(0) != null) {
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true, content));
                }
            }
        });
    }

    /**
     * The params map must contain a symbol entry, which builds the URL; a missing one throws
     * NullPointerException before any request.
     */
    public static void loadWarrantByFilter(Event event, Map<String, ?> params) {
        HttpConnect.getInstance()
                .getString(WarrantsApi.getWarrantsFilterUrl(params.get("symbol").toString()), params, (isHttpSuccess, respStr, throwable) -> {
            base.stock.data.Response response = Responses.parse(isHttpSuccess, throwable, respStr);
            String content = response.getData() == null ? "" : response.getData().toString();
            if (response.success) {
                WarrantsFilterResult result = WarrantsFilterResult.fromJson(content);
                if (result != null && !CollectionUtil.isEmpty(result.getTopics()) && result.getTopics().get(0) != null) {
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true, content));
                }
            }
        });
    }

    /**
     * Builds the same filter params that WarrantsApi uses, for callers that then pass them to the
     * map-based loadWarrantByFilter.
     */
    public static HashMap<String, Object> getWarFilterParamsMap(String symbol, int type, String issuer,
                                                                String expireDate, String compare,
                                                                int page, int size,
                                                                String order, int state,
                                                                String inOutPrice, String strikePriceMin,
                                                                String strikePriceMax, String gearingMin,
                                                                String gearingMax, String realGearingMin,
                                                                String realGearingMax, String callPriceMin,
                                                                String callPriceMax, String osMin,
                                                                String osMax, String premiumMin,
                                                                String premiumMax, String ivMin,
                                                                String ivMax) {
        return WarrantsApi.makeWarrantsFilterParams(symbol, type, issuer, expireDate, compare,
                page, size, order, state, inOutPrice, strikePriceMin,
                strikePriceMax, gearingMin, gearingMax, realGearingMin, realGearingMax, callPriceMin, callPriceMax, osMin,
                osMax, premiumMin, premiumMax, ivMin, ivMax);
    }

    public static void loadWarrantByFilter(Event event, String symbol, String compare, String order) {
        // Shortcut for the symbol-and-order-only filter: type 5 routes to the reduced request, so
        // the empty strings and zeros here are not sent.
        loadWarrantByFilter(event, symbol, 5, "", "", compare, 0, 0, order, 0, "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "");
    }

    public static void loadHKWarrantOSDetail(Event event, String symbol, boolean filterFlag, String firstRegion,
                                             String secondRegion) {
        // The region arguments are passed to the request method in second-then-first order.
        UniversalQuoteModel.Companion.getHKWarrantOsRegionDetail(Region.HK, UriConfigs.encode(symbol.toUpperCase()),
                filterFlag, secondRegion, firstRegion).whenComplete((stringResponse, throwable) -> {
            base.stock.data.Response response = Responses.parse(throwable == null, throwable, stringResponse.body().toString());
            String content = response.getData() == null ? "" : response.getData().toString();
            if (response.success) {
                WarrantRegionsDetail detail = WarrantRegionsDetail.fromJson(content);
                // A detail with an empty item list is treated as no data and not broadcast.
                if (detail != null && !CollectionUtil.isEmpty(detail.getItem())) {
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true, content));
                }
            }
        });
    }

    /**
     * Forwards the list of underlyings with outstanding warrants when the request succeeds and the
     * data parses.
     */
    public static void loadRelativeStocks(Event event) {
        UniversalQuoteModel.Companion.getHKWarrantOsUls(Region.HK).whenComplete((stringResponse, throwable) -> {
            base.stock.data.Response response = Responses.parse(throwable == null, throwable, stringResponse.body().toString());
            String content = response.getData() == null ? "" : response.getData().toString();
            if (response.success && WarrantRelativeStocks.fromJson(content) != null) {
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true, content));
            }
        });
    }

    /**
     * History is forwarded only when it has items; failures and empty histories are both silent.
     */
    public static void loadHKWarrantOSHistory(Event event, String symbol) {
        UniversalQuoteModel.Companion.getHKWarrantOsHistory(Region.HK, UriConfigs.encode(symbol.toUpperCase()))
                .whenComplete((stringResponse, throwable) -> {
            base.stock.data.Response response = Responses.parse(throwable == null, throwable, stringResponse.body().toString());
            String content = response.getData() == null ? "" : response.getData().toString();
            if (response.success) {
                WarrantOSHistory history = WarrantOSHistory.fromJson(content);
                if (history != null && !CollectionUtil.isEmpty(history.getItems())) {
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true, content));
                }
            }
        });
    }

    /**
     * The success flag comes from Responses.parse, but the content is the whole raw body, not
     * response.data, so receivers parse the envelope themselves.
     */
    public static void loadHKWarrantIVSDetail(Event event, String symbol, int count, String sortField, String sortOrder) {
        UniversalQuoteModel.Companion.getHKWarrantIvsDetails(Region.HK, symbol, count, sortField, sortOrder)
                .whenComplete((stringResponse, throwable) -> {
            boolean isHttpSuccess = throwable == null;
            String respStr = stringResponse.body().toString();
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, Responses.parse(isHttpSuccess, throwable, respStr).success, respStr));
        });
    }

    /**
     * Unlike most warrant loaders this one always broadcasts: success with data when trade dates
     * exist, failure with empty content when the data has none, failure with the data text when
     * the request fails.
     */
    public static void loadHKWarrantOSFilter(Event event, String symbol, String filter) {
        UniversalQuoteModel.Companion.getHKWarrantOsFilters(Region.HK, UriConfigs.encode(symbol.toUpperCase()), filter)
                .whenComplete((stringResponse, throwable) -> {
            base.stock.data.Response response = Responses.parse(throwable == null, throwable, stringResponse.body().toString());
            String content = response.getData() == null ? "" : response.getData().toString();
            if (response.success) {
                WarrantDistribution distribution = WarrantDistribution.fromJson(content);
                if (distribution != null && !CollectionUtil.isEmpty(distribution.getTradeDates())) {
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true, content));
                    return;
                }
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false, ""));
                return;
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false, content));
        });
    }

    /**
     * A successful response that fails to parse sends nothing, while a failed request broadcasts
     * failure with the data text.
     */
    public static void loadHKWarrantOSRegions(Event event, String symbol, String regionType, String beginDate,
                                              String endDate) {
        UniversalQuoteModel.Companion.getHKWarrantOsRegions(Region.HK, UriConfigs.encode(symbol.toUpperCase()),
                regionType, beginDate, endDate).whenComplete((stringResponse, throwable) -> {
            base.stock.data.Response response = Responses.parse(throwable == null, throwable, stringResponse.body().toString());
            String content = response.getData() == null ? "" : response.getData().toString();
            if (response.success) {
                if (WarrantOSRegions.fromJson(content) != null) {
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true, content));
                }
                return;
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false, content));
        });
    }

    /**
     * The flag is only whether the call threw, and the raw body is sent without Responses.parse; a
     * missing response or body gives empty content.
     */
    public static void loadHKWarrantIVS(Event event, int page) {
        UniversalQuoteModel.Companion.getHKWarrantIvs(Region.HK, page, 30)
                .whenComplete((stringResponse, throwable) -> BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event,
                        throwable == null, stringResponse != null && stringResponse.body() != null ? stringResponse.body().toString() : "")));
    }

    /**
     * Latest outstanding ratio for one underlying; same rules as loadHKWarrantOSRegions: silent on
     * unparsable success, failure broadcast on request failure.
     */
    public static void loadHKWarrantOSRatio(Event event, String symbol) {
        UniversalQuoteModel.Companion.getHKWarrantOsLatest(Region.HK, UriConfigs.encode(symbol.toUpperCase()))
                .whenComplete((stringResponse, throwable) -> {
            base.stock.data.Response response = Responses.parse(throwable == null, throwable, stringResponse.body().toString());
            String content = response.getData() == null ? "" : response.getData().toString();
            if (response.success) {
                if (WarrantOsRatio.fromJson(content) != null) {
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true, content));
                }
                return;
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false, content));
        });
    }

    /**
     * Market-wide warrant ratio, parsed through the Kotlin companion only to validate; the data
     * text is what gets broadcast.
     */
    public static void loadHKWarrantRatio(Event event) {
        UniversalQuoteModel.Companion.getHKWarrantStatRatio(Region.HK).whenComplete((stringResponse, throwable) -> {
            base.stock.data.Response response = Responses.parse(throwable == null, throwable, stringResponse.body().toString());
            String content = response.getData() == null ? "" : response.getData().toString();
            if (response.success) {
                if (WarrentRatio.Companion.fromJson(content) != null) {
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true, content));
                }
                return;
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false, content));
        });
    }

    /**
     * Loads one page of warrant chain rows, formats the first topic's rows and writes the sort,
     * order, page and type back onto the chain so receivers know which query the page answers.
     */
    public static void loadHKAllOptionChains(Event event, IBContract contract, String optionType, int page,
                                             String sortBy, String order) {
        String url = WarrantsApi.getWarrantsChainUrl(contract.getSymbol());
        Map params = WarrantsApi.makeWarrantsChainsParams(contract, optionType, page, sortBy, order);
        HttpConnect.getInstance().getString(url, params, (isHttpSuccess, respStr, throwable) -> {
            base.stock.data.Response response = Responses.parse(isHttpSuccess, throwable, respStr);
            String content = response.getData() == null ? "" : response.getData().toString();
            Intent intent;
            if (response.success) {
                WarrantsChain chain = WarrantsChain.fromJson(content);
                // A null chain is still broadcast with success true; its content is then
                // WarrantsChain.toJson of null.
                if (chain != null) {
                    if (!CollectionUtil.isEmpty(chain.getTopics())) {
                        List<WarrantsChain.TopicsBean.DataBean> data = ((WarrantsChain.TopicsBean) chain.getTopics().get(0))
                                .getData();
                        for (int i = 0; i < data.size(); i++) {
                            // Only the rows of the first topic are formatted; other topics pass
                            // through unformatted.
                            data.get(i).formatField();
                        }
                    }
                    chain.setSortBy(sortBy);
                    chain.setOrder(order);
                    chain.setPage(page);
                    chain.setOptionType(optionType);
                }
                intent = IntentUtil.makeIntent(event, true, WarrantsChain.toJson(chain));
            } else {
                // retCode 30001 replaces the content with the localized no-option-data string; any
                // other failure forwards the data text.
                intent = response.retCode == 30001
                        ? IntentUtil.makeIntent(event, false, ResourceUtil.getString(R.string.common_no_option_data))
                        : IntentUtil.makeIntent(event, false, content);
            }
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * Each row is a JSON array with the put at index 0 and an optional call at index 1. A row
     * becomes a line only when the put parses, so a row whose put fails is dropped even if its
     * call parsed.
     */
    private static OptionChain parseSingleOptionChain(String expiry, JsonArray chain, Region region, String symbol) {
        OptionChain optionChain = new OptionChain(expiry, symbol);
        // Keys may end in W for weekly expiries; all W characters are removed before the expiry is
        // set on each contract.
        String columnExpiry = expiry.replace("W", "");
        for (JsonElement e : chain) {
            JsonArray data = e.getAsJsonArray();
            OptionChain.Line line = new OptionChain.Line();
            if (data.size() > 0) {
                if (data.size() > 1) {
                    JsonObject callData = data.get(1).getAsJsonObject();
                    // Parsing uses the default region and then overrides it, so the contract's
                    // region always follows the chain's underlying.
                    OptionDetail call = OptionDetail.fromJson(callData.toString(), Contract.DEFAULT_REGION);
                    if (call != null) {
                        call.setRegion(region);
                        call.setSecType(SecType.OPT);
                        // Contracts flagged old keep their own symbol from the row when one is
                        // present; all others take the chain symbol.
                        if (call.getIsOld() && callData.getAsJsonObject().get("symbol") != null) {
                            call.setSymbol(callData.getAsJsonObject().get("symbol").getAsString());
                        } else {
                            call.setSymbol(symbol);
                        }
                        call.setExpiry(columnExpiry);
                        line.setItem(call);
                    }
                }
                JsonObject putData = data.get(0).getAsJsonObject();
                OptionDetail put = OptionDetail.fromJson(putData.toString(), Contract.DEFAULT_REGION);
                if (put != null) {
                    put.setRegion(region);
                    put.setSecType(SecType.OPT);
                    put.setExpiry(columnExpiry);
                    if (put.getIsOld() && putData.getAsJsonObject().get("symbol") != null) {
                        put.setSymbol(putData.getAsJsonObject().get("symbol").getAsString());
                    } else {
                        put.setSymbol(symbol);
                    }
                    line.setItem(put);
                    // The line's strike comes from the put, so put and call on one line are
                    // assumed to share a strike.
                    line.setStrike(put.getStrike());
                    optionChain.add(line);
                }
            }
        }
        return optionChain;
    }

    /**
     * 期权链 数据
     */
    private static OptionChain parseComplexOptionChain(String expiry, JsonArray chain, Region region, String symbol) {
        // Same row layout as parseSingleOptionChain, but for strategy rows: each side gets the
        // first leg's expiry, the full leg list, a name and a complex strike, and the line is
        // added only when the put side parses.
        OptionChain optionChain = new OptionChain(expiry, symbol);
        // Splitting on '-' recovers the legs of a joined key; a two-leg key gives two entries, the
        // first of which, with W removed, becomes the contract expiry.
        List<String> complexExpiry = List.of(expiry.split("-"));
        for (JsonElement e : chain) {
            JsonArray data = e.getAsJsonArray();
            OptionChain.Line line = new OptionChain.Line();

            if (data.size() > 0) {
                if (data.size() > 1) {
                    JsonObject callData = data.get(1).getAsJsonObject();
                    OptionDetail call = OptionDetail.fromJson(callData.toString(), region);
                    if (call != null) {
                        call.setRegion(region);
                        call.setSecType(SecType.OPT);
                        if (complexExpiry != null && complexExpiry.get(0) != null) {
                            call.setExpiry(complexExpiry.get(0).replace("W", ""));
                        }
                        call.setExpiryList(complexExpiry);
                        // Besides getIsOld(), an explicit old flag in the row also keeps the row's
                        // own symbol; either way a symbol field must be present to be used.
                        if ((call.getIsOld() || (callData.getAsJsonObject().get("old") != null &&
                                callData.getAsJsonObject().get("old").getAsBoolean())) && callData.getAsJsonObject().get("symbol") != null) {
                            call.setSymbol(callData.getAsJsonObject().get("symbol").getAsString());
                        } else {
                            call.setSymbol(symbol);
                        }
                        // The name field is read without a null check, so a row without name
                        // throws and aborts the whole chain parse.
                        call.setOptionName(callData.get("name").getAsString());
                        line.setComplexItem(call);
                        // The complex strike of the call is set first and then overwritten by the
                        // put's when the put parses, so the line shows the put's value.
                        line.setComplexStrike(call.getOptionComlpexStrike());
                    }
                }
                JsonObject putData = data.get(0).getAsJsonObject();
                OptionDetail put = OptionDetail.fromJson(putData.toString(), region);
                if (put != null) {
                    put.setRegion(region);
                    put.setSecType(SecType.OPT);
                    if (complexExpiry != null && complexExpiry.get(0) != null) {
                        put.setExpiry(complexExpiry.get(0).replace("W", ""));
                    }
                    put.setExpiryList(complexExpiry);
                    if ((put.getIsOld() || (putData.getAsJsonObject().get("old") != null &&
                            putData.getAsJsonObject().get("old").getAsBoolean())) && putData.getAsJsonObject().get("symbol") != null) {
                        put.setSymbol(putData.getAsJsonObject().get("symbol").getAsString());
                    } else {
                        put.setSymbol(symbol);
                    }
                    put.setOptionName(putData.get("name").getAsString());
                    line.setComplexItem(put);
                    line.setComplexStrike(put.getOptionComlpexStrike());
                    optionChain.add(line);
                }
            }
        }
        return optionChain;
    }

    /**
     * 加载 链
     */
    public static CompletableFuture<OptionChain> loadSingleOptionChain(StockDetail stockDetail,
                                                                       String expiry, boolean isPartial,
                                                                       double latestPrice, String currentStrategy) {
        // NaN again means no centre price for the single-expiry request.
        return loadSingleOptionChain(stockDetail, expiry, Double.NaN, isPartial, latestPrice, currentStrategy);
    }

    public static CompletableFuture<OptionChain> loadSingleOptionChain(StockDetail stockDetail,
                                                                       String expiry) {
        // Delegates to the three-argument overload, which uses the singleOption strategy.
        return loadSingleOptionChain(stockDetail, expiry, Double.NaN);
    }

    /**
     * 加载 链
     */
    public static CompletableFuture<OptionChain> loadSingleOptionChain(final StockDetail stockDetail,
                                                                       final String expiry, final double price
            , boolean isPartial, double latestPrice, String currentStrategy) {

        // Loads the rows of one expiry key, through the complex endpoint for US stock or ETF
        // strategies or the single-option endpoint otherwise; the future is completed only when
        // parsing yields at least one line.
        final CompletableFuture<OptionChain> optionChainFuture = new CompletableFuture<>();

        String symbol = stockDetail.getSymbol();
        // With a null symbol or expiry the returned future is never completed.
        if (symbol == null || expiry == null) return optionChainFuture;
        Boolean isEtf = stockDetail.isEtf();
        ArrayList<Long> expiries = new ArrayList<>();
        // For calendar and diagonal spreads a joined key such as first-second is split at the
        // first '-' into two expiry longs; for any other strategy the whole string is converted as
        // one expiry.
        if (expiry.contains("-") && (currentStrategy.equals("calendarSpread") || currentStrategy.equals("diagonalSpread"))) {
            String currentExpiry = expiry.substring(0, expiry.indexOf('-'));
            String nextExpiry = expiry.substring(expiry.indexOf('-') + 1, expiry.length());
            expiries.add(IBContract.getExpiryLong(currentExpiry, stockDetail.getTimeZone()));
            expiries.add(IBContract.getExpiryLong(nextExpiry, stockDetail.getTimeZone()));
        } else {
            expiries.add(IBContract.getExpiryLong(expiry, stockDetail.getTimeZone()));
        }

        if (stockDetail.isUs()) {
            if ((stockDetail.isStock() || isEtf) && !Objects.equals(stockDetail.getSymbol(), ".DJI")
                    && !Objects.equals(stockDetail.getSymbol(), ".IXIC")
                    && !"singleOption".equals(currentStrategy)
                    && !"custom".equals(currentStrategy)) {
                // The request body carries the expiry list, the stock's own latest price, the
                // strategy, the caller's latestPrice, the encoded symbol and the partial flag; the
                // price argument is not used on this path.
                OptionChainRequestBody optionChainRequestBody = new OptionChainRequestBody(
                        expiries, null, stockDetail.getLatestPrice(), currentStrategy, latestPrice,
                        UriConfigs.encode(symbol.toUpperCase()), isPartial);

                OptionModel2.Companion.getOptionComplexAb(UriConfigs.encode(symbol.toUpperCase()),
                        optionChainRequestBody)
                        .whenComplete((stringResponse, throwable) -> {
                            boolean isHttpSuccess = throwable == null;
                            String mBody = stringResponse != null && stringResponse.body() != null ? stringResponse.body().toString() : "";
                            // parse response
                            base.stock.data.Response response = Responses.parse(isHttpSuccess, throwable, mBody);

                            if (response.success) {
                                OptionChain optionChain;
                                JsonArray chain = GsonHelper.getAsJsonArray(mBody, "data");
                                if (chain == null || chain.size() == 0) {
                                    return;
                                }
                                // Parsed with the full key, so each contract keeps the first leg's
                                // expiry and the whole leg list.
                                optionChain = parseComplexOptionChain(expiry, chain.getAsJsonArray(), stockDetail.getRegion(), stockDetail.getSymbol());
                                // chainIV is read from the parsed response data while the rows
                                // come from the raw body; both describe the same response.
                                optionChain.setChainIV(response.data.optDouble("chainIV"));
                                optionChain.preFormat();
                                HashMap<String, Double> chainIVs = new HashMap<>();
                                try {
                                    JsonObject chainIVsJson = GsonHelper.getAsJsonObject(mBody, "chainIVs");
                                    for (Map.Entry<String, JsonElement> entry : chainIVsJson.entrySet()) {
                                        chainIVs.put(entry.getKey(), NumberUtil.parseDouble(entry.getValue().toString()));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("chainIVs", chainIVs);
                                Intent chainIVIntent = IntentUtil.makeIntent(Event.OPTION_CHAIN_DATE_CHAIN_IV, false, optionChain.getChainIV() + "");
                                chainIVIntent.putExtras(bundle);
                                try {
                                    optionChain.updateStrikeWidthFromJson(mBody);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The per-expiry IV broadcast is delayed and sent only together
                                // with a non-empty chain; an empty result neither completes the
                                // future nor broadcasts.
                                if (!CollectionUtil.isEmpty(optionChain.getData())) {
                                    optionChainFuture.complete(optionChain);
                                    BroadcastUtil.delayBroadcast(KernelService.getAndroidService().getAppHandler(), chainIVIntent, 300L);
                                }
                            }
                        });
                return optionChainFuture;
            }
        }

        CompletableFuture<? extends Response<?>> optionAb = null;

        if (stockDetail.getRegion().isHk()) {
            // Hong Kong is detected from the stock's region here, and the stock symbol, not an
            // option symbol, is sent.
            optionAb = OptionModel2.Companion.getHKOptionAb(
                    UriConfigs.encode(symbol.toUpperCase()),
                    IBContract.getExpiryLong(expiry, stockDetail.getTimeZone()),
                    true,
                    !NumberUtil.invalid(price) ? price : null,
                    !NumberUtil.invalid(price) ? 6 : null,
                    isPartial
            );

        } else {
            optionAb = OptionModel2.Companion.getOptionAb(
                    UriConfigs.encode(symbol.toUpperCase()),
                    IBContract.getExpiryLong(expiry, stockDetail.getTimeZone()),
                    true,
                    !NumberUtil.invalid(price) ? price : null,
                    !NumberUtil.invalid(price) ? 6 : null,
                    isPartial,
                    true
            );
        }

        optionAb
                .whenComplete((stringResponse, throwable) -> {
                    boolean isHttpSuccess = throwable == null;
                    String mBody = stringResponse != null && stringResponse.body() != null ? stringResponse.body().toString() : "";
                    // parse response
                    base.stock.data.Response response = Responses.parse(isHttpSuccess, throwable, mBody);

                    if (response.success) {
                        OptionChain optionChain;
                        JsonArray chain = GsonHelper.getAsJsonArray(mBody, "data");
                        if (chain == null || chain.size() == 0) {
                            return;
                        }
                        optionChain = parseSingleOptionChain(expiry, chain.getAsJsonArray(), stockDetail.getRegion(), stockDetail.getSymbol());
                        optionChain.setChainIV(response.data.optDouble("chainIV"));
                        // In the single-option path the chain IV broadcast is sent before the line
                        // check, so it goes out even when the chain ends up empty.
                        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.OPTION_CHAIN_DATE_CHAIN_IV, false, optionChain.getChainIV() + ""));
                        optionChain.preFormat();
                        try {
                            optionChain.updateStrikeWidthFromJson(mBody);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!CollectionUtil.isEmpty(optionChain.getData())) {
                            optionChainFuture.complete(optionChain);
                        }
                    }
                });
        return optionChainFuture;
    }

    public static CompletableFuture<OptionChain> loadSingleOptionChain(StockDetail stockDetail, String expiry,
                                                                       double price) {
        // Uses no partial flag, a latest price of 0.0 and the singleOption strategy, so the
        // request always takes the single-option endpoint.
        return loadSingleOptionChain(stockDetail, expiry, price, false, 0.0, "singleOption");
    }

    /**
     * Splits the list into US and Hong Kong options and refreshes each group with one POST, only
     * when the group is non-empty and the account has that market's option permission; each reply
     * updates the detail cache and is broadcast raw.
     */
    public static void loadOptionsQuote(final List<? extends IBContract> list, final Event updateEvent) {
        List optionsUS = StreamSupport.stream(list)
                .filter(ibContract -> ibContract.isUsOption())
                .collect(Collectors.toList());

        if (!optionsUS.isEmpty() && AccountKernelModel.getInstance().isUsOption()) {
            // The code stored from the previous reply is sent with the request, and the h field of
            // each reply replaces it; it starts as null.
            JSONObject jsonObject = OptionApi.makeOptionDetailParams(optionsUS, optionQuoteCacheCodeUS);
            HttpConnect.getInstance().postJson(OptionApi.API_OPTION_QUOTE, jsonObject, null, null, (isSuccess, content, throwable) -> {
                base.stock.data.Response response = Responses.parse(isSuccess, throwable, content);
                if (response.success) {
                    try {
                        JSONObject dataObject = new JSONObject(response.data.toString());
                        optionQuoteCacheCodeUS = dataObject.getString("h");
                        // The US reply may omit items, in which case the cache is left alone but
                        // the event is still broadcast.
                        if (dataObject.has("items")) {
                            JSONArray items = dataObject.getJSONArray("items");
                            for (int i = 0; i < items.length(); i++) {
                                OptionDetail detail = OptionDetail.fromJson(items.get(i).toString(), Region.US);
                                // addOptionDetail ignores entries that fail to parse, so one bad
                                // item does not stop the rest.
                                addOptionDetail(detail);
                            }
                        }
                        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(updateEvent, isSuccess, content));
                    } catch (JSONException e) {
                        L.exception(e);
                    }
                }
            });
        }
        List optionsHK = StreamSupport.stream(list)
                .filter(ibContract -> ibContract.isHKOption())
                .collect(Collectors.toList());
        if (!optionsHK.isEmpty() && AccountKernelModel.getInstance().isHkOptionLv1()) {
            JSONObject jsonObject = OptionApi.makeOptionDetailParams(optionsHK, optionQuoteCacheCodeHK);
            HttpConnect.getInstance().postJson(OptionApi.API_OPTION_QUOTE_HK, jsonObject, null, null, (isSuccess, content, throwable) -> {
                base.stock.data.Response response = Responses.parse(isSuccess, throwable, content);
                if (response.success) {
                    try {
                        JSONObject dataObject = new JSONObject(response.data.toString());
                        optionQuoteCacheCodeHK = dataObject.getString("h");
                        // The Hong Kong reply must contain items; getJSONArray throws otherwise,
                        // and the catch logs without broadcasting.
                        JSONArray items = dataObject.getJSONArray("items");
                        for (int i = 0; i < items.length(); i++) {
                            OptionDetail detail = OptionDetail.fromJson(items.get(i).toString(), Region.HK);
                            addOptionDetail(detail);
                        }
                        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(updateEvent, isSuccess, content));
                    } catch (JSONException e) {
                        L.exception(e);
                    }
                }
            });
        }
    }

    /**
     * Per-market codes echoed between option quote requests; written only from the request
     * callbacks, without synchronization.
     */
    private static String optionQuoteCacheCodeUS;
    private static String optionQuoteCacheCodeHK;

    /**
     * Clamps value into [min, max]: with max 10 and min 8, 12 gives 10, 7 gives 8 and 9 stays 9;
     * NaN passes through because both comparisons are false.
     */
    private static float limitRange(float value, float max, float min) {
        if (value > max) {
            return max;
        } else if (value < min) {
            return min;
        } else {
            return value;
        }
    }

    public static void updateOptionDetailByPush(StockMarket stockMarket) {
        // The field is read directly, without ensureOptionDetails, so pushes before any detail was
        // cached are ignored, as are pushes for keys not in the cache.
        if (optionDetails != null) {
            String key = stockMarket.getKey();
            OptionDetail detail = optionDetails.get(key);
            if (detail != null) {
                // The push's symbol is set to its key before merging, so the update matches the
                // cached detail's identity.
                stockMarket.setSymbol(key);
                detail.update(stockMarket, false, false, true);
                Intent intent = IntentUtil.makeIntent(Event.OPTION_DETAIL_FUNDAMENTAL_DATA, true);
                // The key extra matches the one loadOptionDetailData adds, so detail screens
                // handle push refreshes and loads the same way.
                IntentUtil.addExtraString(intent, stockMarket.getKey());
                BroadcastUtil.sendBroadcast(intent);
            }
        }
    }


    // ---------------------多合约组合期权加载---------------------

    /**
     * 加载 bid ask
     */
    public static void loadComplexAskBid(final IBContract contract, Event broadcastEvent) {
        // Requests bid and ask for a multi-leg contract and broadcasts the data object, filling in
        // secType and symbol from the contract when the server omits them.
        JSONObject param = OptionApi.makeComplexAskBidParams(contract);

        HttpConnect.getInstance().postJson(OptionApi.API_OPTION_COMPLEX_ASK_BID, param, (isHttpSuccess, respStr, throwable) -> {
            base.stock.data.Response response = Responses.parse(isHttpSuccess, throwable, respStr);
            boolean isSuccess = response.success;
            String content = response.msg;
            if (isSuccess) {
                JSONObject data = response.optJsonObjectFromData("data");
                if (data != null) {
                    try {
                        // Existing fields win; only missing secType or symbol are added, and a
                        // failure while adding them is ignored so the broadcast still goes out.
                        if (!data.has("secType")) {
                            data.put("secType", contract.getSecTypeString());
                        }
                        if (!data.has("symbol")) {
                            data.put("symbol", contract.getSymbol());
                        }
                    } catch (Exception e) {
                    }
                }
                // A successful response without a data object sends success with null content.
                content = data != null ? data.toString() : null;
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(broadcastEvent, isSuccess, content));
        });
    }
}
