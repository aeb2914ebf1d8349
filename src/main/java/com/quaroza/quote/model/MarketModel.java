/*
 * Fetches market-screen data for several regions (US, HK, CN, UK, SI, AU, NZ, plus digital
 * currencies) and delivers it to the UI as app-wide broadcasts, sometimes also through a
 * CompletableFuture or an HttpConnect.Callback. Most load methods issue one request and wrap the
 * reply with Responses.parse. They then run a fixed sequence of private parse helpers that fill a
 * MarketDataset, serialise it to a string and broadcast it under a per-screen Event with a success
 * flag. The parse helpers read positional JSON arrays, so each row layout is fixed by index.
 * Thumbnail charts go into the shared ChartDataContainer rather than the dataset, and the HK legal
 * switch lives in a static field. The last helpers decide whether a timestamp falls in US pre- or
 * post-market hours.
 */
package com.quaroza.quote.model;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import base.stock.Contexts;
import base.stock.consts.Event;
import base.stock.consts.LocalBroadcastMonitorTrackEvent;
import base.stock.data.Region;
import base.stock.data.contract.AStockContract;
import base.stock.data.contract.HKStockContract;
import base.stock.data.contract.SecType;
import base.stock.tools.GsonHelper;
import base.stock.tools.L;
import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.Volatiles;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.network.HttpConnect;

import com.google.gson.reflect.TypeToken;
import com.quaroza.common.ChartDataContainer;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.api.Api;
import com.quaroza.kernel.api.QuoteApi;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.ipo.OpenIpo;
import com.quaroza.kernel.data.quote.BulkOrder;
import com.quaroza.kernel.data.quote.MarketCloseItem;
import com.quaroza.kernel.data.quote.MarketDataset;
import com.quaroza.kernel.data.quote.MarketNoticeItem;
import com.quaroza.kernel.data.quote.MarketTodayData;
import com.quaroza.kernel.data.quote.ThumbChartData;
import com.quaroza.kernel.data.quote.WarrantRatioPair;
import com.quaroza.kernel.model.ConfigModel;
import com.quaroza.kernel.model.FeaturesConfigModel;
import com.quaroza.kernel.network.Responses;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.kernel.utils.HttpResultUtils;
import com.quaroza.quote.QuotePrefs;
import com.quaroza.quote.data.ETFClassify;
import com.quaroza.service.quote.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import java8.util.concurrent.CompletableFuture;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Every member is static, and no state is kept between calls except isMarketHKLegalEnable and the
 * thumbnail charts pushed into ChartDataContainer. Each load call builds its own dataset and
 * result message from scratch.
 */
public class MarketModel {
    /**
     * Row limit sent with the HK index long-short compare, long leader and short suppress
     * requests; all three use the same value of 20.
     */
    private static final int HK_INDEX_DAY_SIZE = 20;
    public static final int HK_INDEX_MONTH_SIZE = 12;
    /**
     * Gson runtime type for List<RankingItem>. convertFromJson needs it because a plain List.class
     * would lose the element type through erasure, and the rows would come back as generic maps.
     */
    private static final Type TYPE_LIST = new TypeToken<List<MarketDataset.RankingItem>>() {
    }.getType();

    /**
     * Shared mutable flag that getMarketHKLegal overwrites from the server's enabled field. It
     * starts true, becomes true again when a reply lacks the key, and keeps its last value when a
     * reply can't be parsed as JSON.
     */
    public static boolean isMarketHKLegalEnable = true;

    /**
     * Loads the open IPOs of one region and broadcasts them as a contract list under the caller's
     * event. When the IPO calendar config entry is hidden, nothing is requested and no broadcast
     * is sent, so listeners must not wait for a reply in that case.
     */
    public static void loadIpoUnlistedList(final Event broadcastEvent, final Region requestByRegion) {
        if (!ConfigModel.isShow("discover_calendar_ipo_calendar")) {
            return;
        }
        ((AccountKernelModel.isTouristAccount() || KernelService.getTradeService().isUsingFdOrNd())
                && !KernelService.getTradeService().isMarsco()
                ? UniversalQuoteModel.Companion.getIpoUnlisted(Api.BASE_CUSTOMER_SUPPORT_URL + "/ipo/api/v1/ipo/unlisted")
                : UniversalQuoteModel.Companion.getIpos(Api.BASE_OMNIBUS_TRADE_URL + "/ipos"))
                .whenComplete((response, error) -> {
                    // The ternary above picks the endpoint. Tourists and Fd/Nd users read the
                    // customer-support unlisted list unless they are on Marsco; everyone else
                    // reads the trade IPO list. Both replies are parsed the same way below.
                    base.stock.data.Response result = Responses.parse(error == null, error, response == null ? null : response.body().toString());
                    boolean success = result.success;
                    // Starts as the raw message, so that an exception swallowed below still
                    // broadcasts the unfiltered reply with the success flag Responses.parse gave
                    // it.
                    String originDataString = result.getMsg();
                    try {
                        JSONArray jsonArray = result.optJsonArrayFromData("data");
                        // An empty or missing data array turns the result into a failure even when
                        // the request itself succeeded; the payload then stays the raw message.
                        if (!CollectionUtil.isEmpty(jsonArray)) {
                            List<OpenIpo> list = GsonHelper.listFromJson(jsonArray.toString(), OpenIpo.class);
                            if (!CollectionUtil.isEmpty(list)) {
                                List<IBContract> contracts = new ArrayList<>();
                                for (OpenIpo openIpo : list) {
                                    // Only IPOs still in open status are kept; the rest are
                                    // skipped before any contract is built for them.
                                    if (!openIpo.isOpenStatus()) {
                                        continue;
                                    }
                                    IBContract contract = openIpo.toContract();
                                    // A null requestByRegion matches nothing, so every IPO is
                                    // dropped and the payload becomes an empty JSON array with
                                    // success still true.
                                    if (requestByRegion != null && requestByRegion == contract.getRegion()) {
                                        contracts.add(contract);
                                    }
                                }
                                // Example: three open IPOs, two in HK and one in US, requested
                                // with HK, serialise only the two HK contracts. If none match,
                                // listeners get success true with an empty array.
                                if (!CollectionUtil.isEmpty(contracts)) {
                                    originDataString = IBContract.toString(contracts);
                                } else {
                                    originDataString = "[]";
                                }
                            }
                        } else {
                            success = false;
                        }
                    } catch (Exception ignored) {
                    }
                    // Sent on every path, including after a swallowed exception, so each call that
                    // passes the config gate produces exactly one broadcast.
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(broadcastEvent, success, originDataString));
                });
    }

    /**
     * Loads the closing summary of global markets. Success means the reply held a non-empty items
     * array that parsed into at least one MarketCloseItem.
     */
    public static void loadGlobalMarketCloseData(final Event broadcastEvent) {
        String url = QuoteApi.API_GLOBAL_MARKET_CLOSE;
        HttpConnect.getInstance().getString(url, null, (response, result, error) -> {
            base.stock.data.Response response1 = Responses.parse(response, error, result);
            String responseResult = response1.msg;
            boolean success = false;
            if (response1.success) {
                try {
                    // The raw result string is parsed again rather than using response1.data, so
                    // items is read from the top level of the reply.
                    JSONObject json = new JSONObject(result);
                    JSONArray itemsJsonArray = json.optJSONArray("items");
                    if (!CollectionUtil.isEmpty(itemsJsonArray)) {
                        // The parsed list only validates the items. The broadcast carries the raw
                        // items JSON, which listeners parse again on their side.
                        List<MarketCloseItem> items = MarketCloseItem.Companion.fromJsonArray(itemsJsonArray.toString());
                        if (!CollectionUtil.isEmpty(items)) {
                            success = true;
                            responseResult = itemsJsonArray.toString();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On any failure the payload stays the parsed response message, and success stays
            // false.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(broadcastEvent, success, responseResult));
        });
    }

    /**
     * Loads global market notices with the same rules as the close data, but through a future. The
     * body is re-serialised with Gson before Responses.parse reads it.
     */
    public static void loadGlobalMarketNoticeData(final Event broadcastEvent) {
        UniversalQuoteModel.Companion.getMarketNotice()
                .whenComplete((response, error) -> {
                    boolean success = false;
                    String responseResult = response == null ? null : GsonHelper.toJson(response.body());
                    base.stock.data.Response response1 = Responses.parse(error == null, error, responseResult);
                    String msg = response1.msg;
                    if (response1.success) {
                        try {
                            JSONObject json = new JSONObject(responseResult);
                            JSONArray itemsJsonArray = json.optJSONArray("items");
                            // Success needs a non-empty items array that yields at least one
                            // notice. The payload is then only the items JSON, not the whole
                            // reply.
                            if (!CollectionUtil.isEmpty(itemsJsonArray)) {
                                String itemResult = itemsJsonArray.toString();
                                List<MarketNoticeItem> items = MarketNoticeItem.Companion.fromJsonArray(itemResult);
                                if (!CollectionUtil.isEmpty(items)) {
                                    success = true;
                                    msg = itemResult;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(broadcastEvent, success, msg));
                });
    }

    /**
     * Loads one page of a stock ranking package for a region and broadcasts a MarketDataset
     * holding that single ranking topic. A null market sends no request and no broadcast.
     */
    public static void loadStockPackageRank(final String rankType, final int page, final int pageSize, final int sortType, final Region market) {
        if (market != null) {
            // The lowest bit of sortType picks the direction: odd values ask for ascending and
            // even ones for descending. For example, 3 gives asc and 2 gives desc.
            UniversalQuoteModel.Companion.getExploreRankAll(market, rankType, page, pageSize, (sortType & 0x01) == 1 ? "asc" : "desc")
                    .whenComplete((response, error) -> {
                        boolean success = true;
                        base.stock.data.Response response1 = Responses.parse(error == null, error, response == null ? null : response.body().toString());
                        String msg = response1.msg;
                        if (response1.success) {
                            try {
                                MarketDataset dataset = new MarketDataset();
                                // The delay flag is copied from the data root, since parseRanking
                                // itself never sets it.
                                dataset.setDelay(response1.data.optInt("delay", 0));
                                // parseRanking reads the whole data object as the ranking block
                                // and needs id, name, headers, keys and data. A missing field
                                // throws, and listeners get success false with the generic error
                                // message.
                                dataset.addTopic(parseRanking(response1.data));
                                msg = MarketDataset.toString(dataset);
                            } catch (Exception e) {
                                L.exception(e);
                                msg = IntentUtil.getErrorMsg();
                                success = false;
                            }
                        } else {
                            success = false;
                        }
                        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MARKET_STOCK_PACKAGE_RANK, success, msg));
                    });
        }
    }

    /**
     * Loads an option ranking page. HK markets query the HK ranking, and every other non-null
     * market queries the US ranking. The result shares the MARKET_STOCK_PACKAGE_RANK event with
     * loadStockPackageRank.
     */
    public static void loadStockPackageOptionRank(final String rankType, final String stockCodes, int page, int pageSize, int sortType, final Region market, QuoteItems<QuoteSymbol> symbols) {
        if (market == null) {
            return;
        }
        (market.isHk() ? UniversalQuoteModel.Companion.getMarketOptionRanking(
                Region.HK,
                rankType,
                page,
                pageSize,
                ((sortType & 0x01) == 1) ? "asc" : "desc",
                !TextUtils.isEmpty(stockCodes) ? stockCodes : null,
                symbols
        ) : UniversalQuoteModel.Companion.getMarketOptionRanking(
                Region.US,
                rankType,
                page,
                pageSize,
                (sortType & 0x01) == 1 ? "asc" : "desc",
                !TextUtils.isEmpty(stockCodes) ? stockCodes : null,
                symbols
        ))
                .whenComplete((response, error) -> {
                    // An empty stockCodes is sent as null so no code filter is applied. The sort
                    // bit follows the same odd-ascending rule as loadStockPackageRank.
                    boolean success = true;
                    base.stock.data.Response response1 = Responses.parse(error == null, error, response == null ? null : response.body().toString());
                    String msg = response1.msg;
                    if (response1.success) {
                        try {
                            MarketDataset dataset = new MarketDataset();
                            // rankType doubles as the topic title here, and
                            // parseOptionRankingTopic sets every item's type to 15 and types the
                            // topic optionRanking.
                            dataset.addTopic(parseOptionRankingTopic(response1.data, rankType, market));
                            msg = MarketDataset.toString(dataset);
                        } catch (Exception e) {
                            L.exception(e);
                            msg = IntentUtil.getErrorMsg();
                            success = false;
                        }
                    } else {
                        success = false;
                    }
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MARKET_STOCK_PACKAGE_RANK, success, msg));
                });
    }

    /**
     * Loads the full US market screen, both broadcasting the result and returning it in a future.
     * The positional arguments to getV2Market are forwarded unchanged. Board, plate and sortType
     * go as null when empty, and the leverage filter comes from QuotePrefs.
     */
    public static CompletableFuture<MarketDataset> loadMarketUSStockData(final String board, final String plate, final String sortType, final String attr) {
        CompletableFuture<MarketDataset> completableFuture = new CompletableFuture<>();
        UniversalQuoteModel.Companion.getV2Market(
                        Region.US,
                        5,
                        3,
                        QuotePrefs.isLeverageFilterEnable(),
                        true,
                        true,
                        true,
                        false,
                        true,
                        false,
                        false,
                        false,
                        TextUtils.isEmpty(board) ? null : board,
                        TextUtils.isEmpty(plate) ? null : plate,
                        TextUtils.isEmpty(sortType) ? null : sortType,
                        "v2",
                        true,
                        6,
                        true,
                        true,
                        attr,
                        10,
                        5,
                        true
                )
                .whenComplete((response, error) -> {
                    // success stays true only if both the request and the whole parser chain
                    // succeed, and both the broadcast flag and the future's value follow it.
                    boolean success = true;
                    base.stock.data.Response response1 = Responses.parse(error == null, error, response == null ? null : response.body().toString());
                    String msg = response1.msg;
                    MarketDataset dataset = null;
                    if (response1.success) {
                        try {
                            dataset = new MarketDataset();
                            dataset.region = Region.US;
                            // The parsers run in this fixed order on one shared dataset and append
                            // topics as they go. The first exception aborts the rest, so one
                            // malformed required section fails the whole screen.
                            // parseUsStockIndices also sets delay and market, and it throws when
                            // market is absent.
                            parseUsStockIndices(response1.data, dataset);
                            // A malformed or missing dataVane gives null rather than an exception,
                            // so that section alone never fails the load.
                            dataset.setDataVane(parseUsStockDataVane(response1.data));
                            parseStockRanking(response1.data, dataset);
                            parseOptionRanking(response1.data, dataset, Region.US);
                            parseUsStockTopic(response1.data, dataset, Region.US);
                            parseStockETF(response1.data, dataset, Region.US);
                            parseUsStockBoards(response1.data, dataset);
                            parseStockConcepts(response1.data, dataset);
                            parseOptionBulk(response1.data, dataset, Region.US);
                            parseStockHeatMap(response1.data, dataset);
                            parseUsStockETF(response1.data, dataset);
                            parseTigerIndex(response1.data, dataset);
                            parseUpDownSummary(response1.data, dataset);
                            parseUsImportantIndices(response1.data, dataset);
                            parseUSStockToday(response1.data, dataset);
                            // Thumbnails go into the process-wide ChartDataContainer, not into the
                            // dataset, so they are not part of the broadcast payload.
                            parseThumbChartData(response1.data);
                            msg = MarketDataset.toString(dataset);
                        } catch (Exception e) {
                            L.exception(e);
                            msg = IntentUtil.getErrorMsg();
                            success = false;
                        }
                    } else {
                        success = false;
                    }
                    // The future never completes exceptionally; failures reach listeners only
                    // through the broadcast flag and message.
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MARKET_US_STOCK_DATA, success, msg));
                    // Completes with null unless every parser above succeeded.
                    completableFuture.complete(success ? dataset : null);
                });
        return completableFuture;
    }

    /**
     * Loads a page of a fund-mall list by label and market. Only a successful reply with a data
     * object is broadcast, under MARKET_US_RI_LIST_DATA with success true. Failures, including a
     * missing data key, send nothing at all.
     */
    public static void loadMarketRIList(final String listType, String market, int page, int pageSize, String sort, String sortField) {
        String urlKey = Api.BASE_FUND_MALL_URL + "/v1/rsp/contract/market/home";
        Map<String, Object> param = new HashMap<>();
        // The parameters are put in as given, with no defaults or validation applied here.
        param.put("labelId", listType);
        param.put("market", market);
        param.put("pageNum", page);
        param.put("pageSize", pageSize);
        param.put("sort", sort);
        param.put("sortField", sortField);
        HttpConnect.getInstance().getString(urlKey, param, (response, result, error) -> {
            base.stock.data.Response response1 = Responses.parse(response, error, result);
            if (response1.success) {
                try {
                    JSONObject item = response1.data.getJSONObject("data");
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                            Event.MARKET_US_RI_LIST_DATA,
                            true,
                            item.toString()
                    ));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the UK market screen and only broadcasts. Its parser chain is shorter than the US one:
     * option ranking, ETF topic, concepts, bulk orders, the index and up/down summaries, and
     * important indices are not parsed.
     */
    public static void loadMarketUKStockData(String board, String plate) {
        Map<String, Object> param = QuoteApi.makeUKMarketParams(QuotePrefs.isLeverageFilterEnable(), board, plate);
        HttpConnect.getInstance().getString(QuoteApi.API_UK_MARKET, param, (response, result, error) -> {
            boolean success = false;
            base.stock.data.Response response1 = Responses.parse(response, error, result);
            String msg = response1.msg;
            if (response1.success) {
                try {
                    MarketDataset dataset = new MarketDataset();
                    // The region must be set before parsing, because the board and heat-map
                    // parsers check it to decide whether quotes are delayed.
                    dataset.region = Region.UK;
                    parseUsStockIndices(response1.data, dataset);
                    dataset.setDataVane(parseUsStockDataVane(response1.data));
                    parseStockRanking(response1.data, dataset);
                    parseUsStockTopic(response1.data, dataset, Region.UK);
                    parseStockHeatMap(response1.data, dataset);
                    parseUsStockBoards(response1.data, dataset);
                    parseUsStockETF(response1.data, dataset);
                    parseUSStockToday(response1.data, dataset);
                    parseThumbChartData(response1.data);
                    msg = MarketDataset.toString(dataset);
                    success = true;
                } catch (Exception e) {
                    L.exception(e);
                    msg = IntentUtil.getErrorMsg();
                }
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MARKET_UK_STOCK_DATA, success, msg));
        });
    }

    /**
     * Loads the Singapore market screen. It uses the same parameter builder, constants and parser
     * chain as loadMarketAUStockData and differs only in endpoint, region and event.
     */
    public static CompletableFuture<MarketDataset> loadMarketSIStockData(String sortType, String board, String plate) {
        CompletableFuture<MarketDataset> completableFuture = new CompletableFuture<>();
        Map<String, Object> param = QuoteApi.makeSIAUMarketParams(
                10,
                QuotePrefs.isLeverageFilterEnable(),
                sortType,
                board,
                plate,
                10,
                10);
        HttpConnect.getInstance().getString(QuoteApi.API_SI_MARKET, param, (response, result, error) -> {
            boolean success = false;
            base.stock.data.Response response1 = Responses.parse(response, error, result);
            String msg = response1.msg;
            if (response1.success) {
                try {
                    MarketDataset dataset = new MarketDataset();
                    dataset.region = Region.SI;
                    parseUsStockIndices(response1.data, dataset);
                    parseStockETF(response1.data, dataset, Region.SI);
                    parseStockRanking(response1.data, dataset);
                    parseUsStockTopic(response1.data, dataset, Region.SI);
                    parseUsStockBoards(response1.data, dataset);
                    parseStockConcepts(response1.data, dataset);
                    parseUsStockETF(response1.data, dataset);
                    parseStockHeatMap(response1.data, dataset);
                    parseUSStockToday(response1.data, dataset);
                    parseThumbChartData(response1.data);
                    msg = MarketDataset.toString(dataset);
                    // A CompletableFuture keeps only its first completion, so the dataset
                    // delivered here wins over the complete(null) after the broadcast. That later
                    // call only takes effect when this line wasn't reached.
                    completableFuture.complete(dataset);
                    success = true;
                } catch (Exception e) {
                    L.exception(e);
                    msg = IntentUtil.getErrorMsg();
                }
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MARKET_SI_STOCK_DATA, success, msg));
            completableFuture.complete(null);
        });
        return completableFuture;
    }

    /**
     * Loads the Australian market screen with the same parameters and parser chain as the SI
     * screen, broadcasting under MARKET_AU_STOCK_DATA and tagging the dataset Region.AU.
     */
    public static CompletableFuture<MarketDataset> loadMarketAUStockData(String sortType, String board, String plate) {
        CompletableFuture<MarketDataset> completableFuture = new CompletableFuture<>();
        Map<String, Object> param = QuoteApi.makeSIAUMarketParams(
                10,
                QuotePrefs.isLeverageFilterEnable(),
                sortType,
                board,
                plate,
                10,
                10);
        HttpConnect.getInstance().getString(QuoteApi.API_AU_MARKET, param, (response, result, error) -> {
            boolean success = false;
            base.stock.data.Response response1 = Responses.parse(response, error, result);
            String msg = response1.msg;
            if (response1.success) {
                try {
                    MarketDataset dataset = new MarketDataset();
                    dataset.region = Region.AU;
                    parseUsStockIndices(response1.data, dataset);
                    parseStockETF(response1.data, dataset, Region.AU);
                    parseStockRanking(response1.data, dataset);
                    parseUsStockTopic(response1.data, dataset, Region.AU);
                    parseUsStockBoards(response1.data, dataset);
                    parseStockConcepts(response1.data, dataset);
                    parseUsStockETF(response1.data, dataset);
                    parseStockHeatMap(response1.data, dataset);
                    parseUSStockToday(response1.data, dataset);
                    parseThumbChartData(response1.data);
                    // The future gets the dataset before serialisation; the trailing
                    // complete(null) is ignored once this has run.
                    completableFuture.complete(dataset);
                    msg = MarketDataset.toString(dataset);
                    success = true;
                } catch (Exception e) {
                    L.exception(e);
                    msg = IntentUtil.getErrorMsg();
                }
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MARKET_AU_STOCK_DATA, success, msg));
            completableFuture.complete(null);
        });
        return completableFuture;
    }

    /**
     * Loads the New Zealand screen. Unlike SI and AU, it also parses the up/down summary. The
     * arguments are positional: NZ passes sortType and board where the US call passes board and
     * plate, sends null where the US call sends sortType, and passes plate where the US call
     * passes attr.
     */
    public static CompletableFuture<MarketDataset> loadMarketNZStockData(String sortType, String board, String plate) {
        CompletableFuture<MarketDataset> completableFuture = new CompletableFuture<>();
        UniversalQuoteModel.Companion.getV2Market(
                        Region.NZ,
                        10,
                        3,
                        false,
                        true,
                        true,
                        true,
                        true,
                        true,
                        true,
                        false,
                        false,
                        TextUtils.isEmpty(sortType) ? null : sortType,
                        TextUtils.isEmpty(board) ? null : board,
                        null,
                        "v2",
                        false,
                        6,
                        false,
                        true,
                        plate,
                        10,
                        10,
                        true
                )
                .whenComplete((response, error) -> {
                    boolean success = true;
                    base.stock.data.Response response1 = Responses.parse(error == null, error, response == null ? null : response.body().toString());
                    String msg = response1.msg;
                    if (response1.success) {
                        try {
                            MarketDataset dataset = new MarketDataset();
                            dataset.region = Region.NZ;
                            parseUsStockIndices(response1.data, dataset);
                            parseStockETF(response1.data, dataset, Region.NZ);
                            parseStockRanking(response1.data, dataset);
                            parseUsStockTopic(response1.data, dataset, Region.NZ);
                            parseUsStockBoards(response1.data, dataset);
                            parseStockHeatMap(response1.data, dataset);
                            parseUsStockETF(response1.data, dataset);
                            parseUpDownSummary(response1.data, dataset);
                            parseUSStockToday(response1.data, dataset);
                            parseThumbChartData(response1.data);
                            msg = MarketDataset.toString(dataset);
                            // First completion wins, so callers get this dataset, and the
                            // complete(null) after the broadcast only matters when parsing failed.
                            completableFuture.complete(dataset);
                        } catch (Exception e) {
                            L.exception(e);
                            msg = IntentUtil.getErrorMsg();
                            success = false;
                        }
                    } else {
                        success = false;
                    }
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MARKET_NZ_STOCK_DATA, success, msg));
                    completableFuture.complete(null);
                });
        return completableFuture;
    }

    /**
     * Loads digital-currency categories and broadcasts them under the caller's event. success
     * starts from the response flag, so a successful reply whose data array is missing or empty is
     * still broadcast as success, carrying the unparsed message.
     */
    public static void getMarketDigiccyData(Event broadcastEvent) {
        HttpConnect.getInstance().getString(QuoteApi.API_DIGICCY_MARKET, null, (response, result, error) -> {
            base.stock.data.Response response1 = Responses.parse(response, error, result);
            boolean success = response1.success;
            String msg = response1.msg;
            if (response1.success) {
                try {
                    if (response1.data != null) {
                        JSONArray dataArray = response1.data.optJSONArray("data");
                        if (dataArray != null && dataArray.length() > 0) {
                            MarketDataset dataset = new MarketDataset();
                            parseDigiccyCategory(dataArray, dataset);
                            msg = MarketDataset.toString(dataset);
                            success = true;
                        }
                    }
                } catch (Exception e) {
                    L.exception(e);
                    msg = IntentUtil.getErrorMsg();
                }
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(broadcastEvent, success, msg));
        });
    }

    /**
     * An empty array leaves the dataset's categories unset rather than storing an empty list.
     */
    private static void parseDigiccyCategory(JSONArray array, MarketDataset dataset) throws Exception {
        if (!CollectionUtil.isEmpty(array)) {
            List<MarketDataset.DigiccyCategory> categories = MarketDataset.DigiccyCategory.fromJsonArray(array.toString());
            dataset.setDigiccyCategories(categories);
        }
    }

    /**
     * Loads one page of the ADR list. Only the first entry of the topics array is parsed; a
     * missing or empty array leaves success false with the raw message.
     */
    public static void loadMarketUSStockAdrData(int page, int pageSize, int sortType) { // MARKET_US_STOCK_ADR
        Map<String, Object> params = QuoteApi.makeMarketUSStockAdrParams(page, pageSize, sortType);
        HttpConnect.getInstance().getString(QuoteApi.API_US_MARKET_ADR, params, (response, result, error) -> {
            boolean success = false;
            base.stock.data.Response response1 = Responses.parse(response, error, result);
            String msg = response1.msg;
            if (response1.success) {
                try {
                    MarketDataset.Topic topic = new MarketDataset.Topic();
                    JSONArray topicsArray = response1.data.optJSONArray("topics");
                    if (topicsArray != null && topicsArray.length() > 0) {
                        parseUsStockAdrTopic(topicsArray.getJSONObject(0), topic);
                        msg = MarketDataset.Topic.toString(topic);
                        success = true;
                    }
                } catch (Exception e) {
                    L.exception(e);
                    msg = IntentUtil.getErrorMsg();
                }
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MARKET_US_STOCK_ADR, success, msg));
        });
    }

    /**
     * Loads the ETF package screen with the user's leverage filter. parseETFDetail tags every row
     * Region.US and shares one header list across all topics.
     */
    public static void loadMarketETFPackage() {
        Map<String, Object> params = QuoteApi.makeETFDetailWithLeverageParams(QuotePrefs.isLeverageFilterEnable());
        HttpConnect.getInstance().getString(QuoteApi.API_ETF_DETAIL, params, (response, result, error) -> {
            boolean success = false;
            base.stock.data.Response response1 = Responses.parse(response, error, result);
            String msg = response1.msg;
            if (response1.success) {
                try {
                    MarketDataset dataset = new MarketDataset();
                    parseETFDetail(response1.data, dataset);
                    msg = MarketDataset.toString(dataset);
                    success = true;
                } catch (Exception e) {
                    L.exception(e);
                    msg = IntentUtil.getErrorMsg();
                }
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MARKET_ETF_PACKAGE_DATA, success, msg));
        });
    }

    /**
     * Resolves an index contract to its constituent package id and region, then delegates to the
     * overload below. The board argument becomes that overload's sort field.
     */
    public static void loadConstituentStock(IBContract indexContract, int page, int pageSize, int sortType, String board, final HttpConnect.Callback callback) {
        String packageId = getConstituentPackageCode(indexContract);
        Region indexRegion = indexContract.getRegion();
        loadConstituentStock(packageId, indexRegion, page, pageSize, sortType, board, callback); // MARKET_CONSTITUENT_PACKAGE_DATA
    }

    /**
     * Builds a package code from the contract's pure symbol with all dots removed; for example,
     * symbol A.B yields package_AB. A null contract or an empty symbol gives null.
     */
    public static String getIndexEtfPackageCode(IBContract indexContract) {
        if (indexContract == null) {
            return null;
        }
        final String symbol = indexContract.getPureSymbol();
        return TextUtils.isEmpty(symbol) ? null : "package_" + symbol.replace(".", "");
    }

    /**
     * Chooses the constituent package id by the contract's region. HK reuses the index ETF code,
     * SI, AU and NZ get their own indices prefixes, and any other region uses package_indices_.
     * Unlike getIndexEtfPackageCode, this needs a non-null contract. For example, an AU index with
     * symbol X.Y gives package_au_indices_XY.
     */
    public static String getConstituentPackageCode(IBContract indexContract) {
        if (indexContract.isHk()) {
            return getIndexEtfPackageCode(indexContract);
        }
        final String symbol = indexContract.getPureSymbol();
        if (TextUtils.isEmpty(symbol)) {
            return null;
        }
        String packageId;
        if (indexContract.isSi()) {
            packageId = "package_si_indices_" + symbol.replace(".", "");
        } else if (indexContract.isAu()) {
            packageId = "package_au_indices_" + symbol.replace(".", "");
        } else if (indexContract.isNz()) {
            packageId = "package_nz_indices_" + symbol.replace(".", "");
        } else {
            packageId = "package_indices_" + symbol.replace(".", "");
        }
        return packageId;
    }

    /**
     * Loads one page of an index's constituents and either broadcasts them or hands them to the
     * callback, never both.
     */
    public static void loadConstituentStock(final String packageId, final Region region, int page, int pageSize, int sortType, String order, final HttpConnect.Callback callback) {
        final String packageIdWithRegion = QuoteApi.getConstituentStockUrl(packageId, region);
        UniversalQuoteModel.Companion.getIndexConstituent(
                packageIdWithRegion,
                sortType == 0 ? "desc" : "asc",
                TextUtils.isEmpty(order) ? "changeRate" : order,
                Math.max(page, 0),
                (pageSize > 0 ? pageSize : (pageSize == -1 ? -1 : 10))
        ).whenComplete((response, exc) -> {
            // The request arguments were normalised above. sortType 0 means descending and any
            // other value ascending, and an empty order sorts by changeRate. A negative page
            // becomes 0. pageSize keeps positive values and -1, and anything else, such as 0 or
            // -5, becomes 10.
            boolean success = true;
            base.stock.data.Response response1 = Responses.parse(exc == null, exc, response == null ? null : response.body().toString());
            String msg = response1.msg;
            if (response1.success) {
                try {
                    MarketDataset dataset = new MarketDataset();
                    parseConstituentTopics(response1.data, dataset, region);
                    msg = MarketDataset.toString(dataset);
                } catch (Exception e) {
                    L.exception(e);
                    msg = IntentUtil.getErrorMsg();
                    success = false;
                }
            } else {
                success = false;
            }
            // The callback's flag reflects only whether the request threw, not whether parsing
            // succeeded, so it can be true while msg holds the generic error text.
            if (callback == null) {
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MARKET_CONSTITUENT_PACKAGE_DATA, success, msg));
            } else {
                callback.onResponse(exc == null, msg, exc);
            }
        });
    }

    /**
     * Loads one page of a market package in the given region and parses every topic with
     * parseUsStockTopics, without HK hot lists. page is clamped to 0 or more. pageSize keeps
     * positive values and -1 and otherwise falls back to 20, not the 10 used for constituents.
     */
    public static void loadMarketPackageData(String packageId, int page, int pageSize, int sortType, String order, final HttpConnect.Callback callback, Region localityRegion) {
        UniversalQuoteModel.Companion.getMarket(
                        localityRegion,
                        packageId,
                        page <= 0 ? 0 : page,
                        pageSize > 0 ? pageSize : (pageSize == -1 ? -1 : 20),
                        sortType == 0 ? "desc" : "asc",
                        order
                )
                .whenComplete((response, error) -> {
                    boolean success = true;
                    base.stock.data.Response response1 = Responses.parse(error == null, error, response == null ? null : response.body().toString());
                    String msg = response1.msg;
                    if (response1.success) {
                        try {
                            MarketDataset dataset = new MarketDataset();
                            parseUsStockTopics(response1.data, dataset, false, localityRegion);
                            msg = MarketDataset.toString(dataset);
                        } catch (Exception e) {
                            L.exception(e);
                            msg = IntentUtil.getErrorMsg();
                            success = false;
                        }
                    } else {
                        success = false;
                    }
                    // Same split as the constituent loader: a callback replaces the
                    // MARKET_PACKAGE_DATA broadcast and receives the request flag, not the parse
                    // result.
                    if (callback == null) {
                        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MARKET_PACKAGE_DATA, success, msg));
                    } else {
                        callback.onResponse(error == null, msg, error);
                    }
                });
    }

    /**
     * Loads today's top movers for a region and area and forwards the parsed message without
     * building a dataset. A tracking intent goes out first through LocalBroadcastManager on every
     * call, before the request is made.
     */
    public static void loadMarketStockToday(final Region requestByRegion, String area, int page, int pageSize, int sortType, final HttpConnect.Callback callback) {
        LocalBroadcastManager.getInstance(Contexts.getContext()).sendBroadcast(new Intent(LocalBroadcastMonitorTrackEvent.TRACK_MARKET_TODAY));
        UniversalQuoteModel.Companion.getTodayMarketTopDrop(
                        requestByRegion,
                        area,
                        page,
                        pageSize,
                        sortType == 0 ? "desc" : "asc",
                        QuotePrefs.isFilterPrice(requestByRegion.name() + area),
                        QuotePrefs.isFilterMarketCapital(requestByRegion.name() + area)
                )
                .whenComplete((response, error) -> {
                    // The price and market-cap filters were read from prefs keyed by region name
                    // plus area, so each region/area pair keeps its own settings; for example,
                    // region US with area X reads key USX. requestByRegion must therefore be
                    // non-null.
                    boolean success = error == null;
                    base.stock.data.Response response1 = Responses.parse(success, error, response == null ? null : response.body().toString());
                    if (callback == null) {
                        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MARKET_TODAY, success, response1.msg));
                    } else {
                        callback.onResponse(success, response1.msg, error);
                    }
                });
    }

    /**
     * Loads the HK A/H ranking and does no local parsing. The HTTP success flag and parsed message
     * go to the callback if there is one, otherwise out as a MARKET_HK_STOCK_RANK broadcast.
     */
    public static void loadMarketAHRank(int page, int pageSize, int sortType, HttpConnect.Callback callback) {
        String url = QuoteApi.API_MARKET_HK_AH_RANK;
        Map<String, Object> params = QuoteApi.makeMarketAHRankParams(page, pageSize, sortType);
        HttpConnect.getInstance().getString(url, params, (response, result, error) -> {
            base.stock.data.Response response1 = Responses.parse(response, error, result);
            if (callback == null) {
                // The raw HTTP flag is used as success here, even when Responses.parse judged the
                // body a failure.
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MARKET_HK_STOCK_RANK, response, response1.msg));
            } else {
                callback.onResponse(response, response1.msg, error);
            }
        });
    }

    /**
     * Loads the HK index long/short comparison for a symbol, limited to HK_INDEX_DAY_SIZE entries;
     * an empty symbol sends nothing. Success requires an item object in the data, and the payload
     * is the whole parsed message, not just that object.
     */
    public static void loadHKIndexLongShortCompare(String symbol) { // MARKET_HK_INDEX_LONG_SHORT_COMPARE
        if (TextUtils.isEmpty(symbol)){
            return;
        }
        UniversalQuoteModel.Companion.getHkMarketIndexLongShortCompare(Region.HK, symbol, HK_INDEX_DAY_SIZE)
                .whenComplete((response, error) -> {
                    boolean success = false;
                    base.stock.data.Response response1 = Responses.parse(error == null, error, response == null ? null : response.body().toString());
                    String msg = response1.msg;
                    if (response1.success) {
                        try {
                            JSONObject itemObj = response1.data.optJSONObject("item");
                            success = itemObj != null;
                        } catch (Exception e) {
                            L.exception(e);
                            msg = IntentUtil.getErrorMsg();
                        }
                    }
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MARKET_HK_INDEX_LONG_SHORT_COMPARE, success, msg));
                });
    }

    public static void loadHKIndexLongLeader() { // MARKET_HK_INDEX_LONG_LEADER
        String url = QuoteApi.API_HK_INDEX_LONG_LEADER;
        Map<String, Object> params = QuoteApi.makeHKIndexLimitParams(HK_INDEX_DAY_SIZE);
        // Validation and broadcasting are delegated to HttpResultUtils, which is given the event
        // to send and the item key to check.
        HttpConnect.getInstance().getString(url, params, (response, result, error) -> HttpResultUtils.INSTANCE.validateResponse(response, result, error, Event.MARKET_HK_INDEX_LONG_LEADER, "item"));
    }

    /**
     * Same flow as loadHKIndexLongLeader, with the short-suppress endpoint and event and the same
     * row limit.
     */
    public static void loadHKIndexLongShortSuppress() { // MARKET_HK_INDEX_SHORT_SUPPRESS
        String url = QuoteApi.API_HK_INDEX_SHORT_SUPPRESS;
        Map<String, Object> params = QuoteApi.makeHKIndexLimitParams(HK_INDEX_DAY_SIZE);
        HttpConnect.getInstance().getString(url, params, (response, result, error) -> HttpResultUtils.INSTANCE.validateResponse(response, result, error, Event.MARKET_HK_INDEX_SHORT_SUPPRESS, "item"));
    }

    /**
     * Loads a hot board list for a region. Concept boards outside mainland China use the
     * hot-concept endpoint; every other case, including CN concepts, uses the generic hot-board
     * endpoint. plate must be non-null because equals is called on it.
     */
    public static void loadMarketStockBoard(final Region market, final String plate) {
        CompletableFuture<Response<String>> completableFuture;
        if (plate.equals("concept") && !market.isCn()) {
            completableFuture = UniversalQuoteModel.Companion.getHotConceptBoard(market, plate);
        } else {
            completableFuture = UniversalQuoteModel.Companion.getHotBoard(market, plate);
        }
        completableFuture
                .whenComplete((response, error) -> {
                    // success reflects only whether the request threw, and the payload is the
                    // parsed message as-is.
                    boolean success = error == null;
                    base.stock.data.Response response1 = Responses.parse(success, error, response == null ? null : response.body().toString());
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MARKET_STOCK_BOARD, success, response1.msg));
                });
    }

    /**
     * Loads one page of a stock ranking. sortType 0 sends desc and any other value asc, and item
     * is forwarded as the ranking field.
     */
    public static void loadMarketStockRank(final Region market, final int page, final int pageSize, final String plate, final int sortType, String item) {
        UniversalQuoteModel.Companion.getRanking(market, plate, page, pageSize, item, sortType == 0 ? "desc" : "asc")
                .whenComplete((response, error) -> {
                    boolean success = error == null;
                    base.stock.data.Response response1 = Responses.parse(success, error, response == null ? null : response.body().toString());
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MARKET_STOCK_RANK, success, response1.msg));
                });
    }

    /**
     * Loads a plate ranking and sends null for an empty plate. With a callback, the callback
     * receives the result and no MARKET_PLATE_RANK broadcast is sent.
     */
    public static void loadMarketPlateRank(String plateType, String sortType, String plate, HttpConnect.Callback callback) {
        UniversalQuoteModel.Companion.getPlateRanking(plateType, sortType, TextUtils.isEmpty(plate) ? null : plate)
                .whenComplete((response, error) -> {
                    boolean success = error == null;
                    base.stock.data.Response response1 = Responses.parse(success, error, response == null ? null : response.body().toString());
                    if (callback == null) {
                        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MARKET_PLATE_RANK, success, response1.msg));
                    } else {
                        callback.onResponse(success, response1.msg, error);
                    }
                });
    }

    /**
     * Loads the ETF classification and broadcasts the raw message with the HTTP flag as success.
     * parseETFClassify below is the parser for a classify JSON string.
     */
    public static void loadETFClassify() {
        String url = QuoteApi.API_ETF_CLASSIFY;
        HttpConnect.getInstance().getString(url, null, (response, result, error) -> {
            base.stock.data.Response response1 = Responses.parse(response, error, result);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MARKET_ETF_CLASSIFY, response, response1.msg));
        });
    }

    /**
     * Loads ETFs filtered by classification levels and sort. The reply is read by
     * parseETFEarningsTopics, the same parser loadETFEarningsRank uses, but it is broadcast under
     * MARKET_ETF_FILTER.
     */
    public static void loadETFFilter(String location, String secondLevel, String thirdLevel, int sort, String sortField) {
        String url = QuoteApi.API_ETF_FILTER;
        Map<String, Object> params = QuoteApi.makeETFFilterParams(location, secondLevel, thirdLevel, sort, sortField);
        HttpConnect.getInstance().getString(url, params, (response, result, error) -> {
            boolean success = false;
            base.stock.data.Response response1 = Responses.parse(response, error, result);
            String msg = response1.msg;
            if (response1.success) {
                try {
                    MarketDataset dataset = new MarketDataset();
                    parseETFEarningsTopics(response1.data, dataset);
                    msg = MarketDataset.toString(dataset);
                    success = true;
                } catch (Exception e) {
                    L.exception(e);
                    msg = IntentUtil.getErrorMsg();
                }
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MARKET_ETF_FILTER, success, msg));
        });
    }

    /**
     * Same flow as loadETFFilter, with the earnings-ranking endpoint and parameter builder,
     * broadcast under MARKET_ETF_EARNINGS_RANK.
     */
    public static void loadETFEarningsRank(String location, String secondLevel, String thirdLevel, int sort, String sortField) {
        String url = QuoteApi.API_ETF_EARNINGS_RANK;
        Map<String, Object> params = QuoteApi.makeETFEarningsRankingParams(location, secondLevel, thirdLevel, sort, sortField);
        HttpConnect.getInstance().getString(url, params, (response, result, error) -> {
            boolean success = false;
            base.stock.data.Response response1 = Responses.parse(response, error, result);
            String msg = response1.msg;
            if (response1.success) {
                try {
                    MarketDataset dataset = new MarketDataset();
                    parseETFEarningsTopics(response1.data, dataset);
                    msg = MarketDataset.toString(dataset);
                    success = true;
                } catch (Exception e) {
                    L.exception(e);
                    msg = IntentUtil.getErrorMsg();
                }
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MARKET_ETF_EARNINGS_RANK, success, msg));
        });
    }

    /**
     * Loads an ETF ranking for the UK or SI screen: SI uses the SI endpoint and every other region
     * the UK one. The leverage filter is always sent as false here, and parseUKETFRank tags each
     * item Region.UK whichever region was asked for.
     */
    public static void loadETFRanking(Region region, String rankingType, int size) {
        String url = QuoteApi.getUKMarketETFRank();
        if (region == Region.UK) {
            url = QuoteApi.getUKMarketETFRank();
        } else if (region == Region.SI) {
            url = QuoteApi.getSIMarketETFRank();
        }
        Map<String, Object> params = QuoteApi.makeUKETFRankingParams(rankingType, false, size);
        HttpConnect.getInstance().getString(url, params, (response, result, error) -> {
            boolean success = false;
            base.stock.data.Response response1 = Responses.parse(response, error, result);
            String msg = response1.msg;
            if (response1.success) {
                try {
                    MarketDataset dataset = new MarketDataset();
                    parseUKETFRank(response1.data, dataset);
                    msg = MarketDataset.toString(dataset);
                    success = true;
                } catch (Exception e) {
                    L.exception(e);
                    msg = IntentUtil.getErrorMsg();
                }
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MARKET_ETF_RANK, success, msg));
        });
    }

    /**
     * Hot ETFs and location rankings share loadETF and differ only in URL and broadcast event.
     */
    public static void loadETFHot(String rankingType) {
        String url = QuoteApi.API_ETF_HOT;
        Event event = Event.MARKET_ETF_HOT;
        loadETF(rankingType, url, event);
    }

    public static void loadETFRanking(String location, String rankingType) {
        String url = QuoteApi.getMarketETFRank(location);
        Event event = Event.MARKET_ETF_RANK;
        loadETF(rankingType, url, event);
    }

    /**
     * Sends the ranking request with the user's leverage filter and parses the reply root as one
     * ETF topic whose items are all tagged Region.US.
     */
    private static void loadETF(String rankingType, String url, final Event broadcastEvent) {
        Map<String, Object> params = QuoteApi.makeETFRankingParams(rankingType, QuotePrefs.isLeverageFilterEnable());
        HttpConnect.getInstance().getString(url, params, (response, result, error) -> {
            boolean success = false;
            base.stock.data.Response response1 = Responses.parse(response, error, result);
            String msg = response1.msg;
            if (response1.success) {
                try {
                    MarketDataset dataset = new MarketDataset();
                    parseETFRank(response1.data, dataset);
                    msg = MarketDataset.toString(dataset);
                    success = true;
                } catch (Exception e) {
                    L.exception(e);
                    msg = IntentUtil.getErrorMsg();
                }
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(broadcastEvent, success, msg));
        });
    }

    /**
     * 解析数据波动情况
     */
    private static MarketDataset.DataVane parseUsStockDataVane(JSONObject data) {
        // Reads dataVane.name plus the latestSummary name and index. Any missing field makes the
        // method return null, so callers get no data vane instead of an exception.
        try {
            JSONObject dataVaneObj = data.getJSONObject("dataVane");
            String dataVaneName = dataVaneObj.getString("name");
            JSONObject latestSummaryObj = dataVaneObj.getJSONObject("latestSummary");
            String summaryName = latestSummaryObj.getString("name");
            int summaryIndex = latestSummaryObj.getInt("index");
            MarketDataset.LatestSummary summary = new MarketDataset.LatestSummary();
            MarketDataset.DataVane dataVane = new MarketDataset.DataVane();
            dataVane.setName(dataVaneName);
            summary.setName(summaryName);
            summary.setIndex(summaryIndex);
            dataVane.setLatestSummary(summary);
            return dataVane;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 解析指数
     */
    private static void parseUsStockIndices(JSONObject data, MarketDataset dataset) throws Exception {
        // delay defaults to 0 when absent. Each index needs name, symbol, latestPrice, preClose
        // and market; a missing field throws and fails the whole load.
        int delay = data.optInt("delay", 0);
        dataset.setDelay(delay);
        JSONArray indicesArray = data.optJSONArray("indices");
        if (indicesArray != null) {
            for (int i = 0; i < indicesArray.length(); i++) {
                JSONObject indexObj = indicesArray.getJSONObject(i);
                String name = indexObj.getString("name");
                String symbol = indexObj.getString("symbol");
                double close = indexObj.getDouble("latestPrice");
                double prevClose = indexObj.getDouble("preClose");
                Region market = Region.fromString(indexObj.getString("market"));
                MarketDataset.Index index = new MarketDataset.Index(name, symbol, market, close, prevClose);
                dataset.addIndex(index);
            }
        }
        // Read last and with getString, so a reply without a market field fails even after its
        // indices were added.
        dataset.setMarket(data.getString("market"));
    }

    /**
     * 解析板块
     */
    private static void parseUsStockBoards(JSONObject data, MarketDataset dataset) throws Exception {
        // Delegates to parseStockBoards, which needs dataset.region set beforehand for its
        // delayed-quote check.
        parseStockBoards(data, dataset);
    }

    /**
     * 解析老虎指数
     */
    private static void parseTigerIndex(JSONObject data, MarketDataset dataset) {
        // tigerIndex is optional; when it is absent the dataset's tiger index is left unset.
        JSONObject json = data.optJSONObject("tigerIndex");
        if (json != null) {
            dataset.setTigerIndex(MarketDataset.TigerIndex.fromJson(json.toString()));
        }
    }

    /**
     * 解析上涨家数下跌家数统计
     */
    private static void parseUpDownSummary(JSONObject data, MarketDataset dataset) {
        // Optional section, read only by the US, NZ and HK screens.
        JSONObject json = data.optJSONObject("upDownSummary");
        if (json != null) {
            dataset.setSummary(MarketDataset.UpDownSummary.fromJson(json.toString()));
        }
    }

    /**
     * 解析ETF
     */
    private static void parseUsStockETF(JSONObject data, MarketDataset dataset) {
        // Entries of the etf array that aren't JSON objects are skipped instead of failing the
        // load.
        JSONArray jsonArray = data.optJSONArray("etf");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                if (json != null) {
                    MarketDataset.ETF etf = MarketDataset.ETF.fromJson(json);
                    dataset.addETF(etf);
                }
            }
        }
    }

    /**
     * 解析缩略图
     */
    private static void parseThumbChartData(JSONObject data) {
        // Each key of the thumb object becomes a chart stored under that same key in
        // ChartDataContainer. Because this runs before serialisation, the charts are stored even
        // if building the payload later fails.
        JSONObject thumbObj = data.optJSONObject("thumb");
        if (thumbObj != null) {
            Iterator<String> iterator = thumbObj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // opt(key).toString() gives the value's JSON text, which ThumbChartData.fromJson
                // parses.
                ThumbChartData thumbChartData = ThumbChartData.fromJson(thumbObj.opt(key).toString());
                ChartDataContainer.putQuoteData(key, thumbChartData);
            }
        }
    }

    /**
     * 解析美股指标
     */
    private static void parseUsImportantIndices(JSONObject data, MarketDataset dataset) {
        // Optional; only the US screen reads importantIndices.
        JSONObject jsonObject = data.optJSONObject("importantIndices");
        if (jsonObject != null) {
            MarketDataset.ImportantIndex importantIndex = MarketDataset.ImportantIndex.fromJson(jsonObject.toString());
            dataset.setImportantIndex(importantIndex);
        }
    }

    /**
     * 美股的今日数据
     */
    private static void parseUSStockToday(JSONObject data, MarketDataset dataset) {
        // Delegates to parseStockToday; the today section is optional.
        parseStockToday(data, dataset);
    }

    /**
     * 解析多个列表
     */
    private static void parseUsStockTopics(JSONObject data, MarketDataset dataset, boolean isHK, Region region) throws Exception {
        // Parses every topic in data.topics. Unlike the single-topic parsers, topics is required
        // here and a missing array throws. ADR packages are routed to their own row layout.
        JSONArray topicsArray = data.getJSONArray("topics");
        for (int i = 0; i < topicsArray.length(); i++) {
            JSONObject topicObj = topicsArray.getJSONObject(i);
            String id = topicObj.getString("id");
            if ("package_adr".equalsIgnoreCase(id)) {
                MarketDataset.Topic topic = new MarketDataset.Topic();
                parseUsStockAdrTopic(topicObj, topic);
                dataset.addTopic(topic);
            } else {
                MarketDataset.Topic topic = resolveTopic(topicObj);
                JSONArray stocksArray = topicObj.getJSONArray("data");
                for (int j = 0; j < stocksArray.length(); j++) {
                    // Rows are positional: name, symbol, close and previous close. Six or more
                    // elements add market cap and amount as strings, and a seventh sets the hot
                    // value. For example, a five-element row builds the short item and ignores its
                    // fifth value.
                    JSONArray stocksJsonArray = stocksArray.getJSONArray(j);
                    String name = stocksJsonArray.getString(0);
                    String symbol = stocksJsonArray.getString(1);
                    double close = stocksJsonArray.getDouble(2);
                    double prevClose = stocksJsonArray.getDouble(3);
                    if (stocksJsonArray.length() < 6) {
                        MarketDataset.StockItem stockItem = new MarketDataset.StockItem(symbol, name, region, close, prevClose);
                        topic.getItems().add(stockItem);
                    } else {
                        String marketCapitalStr = stocksJsonArray.getString(4);
                        String amountStr = stocksJsonArray.getString(5);
                        MarketDataset.StockItem stockItem = new MarketDataset.StockItem(symbol, name, region, close, prevClose, marketCapitalStr, amountStr);
                        if (stocksJsonArray.length() > 6) {
                            stockItem.setHot(stocksJsonArray.getString(6));
                        }
                        topic.getItems().add(stockItem);
                    }
                }
                List<MarketDataset.StockItem> hotItems = new LinkedList<>();
                // Hot lists are read only for HK callers, and the hot array is then required.
                // loadMarketPackageData passes false, so its topics get no hots.
                if (isHK) {
                    JSONArray hotArray = topicObj.getJSONArray("hot");
                    for (int j = 0; j < hotArray.length(); j++) {
                        JSONArray hotObj = hotArray.getJSONArray(j);
                        String name = hotObj.getString(0);
                        String symbol = hotObj.getString(1);
                        double close = hotObj.getDouble(2);
                        double prevClose = hotObj.getDouble(3);
                        if (hotObj.length() < 6) {
                            MarketDataset.StockItem stockItem = new MarketDataset.StockItem(symbol, name, region, close, prevClose);
                            hotItems.add(stockItem);
                        } else {
                            String marketCapitalStr = hotObj.getString(4);
                            String amountStr = hotObj.getString(5);
                            MarketDataset.StockItem stockItem = new MarketDataset.StockItem(symbol, name, region, close, prevClose, marketCapitalStr, amountStr);
                            if (hotObj.length() > 6) {
                                stockItem.setHot(hotObj.getString(6));
                            }
                            hotItems.add(stockItem);
                        }
                    }
                }
                if (isHK) {
                    topic.setHots(hotItems);
                }
                dataset.addTopic(topic);
            }
        }
    }

    /**
     * 解析单个列表
     */
    private static void parseUsStockTopic(JSONObject data, MarketDataset dataset, Region market) throws Exception {
        // Labels are name/id pairs from the topics array, attached to the single topic object.
        // When there is no topic object, nothing is added and the labels are dropped.
        JSONObject topicObj = data.optJSONObject("topic");
        JSONArray topicsJsonArray = data.optJSONArray("topics");
        List<MarketDataset.Label> labels = new ArrayList<>();
        if (topicsJsonArray != null && topicsJsonArray.length() > 0) {
            for (int index = 0; index < topicsJsonArray.length(); index++) {
                JSONObject indexJson = topicsJsonArray.getJSONObject(index);
                MarketDataset.Label label = new MarketDataset.Label(indexJson.optString("name"), indexJson.optString("id"));
                labels.add(label);
            }
        }
        if (topicObj != null) {
            String topicId = topicObj.getString("id");
            // An ADR topic uses its own row layout and returns early, before the generic name,
            // headers and data are read.
            if ("package_adr".equalsIgnoreCase(topicId)) {
                MarketDataset.Topic topic = new MarketDataset.Topic();
                parseUsStockAdrTopic(topicObj, topic);
                topic.setLabels(labels);
                dataset.addTopic(topic);
                return;
            }
            String topicName = topicObj.getString("name");
            // Paging fields default to 0 when absent, while name, headers and data are required.
            int page = topicObj.optInt("page");
            int totalCount = topicObj.optInt("totalCount");
            int totalPage = topicObj.optInt("totalPage");
            JSONArray headersArray = topicObj.getJSONArray("headers");
            List<String> headers = new ArrayList<>();
            for (int i = 0; i < headersArray.length(); i++) {
                String headerItem = headersArray.getString(i);
                headers.add(headerItem);
            }
            JSONArray stocksArray = topicObj.getJSONArray("data");
            List<MarketDataset.StockItem> items = new LinkedList<>();
            for (int i = 0; i < stocksArray.length(); i++) {
                JSONArray stockItemArray = stocksArray.getJSONArray(i);
                String name = stockItemArray.getString(0);
                String symbol = stockItemArray.getString(1);
                double close = stockItemArray.getDouble(2);
                double prevClose = stockItemArray.getDouble(3);
                // Same row rule as parseUsStockTopics: fewer than six elements give a price-only
                // item, six add market cap and amount, and a seventh sets hot.
                if (stockItemArray.length() < 6) {
                    MarketDataset.StockItem stockItem = new MarketDataset.StockItem(symbol, name, market, close, prevClose);
                    items.add(stockItem);
                } else {
                    String marketCapitalStr = stockItemArray.getString(4);
                    String amountStr = stockItemArray.getString(5);
                    MarketDataset.StockItem stockItem = new MarketDataset.StockItem(symbol, name, market, close, prevClose, marketCapitalStr, amountStr);
                    if (stockItemArray.length() > 6) {
                        stockItem.setHot(stockItemArray.getString(6));
                    }
                    items.add(stockItem);
                }
            }
            MarketDataset.Topic topic = new MarketDataset.Topic(topicName, topicId, headers, items);
            topic.setPage(page);
            topic.setTotalCount(totalCount);
            topic.setTotalPage(totalPage);
            topic.setLabels(labels);
            // The type string tells this entry apart from etfTopic, ranking and optionRanking
            // topics in the same dataset.
            topic.setType("topic");
            dataset.addTopic(topic);
        }
    }

    private static void parseStockETF(JSONObject data, MarketDataset dataset, Region market) throws Exception {
        // Parses the optional etfTopic with labels from etfTopics. Only the first four values of
        // each row are read, name first and then symbol, and every item gets the region passed in.
        JSONObject topicObj = data.optJSONObject("etfTopic");
        JSONArray topicsJsonArray = data.optJSONArray("etfTopics");
        List<MarketDataset.Label> labels = new ArrayList<>();
        if (topicsJsonArray != null && topicsJsonArray.length() > 0) {
            for (int index = 0; index < topicsJsonArray.length(); index++) {
                JSONObject indexJson = topicsJsonArray.getJSONObject(index);
                MarketDataset.Label label = new MarketDataset.Label(indexJson.optString("name"), indexJson.optString("id"));
                labels.add(label);
            }
        }
        if (topicObj != null) {
            MarketDataset.Topic topic = resolveTopic(topicObj);
            JSONArray jsonArray = topicObj.getJSONArray("data");
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONArray dataArray = jsonArray.getJSONArray(j);
                String symbolName = dataArray.getString(0);
                String symbolBid = dataArray.getString(1);
                double close = dataArray.getDouble(2);
                double prevClose = dataArray.getDouble(3);
                MarketDataset.StockItem stockItem = new MarketDataset.StockItem(6, symbolBid, symbolName, market, close, prevClose);
                topic.getItems().add(stockItem);
            }
            topic.setLabels(labels);
            topic.setType("etfTopic");
            dataset.addTopic(topic);
        }
    }

    /**
     * Builds an empty topic shell from id, name, headers and paging; callers then append rows
     * through topic.getItems(). Missing paging fields become 0, and a missing id, name or headers
     * throws.
     */
    public static MarketDataset.Topic resolveTopic(JSONObject topicObj) throws Exception {
        String topicId = topicObj.getString("id");
        String topicName = topicObj.getString("name");
        int page = topicObj.optInt("page");
        int totalCount = topicObj.optInt("totalCount");
        int totalPage = topicObj.optInt("totalPage");
        JSONArray headersArray = topicObj.getJSONArray("headers");
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < headersArray.length(); i++) {
            String headerItem = headersArray.getString(i);
            headers.add(headerItem);
        }
        List<MarketDataset.StockItem> items = new LinkedList<>();
        MarketDataset.Topic topic = new MarketDataset.Topic(topicName, topicId, headers, items);
        topic.setPage(page);
        topic.setTotalCount(totalCount);
        topic.setTotalPage(totalPage);
        return topic;
    }

    /**
     * 解析列表
     */
    private static void parseStockRanking(JSONObject data, MarketDataset dataset) throws Exception {
        // Parses the optional ranking block and attaches labels from the rankings array. Items
        // keep the region from each row's market field, because parseRanking passes no region
        // override.
        JSONObject rankObj = data.optJSONObject("ranking");
        JSONArray rankingsJsonArray = data.optJSONArray("rankings");
        List<MarketDataset.Label> labels = new ArrayList<>();
        if (rankingsJsonArray != null && rankingsJsonArray.length() > 0) {
            for (int index = 0; index < rankingsJsonArray.length(); index++) {
                JSONObject indexJson = rankingsJsonArray.getJSONObject(index);
                MarketDataset.Label label = new MarketDataset.Label(indexJson.optString("name"), indexJson.optString("id"));
                labels.add(label);
            }
        }
        if (rankObj != null) {
            MarketDataset.Topic topic = parseRanking(rankObj);
            topic.setLabels(labels);
            dataset.addTopic(topic);
        }
    }

    private static void parseOptionRanking(JSONObject data, MarketDataset dataset, Region region) throws Exception {
        JSONObject optionRankingJson = data.optJSONObject("optionRanking");
        JSONArray optionRankingsJsonArray = data.optJSONArray("optionRankings");
        List<MarketDataset.Label> labels = new ArrayList<>();
        if (optionRankingsJsonArray != null && optionRankingsJsonArray.length() > 0) {
            for (int index = 0; index < optionRankingsJsonArray.length(); index++) {
                JSONObject indexJson = optionRankingsJsonArray.getJSONObject(index);
                MarketDataset.Label label = new MarketDataset.Label(indexJson.optString("name"), indexJson.optString("id"));
                labels.add(label);
            }
        }
        if (optionRankingJson != null) {
            // The topic's title is the name of the label whose id matches the ranking id, or empty
            // when none matches. For example, ranking id vol with labels [(Volume, vol)] gives the
            // title Volume.
            String type = optionRankingJson.getString("id");
            String typeFormatted = "";
            for (MarketDataset.Label label : labels) {
                if (type.equals(label.getId())) {
                    typeFormatted = label.getName();
                    break;
                }
            }
            MarketDataset.Topic optionRankingTopic = parseOptionRankingTopic(optionRankingJson, typeFormatted, region);
            optionRankingTopic.setLabels(labels);
            dataset.addTopic(optionRankingTopic);
        }
    }

    private static MarketDataset.Topic parseOptionRankingTopic(JSONObject data, String title, Region region) throws Exception {
        // Builds the shared rank layout, then sets every item's type to 15 and types the topic
        // optionRanking.
        MarketDataset.Topic topic = parseRankBlock(data, title, region);
        for (MarketDataset.StockItem stockItem : topic.getItems()) {
            stockItem.setType(15);
        }
        topic.setType("optionRanking");
        return topic;
    }

    private static MarketDataset.Topic parseRanking(JSONObject rankObj) throws Exception {
        // name is required here, while the title field is optional and its JSON text is converted
        // to a PrePostTitle with GsonHelper.
        String name = rankObj.getString("name");
        MarketDataset.Topic topic = parseRankBlock(rankObj, name, null);
        String titleJson = rankObj.optString("title");
        MarketDataset.PrePostTitle title = GsonHelper.fromJson(titleJson, MarketDataset.PrePostTitle.class);
        topic.setType("ranking");
        topic.setTitle(title);
        return topic;
    }

    private static MarketDataset.Topic parseRankBlock(JSONObject rankObj, String name, Region marketRegion) throws Exception {
        // id, headers, keys and data are required, and the paging fields default to 0.
        String rankId = rankObj.getString("id");
        int page = rankObj.optInt("page");
        int totalCount = rankObj.optInt("totalCount");
        int totalPage = rankObj.optInt("totalPage");
        JSONArray headersJsonArray = rankObj.getJSONArray("headers");
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < headersJsonArray.length(); i++) {
            headers.add(headersJsonArray.getString(i));
        }
        JSONArray keysJsonArray = rankObj.getJSONArray("keys");
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < keysJsonArray.length(); i++) {
            keys.add(keysJsonArray.getString(i));
        }
        JSONArray stockJsonArray = rankObj.getJSONArray("data");
        // The third and fourth keys become each item's ranking keys, and fewer keys give empty
        // strings. For example, keys [a, b, c] give rankKey c and an empty rankKey2.
        String rankKey = CollectionUtil.moreOrEqualThan(keys, 3) ? keys.get(2) : "";
        String rankKey2 = CollectionUtil.moreOrEqualThan(keys, 4) ? keys.get(3) : "";
        List<MarketDataset.StockItem> items = convertFromJson(stockJsonArray.toString(), rankKey, rankKey2, marketRegion);
        MarketDataset.Topic topic = new MarketDataset.Topic(name, rankId, headers, items);
        topic.setKeys(keys);
        topic.setPage(page);
        topic.setTotalCount(totalCount);
        topic.setTotalPage(totalPage);
        return topic;
    }

    public static List<MarketDataset.StockItem> convertFromJson(String originDataString, String rankKey, String rankKey2, Region itemRegion) {
        // Rows here are JSON objects, not positional arrays, so Gson maps them straight to
        // RankingItem. A null or empty parse yields an empty list rather than null.
        List<MarketDataset.RankingItem> list = GsonHelper.fromJson(originDataString, TYPE_LIST);
        List<MarketDataset.StockItem> items = new ArrayList<>();
        if (!CollectionUtil.isEmpty(list)) {
            for (MarketDataset.RankingItem rankingItem : list) {
                MarketDataset.StockItem stockItem = convertItem(rankingItem, rankKey, rankKey2);
                // A non-null region overrides the one read from each item's market field. Option
                // rankings pass their region, and stock rankings pass null.
                if (itemRegion != null) {
                    stockItem.setRegion(itemRegion);
                }
                items.add(stockItem);
            }
        }
        return items;
    }

    public static MarketDataset.StockItem convertItem(MarketDataset.RankingItem rankingItem, String rankKey, String rankKey2) {
        // The display name comes from the CN name field, and the region is parsed from the item's
        // market string.
        String name = rankingItem.getNameCN();
        String symbol = rankingItem.getSymbol();
        Region region = Region.fromString(rankingItem.getMarket());
        MarketDataset.StockItem stockItem = new MarketDataset.StockItem(name, symbol, region);
        stockItem.setPrice(rankingItem.getLatestPrice());
        stockItem.setRankingItem(rankingItem);
        stockItem.setRankingKey(rankKey);
        stockItem.setRankingKey2(rankKey2);
        return stockItem;
    }

    private static void parseUsStockAdrTopic(JSONObject jsonTopic, MarketDataset.Topic topic) throws Exception {
        // ADR rows come in two shapes, [adr, premium] or [adr, hkAdr, premium]; rows of any other
        // length are skipped. The topic name comes from a string resource, not from the JSON.
        JSONArray headersArray = jsonTopic.getJSONArray("headers");
        int pageCount = jsonTopic.optInt("totalPage");
        int totalCount = jsonTopic.optInt("totalCount");
        String title = ResourceUtil.getString(R.string.common_popular_list);
        String topicId = jsonTopic.getString("id");
        int page = jsonTopic.optInt("page");
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < headersArray.length(); i++) {
            String headerItem = headersArray.getString(i);
            headers.add(headerItem);
        }

        JSONArray stocksArray = jsonTopic.getJSONArray("data");
        List<MarketDataset.StockItem> items = new LinkedList<>();
        for (int i = 0; i < stocksArray.length(); i++) {
            JSONArray jsonArray = stocksArray.getJSONArray(i);
            if (jsonArray == null) {
                continue;
            }
            if (jsonArray.length() == 2) {
                JSONArray adrJsonArray = jsonArray.optJSONArray(0);
                MarketDataset.StockItem item = parseAdrItem(adrJsonArray);
                String premium = jsonArray.optString(1);
                item.setPremium(premium);
                items.add(item);
            } else if (jsonArray.length() == 3) {
                JSONArray adrJsonArray = jsonArray.optJSONArray(0);
                MarketDataset.StockItem adrItem = parseAdrItem(adrJsonArray);
                JSONArray hkAdrJsonArray = jsonArray.optJSONArray(1);
                MarketDataset.StockItem adrItemHK = parseAdrItem(hkAdrJsonArray);
                String premium = jsonArray.optString(2);
                // The HK listing is attached to the ADR item rather than added as a row of its
                // own, so one list entry covers both.
                adrItem.setHkAdrItem(adrItemHK);
                adrItem.setPremium(premium);
                items.add(adrItem);
            }
        }
        topic.setItems(items);
        topic.setId(topicId);
        topic.setName(title);
        topic.setHeaders(headers);
        topic.setPage(page);
        topic.setTotalCount(totalCount);
        topic.setTotalPage(pageCount);
        topic.setType("topic");
    }

    private static MarketDataset.StockItem parseAdrItem(JSONArray adrJsonArray) {
        // Row layout: symbol, name, close, previous close, region, direction. The fourth value
        // defaults to 0 and is divided by 100 before use, so 1234 becomes 12.34. Each item's type
        // is set to 10.
        String symbol = adrJsonArray.optString(0);
        String name = adrJsonArray.optString(1);
        double close = adrJsonArray.optDouble(2);
        double prevClose = adrJsonArray.optDouble(3, 0);
        prevClose = prevClose / 100.0;
        String region = adrJsonArray.optString(4);
        int direction = adrJsonArray.optInt(5);
        MarketDataset.StockItem item = new MarketDataset.StockItem(name, symbol, Region.fromString(region), close, prevClose);
        item.setType(10);
        item.setDirection(direction);
        return item;
    }

    private static void parseETFDetail(JSONObject data, MarketDataset dataset) throws Exception {
        // The headers are shared by every topic. Each data row is [id, name, stocks], and each
        // stocks row is [symbol, name, close, prevClose], all tagged US.
        JSONArray topicsArray = data.optJSONArray("data");
        JSONArray headerArray = data.getJSONArray("headers");
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < headerArray.length(); i++) {
            headers.add(headerArray.getString(i));
        }
        for (int i = 0; i < topicsArray.length(); i++) {
            List<MarketDataset.StockItem> items = new LinkedList<>();
            JSONArray jsonArray = topicsArray.getJSONArray(i);
            String topicId = jsonArray.optString(0);
            String topicName = jsonArray.optString(1);
            JSONArray stocksArray = jsonArray.optJSONArray(2);
            for (int j = 0; j < stocksArray.length(); j++) {
                JSONArray stockItemArray = stocksArray.getJSONArray(j);
                String symbol = stockItemArray.getString(0);
                String name = stockItemArray.getString(1);
                double close = stockItemArray.getDouble(2);
                double prevClose = stockItemArray.getDouble(3);
                MarketDataset.StockItem item = new MarketDataset.StockItem(name, symbol, Region.US, close, prevClose);
                items.add(item);
            }
            MarketDataset.Topic topic = new MarketDataset.Topic(topicName, topicId, headers, items);
            dataset.addTopic(topic);
        }
    }

    private static void parseETFRank(JSONObject data, MarketDataset dataset) throws Exception {
        // Reads the reply root itself as the topic and keeps no paging, unlike parseUKETFRank,
        // which reads a nested data object and keeps page counts.
        JSONObject jsonObject = data;
        String topicName = jsonObject.getString("name");
        String topicId = jsonObject.getString("id");

        JSONArray headerArray = jsonObject.getJSONArray("headers");
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < headerArray.length(); i++) {
            headers.add(headerArray.getString(i));
        }

        JSONArray stocksArray = jsonObject.getJSONArray("data");
        List<MarketDataset.StockItem> items = new LinkedList<>();
        for (int i = 0; i < stocksArray.length(); i++) {
            JSONArray stockItemArray = stocksArray.getJSONArray(i);
            String symbol = stockItemArray.getString(0);
            String name = stockItemArray.getString(1);
            double close = stockItemArray.getDouble(2);
            double prevClose = stockItemArray.getDouble(3);
            MarketDataset.StockItem item = new MarketDataset.StockItem(name, symbol, Region.US, close, prevClose);
            items.add(item);
        }

        MarketDataset.Topic topic = new MarketDataset.Topic(topicName, topicId, headers, items);
        dataset.addTopic(topic);
    }

    private static void parseUKETFRank(JSONObject data, MarketDataset dataset) throws Exception {
        // Rows are symbol first, then name, and the paging fields default to 0.
        JSONObject jsonObject = data.getJSONObject("data");
        String topicName = jsonObject.getString("name");
        String topicId = jsonObject.getString("id");

        JSONArray headerArray = jsonObject.getJSONArray("headers");
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < headerArray.length(); i++) {
            headers.add(headerArray.getString(i));
        }

        JSONArray stocksArray = jsonObject.getJSONArray("data");
        List<MarketDataset.StockItem> items = new LinkedList<>();
        for (int i = 0; i < stocksArray.length(); i++) {
            JSONArray stockItemArray = stocksArray.getJSONArray(i);
            String symbol = stockItemArray.getString(0);
            String name = stockItemArray.getString(1);
            double close = stockItemArray.getDouble(2);
            double prevClose = stockItemArray.getDouble(3);
            MarketDataset.StockItem item = new MarketDataset.StockItem(name, symbol, Region.UK, close, prevClose);
            items.add(item);
        }
        int page = jsonObject.optInt("page");
        int pageCount = jsonObject.optInt("totalPage");
        int totalCount = jsonObject.optInt("totalCount");
        MarketDataset.Topic topic = new MarketDataset.Topic(topicName, topicId, headers, items, page, pageCount, totalCount);
        dataset.addTopic(topic);
    }

    private static void parseETFEarningsTopics(JSONObject data, MarketDataset dataset) throws Exception {
        // The reply holds one unnamed topic, so its id and name are empty strings. Rows give the
        // name first and the symbol second, and every item is tagged Region.US.
        JSONObject topicsObj = data.getJSONObject("topics");
        JSONArray headerArray = topicsObj.getJSONArray("headers");
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < headerArray.length(); i++) {
            headers.add(headerArray.getString(i));
        }
        JSONArray stocksArray = topicsObj.getJSONArray("data");
        List<MarketDataset.StockItem> items = new LinkedList<>();
        for (int i = 0; i < stocksArray.length(); i++) {
            JSONArray stockItemArray = stocksArray.getJSONArray(i);
            String symbolName = stockItemArray.getString(0);
            String symbolBid = stockItemArray.getString(1);
            double close = stockItemArray.getDouble(2);
            double prevClose = stockItemArray.getDouble(3);
            MarketDataset.StockItem item = new MarketDataset.StockItem(symbolBid, symbolName, Region.US, close, prevClose);
            items.add(item);
        }
        MarketDataset.Topic topic = new MarketDataset.Topic("", "", headers, items);
        dataset.addTopic(topic);
    }

    public static void parseETFClassify(String jsonString, ETFClassify etfClassify) throws Exception {
        // Each classify entry is an object whose first key is the second-level name and whose
        // value lists the third-level names. The sparse array is keyed by entry position and
        // stores only non-empty lists. For example, [{A:[x,y]},{B:[]}] gives names [A, B] and
        // stores only index 0 -> [x, y], so index 1 looks up as absent.
        SparseArray<List<String>> thirdLevelNameArray = new SparseArray<>();
        JSONObject json = new JSONObject(jsonString);
        JSONArray jsonArray = json.getJSONArray("classify");
        String[] secondLevelNameList = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            // Only the first name of each object is read, so an entry with several keys
            // contributes just one of them.
            String secondLevelName = object.names().getString(0);
            secondLevelNameList[i] = secondLevelName;
            JSONArray thirdLevelNameJsonArray = object.getJSONArray(secondLevelName);
            List<String> thirdLevelNameList = new ArrayList<>();
            for (int j = 0; j < thirdLevelNameJsonArray.length(); j++) {
                String thirdLevelName = thirdLevelNameJsonArray.getString(j);
                thirdLevelNameList.add(thirdLevelName);
            }
            if (thirdLevelNameJsonArray.length() > 0) {
                thirdLevelNameArray.put(i, thirdLevelNameList);
            }
        }
        etfClassify.setSecondLevelNameList(secondLevelNameList);
        etfClassify.setThirdLevelNameArray(thirdLevelNameArray);
    }

    private static void parseConstituentTopics(JSONObject data, MarketDataset dataset, Region indexRegion) throws Exception {
        // A topics array is required. Each row is name, symbol, close and prevClose, with an
        // optional fifth value whose use depends on the index.
        JSONArray topicsArray = data.getJSONArray("topics");
        for (int i = 0; i < topicsArray.length(); i++) {
            JSONObject topicObj = topicsArray.getJSONObject(i);
            String topicId = topicObj.getString("id");
            MarketDataset.Topic topic = resolveTopic(topicObj);
            JSONArray stocksArray = topicObj.getJSONArray("data");
            for (int j = 0; j < stocksArray.length(); j++) {
                JSONArray stockItemArray = stocksArray.getJSONArray(j);
                String name = stockItemArray.getString(0);
                String symbol = stockItemArray.getString(1);
                double close = stockItemArray.getDouble(2);
                double prevClose = stockItemArray.getDouble(3);
                MarketDataset.StockItem item = new MarketDataset.StockItem(symbol, name, indexRegion, close, prevClose);
                // HK indices read the fifth value as an int contribution. The QNETCN package reads
                // it as the constituent's own market and keeps the index region when that parses
                // to null or OTHER. HK is checked first, so an HK index never takes the region
                // branch.
                if (indexRegion.isHk() && stockItemArray.length() > 4) {
                    item.setContribution(stockItemArray.getInt(4));
                } else if ("package_indices_QNETCN".equalsIgnoreCase(topicId) && stockItemArray.length() > 4) {
                    Region itemRegion = Region.fromString(stockItemArray.getString(4));
                    if (itemRegion != null && itemRegion != Region.OTHER){
                        item.setRegion(itemRegion);
                    }
                }
                topic.getItems().add(item);
            }
            dataset.addTopic(topic);
        }
    }

    /**
     * Loads the A-share screen. It uses A-share layouts for indices and topics and parses neither
     * concepts nor option sections.
     */
    public static void loadMarketAStockData(String sortType, String board) {
        Map<String, Object> param = QuoteApi.makeAMarketParams(sortType, board);
        HttpConnect.getInstance().getString(QuoteApi.API_MARKET_A_STOCK, param, (response, result, error) -> {
            boolean success = false;
            base.stock.data.Response response1 = Responses.parse(response, error, result);
            String msg = response1.msg;
            if (response1.success) {
                try {
                    MarketDataset dataset = new MarketDataset();
                    // Region CN is set first, because the board and heat-map parsers check delayed
                    // quotes for it.
                    dataset.region = Region.CN;
                    parseAStockIndexes(response1.data, dataset);
                    parseAStockTopic(response1.data, dataset);
                    parseStockRanking(response1.data, dataset);
                    parseAStockBoards(response1.data, dataset);
                    parseStockHeatMap(response1.data, dataset);
                    parseAStockToday(response1.data, dataset);
                    parseThumbChartData(response1.data);
                    msg = MarketDataset.toString(dataset);
                    success = true;
                } catch (Exception e) {
                    L.exception(e);
                    msg = IntentUtil.getErrorMsg();
                }
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MARKET_A_STOCK_DATA, success, msg));
        });
    }

    /**
     * Loads the HK market screen with both a broadcast and a future; the future gets the dataset
     * only when every parser succeeds.
     */
    public static CompletableFuture<MarketDataset> loadMarketHKStockData(String sortType, String board, String plate, final String attr) {
        CompletableFuture<MarketDataset> completableFuture = new CompletableFuture<>();
        UniversalQuoteModel.Companion.getV2Market(
                        Region.HK,
                        5,
                        3,
                        false,
                        true,
                        true,
                        true,
                        false,
                        true,
                        false,
                        false,
                        true,
                        TextUtils.isEmpty(sortType) ? null : sortType,
                        TextUtils.isEmpty(board) ? null : board,
                        TextUtils.isEmpty(plate) ? null : plate,
                        "v2",
                        true,
                        6,
                        true,
                        true,
                        attr,
                        10,
                        5,
                        true
                ).whenComplete((response, error) -> {
                    boolean success = true;
                    base.stock.data.Response response1 = Responses.parse(error == null, error, response == null ? null : response.body().toString());
                    String msg = response1.msg;
                    MarketDataset dataset = null;
                    if (response1.success) {
                        try {
                            String currentPolicy;
                            // The policy code comes from the location for tourists and from the
                            // account region otherwise.
                            if (AccountKernelModel.isTouristAccount()) {
                                currentPolicy = Volatiles.getLocation();
                            } else {
                                currentPolicy = Volatiles.getRegion();
                            }
                            dataset = new MarketDataset();
                            dataset.region = Region.HK;
                            parseHKStockIndexes(response1.data, dataset);
                            // For SGP, NZL and AUS policies the option ranking topic is appended
                            // before the stock ranking; all other policies get the stock ranking
                            // first. Topics keep call order in the dataset.
                            if ("SGP".equalsIgnoreCase(currentPolicy) || "NZL".equalsIgnoreCase(currentPolicy) || "AUS".equalsIgnoreCase(currentPolicy)) {
                                parseOptionRanking(response1.data, dataset, Region.HK);
                                parseStockRanking(response1.data, dataset);
                            } else {
                                parseStockRanking(response1.data, dataset);
                                parseOptionRanking(response1.data, dataset, Region.HK);
                            }
                            parseHkStockTopic(response1.data, dataset);
                            parseStockETF(response1.data, dataset, Region.HK);
                            parseHKStockBoards(response1.data, dataset);
                            parseStockConcepts(response1.data, dataset);
                            parseOptionBulk(response1.data, dataset, Region.HK);
                            parseStockHeatMap(response1.data, dataset);
                            // HK-only sections follow: market-wide data, which a feature flag can
                            // hide, and the warrant bull/bear pair.
                            parseMarketConnect(response1.data, dataset);
                            parseUSStockToday(response1.data, dataset);
                            parseWarrantBullBear(response1.data, dataset);
                            parseUpDownSummary(response1.data, dataset);
                            parseThumbChartData(response1.data);
                            msg = MarketDataset.toString(dataset);
                        } catch (Exception e) {
                            L.exception(e);
                            msg = IntentUtil.getErrorMsg();
                            success = false;
                        }
                    } else {
                        success = false;
                    }
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MARKET_HK_STOCK_DATA, success, msg));
                    completableFuture.complete(success ? dataset : null);
                });
        return completableFuture;
    }

    private static void parseWarrantBullBear(JSONObject data, MarketDataset dataset) {
        // Optional; when the key is absent, the warrant pair is left unset.
        JSONObject jsonObject = data.optJSONObject("warrantBullBear");
        if (jsonObject != null) {
            dataset.setWarrantRatioPair(WarrantRatioPair.fromJson(jsonObject.toString()));
        }
    }

    private static void parseHKStockIndexes(JSONObject data, MarketDataset dataset) throws Exception {
        // Each index object is mapped through HKStockContract. A missing indices array just leaves
        // the dataset without indices, unlike the A-share parser, which requires it.
        JSONArray jsonArray = data.optJSONArray("indices");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HKStockContract contract = HKStockContract.fromJson(jsonObject.toString());
                MarketDataset.Index index = new MarketDataset.Index(contract);
                dataset.addIndex(index);
            }
        }
    }

    private static void parseHkStockTopic(JSONObject data, MarketDataset dataset) throws Exception {
        // The topic must have a name before anything else is read. The AH package uses nested HK/A
        // rows; other topics use flat rows of name, symbol, close, market cap, region and an
        // optional status.
        JSONObject jsonTopic = data.optJSONObject("topic");
        JSONArray jsonArray = data.optJSONArray("topics");
        List<MarketDataset.Label> labels = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                labels.add(new MarketDataset.Label(jsonObject.optString("name"), jsonObject.optString("id")));
            }
        }
        if (jsonTopic != null && jsonTopic.has("name")) {
            String topicName = jsonTopic.getString("name");
            String topicId = jsonTopic.getString("id");

            List<String> headers = new ArrayList<>();
            List<MarketDataset.StockItem> items = new LinkedList<>();
            if ("package_ah".equals(topicId)) {
                // Headers are optional for the AH package; without them the topic has an empty
                // header list.
                if (jsonTopic.has("headers")) {
                    JSONArray headerArray = jsonTopic.optJSONArray("headers");
                    for (int i = 0; i < headerArray.length(); i++) {
                        String header = headerArray.getString(i);
                        // 非港股Lv2时隐藏第二个表头
                        header = AccountKernelModel.getInstance().isHkLv2() || i != 1 ? header : "";
                        headers.add(header);
                    }
                }
                parseHKMarketAHStock(jsonTopic, items);
            } else {
                // For other topics the headers array is expected. When it is missing, the null
                // array throws inside the caller's try block and the screen load fails.
                JSONArray jsonArray1 = jsonTopic.optJSONArray("headers");
                for (int i = 0; i < jsonArray1.length(); i++) {
                    String header = jsonArray1.getString(i);
                    headers.add(header);
                }
                JSONArray stocksArray = jsonTopic.getJSONArray("data");
                for (int i = 0; i < stocksArray.length(); i++) {
                    JSONArray stockItemArray = stocksArray.getJSONArray(i);
                    String name = stockItemArray.getString(0);// 名字
                    String symbol = stockItemArray.getString(1);//symbol
                    double close = stockItemArray.getDouble(2);//现价
                    String marketCapital = stockItemArray.getString(3);//市值
                    Region region = Region.convertRegion(stockItemArray.getString(4));//地区
                    MarketDataset.StockItem item = new MarketDataset.StockItem(symbol, name, region, close, marketCapital);
                    // Status falls back to 0 when the sixth value is absent.
                    item.setStatus(stockItemArray.optInt(5));
                    items.add(item);
                }
            }

            MarketDataset.Topic topic = new MarketDataset.Topic(topicName, topicId, headers, items);
            topic.setLabels(labels);
            topic.setType("topic");
            dataset.addTopic(topic);
        }
    }

    public static MarketDataset.Topic parseHKStockTopicItem(JSONObject jsonTopic) throws Exception {
        // Public single-topic variant that, unlike parseHkStockTopic, requires page, totalPage and
        // totalCount and keeps them on the topic. Non-AH topics get no headers here.
        String topicName = jsonTopic.getString("name");
        String topicId = jsonTopic.getString("id");
        int page = jsonTopic.getInt("page");
        int pageCount = jsonTopic.getInt("totalPage");
        int totalCount = jsonTopic.getInt("totalCount");
        List<String> headers = new ArrayList<>();
        List<MarketDataset.StockItem> items = new LinkedList<>();
        if ("package_ah".equals(topicId)) {
            if (jsonTopic.has("headers")) {
                JSONArray headerArray = jsonTopic.optJSONArray("headers");
                for (int i = 0; i < headerArray.length(); i++) {
                    String header = headerArray.getString(i);
                    // 非港股Lv2时隐藏第二个表头
                    header = AccountKernelModel.getInstance().isHkLv2() || i != 1 ? header : "";
                    headers.add(header);
                }
            }
            parseHKMarketAHStock(jsonTopic, items);
        } else {
            JSONArray stocksArray = jsonTopic.getJSONArray("data");
            for (int i = 0; i < stocksArray.length(); i++) {
                JSONArray stockItemArray = stocksArray.getJSONArray(i);
                String name = stockItemArray.getString(0);// 名字
                String symbol = stockItemArray.getString(1);//symbol
                double close = stockItemArray.getDouble(2);//现价
                String marketCapital = stockItemArray.getString(3);//市值
                Region region = Region.convertRegion(stockItemArray.getString(4));//地区
                MarketDataset.StockItem item = new MarketDataset.StockItem(symbol, name, region, close, marketCapital);
                item.setStatus(stockItemArray.optInt(5));
                items.add(item);
            }
        }
        MarketDataset.Topic topic = new MarketDataset.Topic(topicName, topicId, headers, items, page, pageCount, totalCount);
        return topic;
    }

    private static void parseHKMarketAHStock(JSONObject jsonTopic, List<MarketDataset.StockItem> items) throws JSONException {
        // Each row is [hkRow, aRow, ahRate]. Both inner rows are name, symbol, close, market cap,
        // region and status, and the rate string is stored on both items. Status is required here,
        // unlike in the flat rows, so a missing one throws.
        JSONArray stocksArray = jsonTopic.getJSONArray("data");
        for (int i = 0; i < stocksArray.length(); i++) {
            JSONArray stockItemArray = stocksArray.getJSONArray(i);
            String ahMarketRate = stockItemArray.getString(2);
            JSONArray hkStockItemArray = stockItemArray.getJSONArray(0);
            String name = hkStockItemArray.getString(0);// 名字
            String symbol = hkStockItemArray.getString(1);//symbol
            double close = hkStockItemArray.getDouble(2);//现价
            String marketCapital = hkStockItemArray.getString(3);//市值
            Region region = Region.convertRegion(hkStockItemArray.getString(4));//地区
            MarketDataset.StockItem hkItem = new MarketDataset.StockItem(4, symbol, name, region, close, marketCapital, ahMarketRate);
            hkItem.setStatus(hkStockItemArray.getInt(5));
            JSONArray aStockItemArray = stockItemArray.getJSONArray(1);
            name = aStockItemArray.getString(0);// 名字
            symbol = aStockItemArray.getString(1);//symbol
            close = aStockItemArray.getDouble(2);//现价
            marketCapital = aStockItemArray.getString(3);//市值
            region = Region.convertRegion(aStockItemArray.getString(4));//地区
            MarketDataset.StockItem aItem = new MarketDataset.StockItem(0, symbol, name, region, close, marketCapital, ahMarketRate);
            aItem.setStatus(aStockItemArray.getInt(5));
            // The A-share item hangs off the HK item, so one list entry represents the pair.
            hkItem.setAItem(aItem);
            items.add(hkItem);
        }
    }

    private static void parseHKStockBoards(JSONObject data, MarketDataset dataset) throws Exception {
        parseStockBoards(data, dataset);
    }

    private static void parseAStockIndexes(JSONObject data, MarketDataset dataset) throws Exception {
        // Unlike the HK parser, indices is required here, and a missing array throws.
        JSONArray jsonArray = data.getJSONArray("indices");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            AStockContract contract = AStockContract.fromJson(jsonObject.toString());
            MarketDataset.Index index = new MarketDataset.Index(contract);
            dataset.addIndex(index);
        }
    }

    private static void parseAStockToday(JSONObject data, MarketDataset dataset) throws Exception {
        parseStockToday(data, dataset);
    }

    private static void parseStockToday(JSONObject data, MarketDataset dataset) {
        // Optional today section; when it is absent, the dataset has no today data.
        JSONObject jsonObject = data.optJSONObject("today");
        if (jsonObject != null) {
            dataset.setToday(MarketTodayData.Today.fromJson(jsonObject.toString()));
        }
    }

    private static void parseAStockTopic(JSONObject data, MarketDataset dataset) throws Exception {
        // Works like the HK topic parser, but rows are name, symbol, close, prevClose and region.
        // Region.fromString gets SH as its fallback, and prevClose is divided by 100, so 512
        // becomes 5.12.
        JSONObject jsonTopic = data.optJSONObject("topic");
        JSONArray jsonArray = data.optJSONArray("topics");
        List<MarketDataset.Label> labels = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                labels.add(new MarketDataset.Label(jsonObject.optString("name"), jsonObject.optString("id")));
            }
        }
        if (jsonTopic != null) {
            String topicId = jsonTopic.getString("id");
            String topicName = jsonTopic.getString("name");

            JSONArray headerArray = jsonTopic.getJSONArray("headers");
            List<String> headers = new ArrayList<>();
            for (int i = 0; i < headerArray.length(); i++) {
                headers.add(headerArray.getString(i));
            }

            JSONArray stocksArray = jsonTopic.getJSONArray("data");
            List<MarketDataset.StockItem> items = new LinkedList<>();
            for (int i = 0; i < stocksArray.length(); i++) {
                JSONArray stockItemArray = stocksArray.getJSONArray(i);
                String name = stockItemArray.getString(0);// 名字
                String symbol = stockItemArray.getString(1);//symbol
                double close = stockItemArray.getDouble(2);//现价
                double prevClose = stockItemArray.getDouble(3) / 100.0;
                Region region = Region.fromString(stockItemArray.getString(4), Region.SH);//地区
                MarketDataset.StockItem item = new MarketDataset.StockItem(symbol, name, region, close, prevClose);
                items.add(item);
            }

            MarketDataset.Topic topic = new MarketDataset.Topic(topicName, topicId, headers, items);
            topic.setLabels(labels);
            topic.setType("topic");
            dataset.addTopic(topic);
        }
    }

    private static void parseAStockBoards(JSONObject data, MarketDataset dataset) throws Exception {
        parseStockBoards(data, dataset);
    }

    private static void parseStockBoards(JSONObject data, MarketDataset dataset) throws JSONException {
        // When the ConceptIndustriesHeatHide feature is on and this region's stock quotes are
        // delayed for the account, boards are skipped entirely. dataset.region must therefore be
        // set first.
        if (FeaturesConfigModel.isTrue("ConceptIndustriesHeatHide")) {
            if (AccountKernelModel.isDelayQuote(dataset.region, SecType.STK)) {
                return;
            }
        }
        JSONArray jsonArray = data.optJSONArray("boards");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MarketDataset.Board board = MarketDataset.Board.fromJson(jsonObject);
                // Boards with no items are dropped, so this parser never adds an empty board.
                if (board == null || CollectionUtil.isEmpty(board.items)) {
                    continue;
                }
                dataset.addBoard(board);
            }
        }
    }

    private static void parseOptionBulk(JSONObject data, MarketDataset dataset, Region region) {
        // Optional; the caller's region is set on the bulk order because the same parser serves
        // both the US and HK screens.
        JSONObject optionBulkJson = data.optJSONObject("topOptionBulkOrder");
        if (optionBulkJson != null) {
            BulkOrder optionBulk = GsonHelper.fromJson(optionBulkJson.toString(), BulkOrder.class);
            if (optionBulk != null) {
                optionBulk.setRegion(region);
                dataset.setOptionBulk(optionBulk);
            }
        }
    }

    private static void parseStockConcepts(JSONObject data, MarketDataset dataset) throws JSONException {
        if (FeaturesConfigModel.isTrue("ConceptIndustriesHeatHide")) {
            if (AccountKernelModel.isDelayQuote(dataset.region, SecType.STK)) {
                return;
            }
        }
        JSONArray jsonArray = data.optJSONArray("concepts");
        // Same feature-flag gate as boards, but concepts are kept even with no items; only null
        // boards are skipped.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MarketDataset.Board board = MarketDataset.Board.fromJson(jsonObject);
                if (board != null) {
                    dataset.addConcepts(board);
                }
            }
        }
    }

    private static void parseStockHeatMap(JSONObject data, MarketDataset dataset) throws JSONException {
        if (FeaturesConfigModel.isTrue("ConceptIndustriesHeatHide")) {
            if (AccountKernelModel.isDelayQuote(dataset.region, SecType.STK)) {
                return;
            }
        }
        // The heat map is the entry of the boards array whose id is heatMap. Every entry needs an
        // id, and a later heatMap entry replaces an earlier one.
        JSONArray jsonArray = data.optJSONArray("boards");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String id = jsonObject.getString("id");
                if ("heatMap".equals(id)) {
                    dataset.setHeatMap(MarketDataset.HeatMap.fromJsonArray(jsonObject.toString()));
                }
            }
        }
    }

    private static void parseMarketConnect(JSONObject data, MarketDataset dataset) {
        // The HKCNConnectHide feature flag suppresses this section, and an empty list is not
        // stored.
        if (FeaturesConfigModel.isTrue("HKCNConnectHide")) {
            return;
        }

        JSONArray jsonArray = data.optJSONArray("marketwide");
        if (jsonArray != null) {
            List<MarketDataset.MarketWide> marketWides = MarketDataset.MarketWide.fromJsonArray(jsonArray);
            if (!CollectionUtil.isEmpty(marketWides)) {
                dataset.setMarketwide(marketWides);
            }
        }
    }

    /**
     * Fetches the HK legal switch, updates the shared isMarketHKLegalEnable flag and always
     * broadcasts the raw result. A reply without the enabled key turns the flag on, and an
     * unparseable reply keeps the previous value.
     */
    public static void getMarketHKLegal() {
        HttpConnect.getInstance().getString(QuoteApi.API_MARKET_HK_LEGAL, null, (isSuccess, result, error) -> {
            Intent intent = IntentUtil.makeIntent(Event.MARKET_HK_LEGAL, isSuccess, result);
            // A null result skips both the flag update and the boolean extra, so listeners must
            // read the flag only when the result is non-null.
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    isMarketHKLegalEnable = object.optBoolean("enabled", true);
                } catch (JSONException e) {
                    L.e(e);
                }
                IntentUtil.addExtraBoolean(intent, isMarketHKLegalEnable);
            }
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    public static boolean isDuringPreMarketTime(long currentTime) {
        // The window runs from 04:00 to 09:30 on the same day, as computed by TimeUtil for
        // Region.US, exclusive at both ends and never on weekends. For example, exactly 09:30
        // returns false, while 09:29 on a weekday returns true.
        long preMarketStartTime = TimeUtil.specificTimeMillis(currentTime, Region.US, "04:00:00");
        long preMarketEndTime = TimeUtil.specificTimeMillis(currentTime, Region.US, "09:30:00");
        return !TimeUtil.isWeekEnd(currentTime, Region.US) && currentTime > preMarketStartTime && currentTime < preMarketEndTime;
    }

    public static boolean isDuringPostMarketTime(long currentTime) {
        // The post-market window runs from 16:00 to 20:00 for Region.US, exclusive at both ends
        // and skipped on weekends; exactly 16:00 or 20:00 returns false.
        long postMarketStartTime = TimeUtil.specificTimeMillis(currentTime, Region.US, "16:00:00");
        long postMarketEndTime = TimeUtil.specificTimeMillis(currentTime, Region.US, "20:00:00");
        return !TimeUtil.isWeekEnd(currentTime, Region.US) && currentTime > postMarketStartTime && currentTime < postMarketEndTime;
    }

    public static boolean isDuringPrePostMarketTime(long currentTime) {
        // True in either extended-hours window. Testing post-market first does not change the
        // result, because the two windows do not overlap.
        return isDuringPostMarketTime(currentTime) || isDuringPreMarketTime(currentTime);
    }
}
