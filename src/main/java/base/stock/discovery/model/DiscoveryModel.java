/*
 * Static loaders for the discovery screens. Each one sends an HTTP request through the HttpConnect
 * singleton, or takes a future from UniversalDiscoveryModel, and parses the reply with
 * Responses.parse. It then pulls out a nested JSON payload and broadcasts an intent built by
 * IntentUtil, carrying an Event, a success flag and a string. That string is the payload's JSON
 * text, or the parsed message when the payload is absent. The class keeps no state, so callers get
 * results only by listening for the matching event broadcast. The one exception is
 * loadHotTradeRankList, which also returns a future.
 */
package base.stock.discovery.model;

import base.stock.consts.Event;
import base.stock.data.Region;
import base.stock.data.Response;
import base.stock.data.config.UriConfigs;
import base.stock.discovery.data.EconomicCalendarThirdRequest;
import base.stock.trade.data.HotTradeRankList;
import base.stock.discovery.network.DiscoveryApi;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.network.HttpConnect;

import com.quaroza.kernel.api.WebApi;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.quote.AdvisorStockDetail;
import com.quaroza.kernel.network.Responses;

import java.util.List;
import java.util.Map;

import java8.util.concurrent.CompletableFuture;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoveryModel {

    /**
     * The broadcast flag is worked out locally, not copied from the response. So a reply that
     * succeeds but lacks the data/items array is broadcast as a failure carrying response.msg.
     */
    public static void loadTigerETFStock(Event event) {
        HttpConnect.getInstance()
                .getString(DiscoveryApi.API_STOCK_TIGER_ETF, null, (responseStatus, responseBody, error) -> {
                    Response response = Responses.parse(responseStatus, error, responseBody);
                    String msg = response.msg;
                    boolean success = false;
                    // The items array sits one level below this inner "data" object, so both
                    // levels must be present before success is set.
                    JSONObject dataObj = response.optJsonObjectFromData("data");
                    if (response.success && dataObj != null) {
                        JSONArray data = dataObj.optJSONArray("items");
                        if (data != null) {
                            success = true;
                            msg = data.toString();
                        }
                    }
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success, msg));
                });
    }

    public static void loadAdvisorStockAnalysis(Event event, IBContract contract) {
        // The symbol goes through UriConfigs.encode and is appended straight after the detail
        // path, with no separator added here.
        HttpConnect.getInstance().getString(DiscoveryApi.API_STOCK_ADVISOR_DETAIL + UriConfigs.encode(contract.getSymbol()), null, (responseStatus, responseBody, error) -> {
            Response response = Responses.parse(responseStatus, error, responseBody);
            // The detail is built from response.msg rather than response.data. parseItem runs only
            // when the call succeeded and fromJson returned an object.
            AdvisorStockDetail detail = AdvisorStockDetail.fromJson(response.msg);
            boolean success = false;
            if (response.success && detail != null) {
                success = true;
                detail.parseItem();
            }
            // The detail is turned back into JSON for the intent, so listeners rebuild it from the
            // broadcast string.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success, AdvisorStockDetail.toJson(detail)));
        });
    }

    public static void loadFinanceCalendarData(List<String> symbols) {
        // When CollectionUtil judges the list empty, the method returns before any request and
        // nothing is broadcast, so DISCOVER_FINANCE_CALENDAR listeners hear nothing.
        if (CollectionUtil.isEmpty(symbols)) {
            return;
        }
        JSONObject params = DiscoveryApi.makeFinanceCalendarParams(symbols);
        // This is a POST with a JSON body. The broadcast event is fixed to
        // DISCOVER_FINANCE_CALENDAR, since the method takes no event argument.
        HttpConnect.getInstance().postJson(DiscoveryApi.API_FINANCE_CALENDAR, params, (responseStatus, responseBody, error) -> {
            Response response = Responses.parse(responseStatus, error, responseBody);
            String msg = response.msg;
            boolean success = false;
            // Walks data → data → items and checks each level. Any missing level leaves success
            // false and msg as the parsed response message.
            if (response.success) {
                JSONObject dataObj = response.data;
                if (dataObj != null) {
                    JSONObject data = dataObj.optJSONObject("data");
                    if (data != null) {
                        JSONArray items = data.optJSONArray("items");
                        if (items != null) {
                            success = true;
                            msg = items.toString();
                        }
                    }
                }
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.DISCOVER_FINANCE_CALENDAR, success, msg));
        });
    }

    public static void loadThemeInvestList(int page, Event event) {
        // The page number is appended as a raw query string, for example page 2 gives
        // URL_THEME_INVEST_LIST + "?page=2".
        String url = WebApi.URL_THEME_INVEST_LIST + "?page=" + page;
        HttpConnect.getInstance().getString(url, null, (responseStatus, responseBody, error) -> {
            Response response = Responses.parse(responseStatus, error, responseBody);
            JSONObject data = response.optJsonObjectFromData("data");
            JSONArray items = null;
            if (data != null) {
                items = data.optJSONArray("items");
            }
            // The broadcast flag is response.success itself. So a successful reply with no items
            // array is still broadcast as a success, but carries getMsg() instead of the array.
            String msg = response.success && items != null ? items.toString() : response.getMsg();
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success, msg));
        });
    }

    public static void loadThemeInvestDetail(String id, Event event) {
        // The id is joined to the path with "/" and is not encoded here.
        String url = DiscoveryApi.API_THEME_INVEST_DETAIL + "/" + id;
        HttpConnect.getInstance().getString(url, null, (responseStatus, responseBody, error) -> {
            Response response = Responses.parse(responseStatus, error, responseBody);
            JSONObject data = response.optJsonObjectFromData("data");
            String msg = response.success && data != null ? data.toString() : response.getMsg();
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success, msg));
        });
    }

    public static void loadIpoCalendarStocks(Event event, String startDate, String endDate) {
        // Unlike the HttpConnect callers, this result arrives as a future from
        // UniversalDiscoveryModel; null is passed as its third argument.
        UniversalDiscoveryModel.Companion.getIPOCalendar(startDate, endDate, null).whenComplete((r, error) -> {
            // A future that completed without an exception counts as a successful status. For
            // example, an exceptional completion with r null becomes parse(false, error, null),
            // and the broadcast then carries the parsed error message.
            Response response = Responses.parse(error == null, error, r != null ? r.body().toString() : null);
            JSONObject data = response.optJsonObjectFromData("data");
            String msg = response.success && data != null ? data.toString() : response.getMsg();
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success, msg));
        });
    }

    public static void loadCalendarDateEvent(Event event, String startDate, String endDate) {
        UniversalDiscoveryModel.Companion.getDayCalendarEvent(startDate, endDate).whenComplete((r, error) -> {
            Response response = Responses.parse(error == null, error, r != null ? r.body().toString() : null);
            JSONObject data = response.optJsonObjectFromData("data");
            String msg = response.success && data != null ? data.toString() : response.getMsg();
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success, msg));
        });
    }

    public static void loadCalendarSecondData(Event event,
                                              String startDate, String endDate,
                                              List<String> countryList,
                                              List<String> star,
                                              List<Integer> type,
                                              boolean isFrist) {
        // The request gets an empty string as its third argument. The star and type filters follow
        // it, and countryList goes last even though it comes first among this method's filter
        // parameters.
        EconomicCalendarThirdRequest req = new EconomicCalendarThirdRequest(startDate, endDate, "",
                star, type, isFrist, countryList);
        UniversalDiscoveryModel.Companion.getEconomyCalendarSecondPage(req).whenComplete((r, error) -> {
            Response response = Responses.parse(error == null, error, r != null ? r.body().toString() : null);
            JSONObject data = response.optJsonObjectFromData("data");
            String msg = response.success && data != null ? data.toString() : response.getMsg();
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success, msg));
        });
    }

    public static void loadHotTagsForGuide(Event event) {
        HttpConnect.getInstance().getString(DiscoveryApi.API_GUIDE_HOT_TAG, null, (responseStatus, responseBody, error) -> {
            Response response = Responses.parse(responseStatus, error, responseBody);
            // This endpoint's payload is a JSON array, so the array lookup is used instead of the
            // object one.
            JSONArray data = response.optJsonArrayFromData("data");
            String msg = response.success && data != null ? data.toString() : response.getMsg();
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success, msg));
        });
    }

    public static void loadBatchHotTagsDetailList(Event event, List<String> hotTags) {
        JSONObject params = DiscoveryApi.makeBatchHotTagParams(hotTags);
        // The tag list is sent as a JSON POST body built by makeBatchHotTagParams.
        HttpConnect.getInstance().postJson(DiscoveryApi.API_BATCH_HOT_TAG_DETAIL, params, (responseStatus, responseBody, error) -> {
            Response response = Responses.parse(responseStatus, error, responseBody);
            JSONObject data = response.optJsonObjectFromData("data");
            String msg = response.success && data != null ? data.toString() : response.getMsg();
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success, msg));
        });
    }

    /**
     * The caller supplies both the endpoint and the query map. The whole response.data object is
     * forwarded without unwrapping a nested "data" key, and the message is used only when data is
     * null.
     */
    public static void loadPeriodicalList(String api, Map<String, ?> params, Event event) {
        HttpConnect.getInstance().getString(api, params, (responseStatus, responseBody, error) -> {
            Response response = Responses.parse(responseStatus, error, responseBody);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success,
                    response.data == null ? response.getMsg() : response.data.toString()));
        });
    }

    public static void loadWatchTopListAllMarket() {
        // Uses the all-market parameter set and always broadcasts DISCOVER_WATCH_TOP_LIST.
        HttpConnect.getInstance().getString(DiscoveryApi.API_WATCH_TOP_LIST, DiscoveryApi.makeWatchTopListAllMarketParams(), (responseStatus, responseBody, error) -> {
            Response response = Responses.parse(responseStatus, error, responseBody);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.DISCOVER_WATCH_TOP_LIST, response.success,
                    response.data == null ? response.getMsg() : response.data.toString()));
        });
    }

    public static void loadWatchTopListByMarket(Region market, Event event) {
        // Shares the endpoint with loadWatchTopListAllMarket and differs only in the per-market
        // parameters and the caller-chosen event.
        HttpConnect.getInstance().getString(DiscoveryApi.API_WATCH_TOP_LIST, DiscoveryApi.makeWatchTopListByMarketParams(market), (responseStatus, responseBody, error) -> {
            Response response = Responses.parse(responseStatus, error, responseBody);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success,
                    response.data == null ? response.getMsg() : response.data.toString()));
        });
    }

    public static void loadSimilarCandleStickList() {
        HttpConnect.getInstance().getString(DiscoveryApi.API_SIMILAR_CANDLESTICK_LIST,
                DiscoveryApi.makeSimilarCandleStickListParam(), (responseStatus, responseBody, error) -> {
                    Response response = Responses.parse(responseStatus, error, responseBody);
                    String msg = response.getMsg();
                    // If response.data is null or has no inner "data" object, toString throws. The
                    // catch then leaves msg as getMsg(), while the flag still comes from
                    // response.success.
                    try {
                        msg = response.data.optJSONObject("data").toString();
                    } catch (Exception e) {
                    }
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.DISCOVERY_SIMILAR_CANDLESTICK_SYMBOL,
                            response.success, msg));
                });
    }

    public static void loadStockPredictionList() {
        HttpConnect.getInstance().getString(DiscoveryApi.API_STOCK_PREDICT_LIST,
                DiscoveryApi.makeStockPredictionParam(), (responseStatus, responseBody, error) -> {
                    Response response = Responses.parse(responseStatus, error, responseBody);
                    String msg = response.getMsg();
                    try {
                        // Same unwrapping as the candlestick list: the inner "data" JSON on
                        // success, otherwise the message that getMsg() returns.
                        msg = response.data.optJSONObject("data").toString();
                    } catch (Exception e) {
                    }
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.DISCOVERY_STOCK_PREDICTION_LIST,
                            response.success, msg));
                });
    }

    public static void loadPortfolioPredictionList(List<String> marketList, List<String> symbolList) {
        HttpConnect.getInstance().getString(DiscoveryApi.API_STOCK_PORTFOLIO_PREDICT,
                DiscoveryApi.makePortfolioPredictionParam(symbolList, marketList), (responseStatus, responseBody, error) -> {
                    Response response = Responses.parse(responseStatus, error, responseBody);
                    String msg = response.getMsg();
                    try {
                        // A missing data level is absorbed by the catch, leaving msg as getMsg().
                        msg = response.data.optJSONObject("data").toString();
                    } catch (Exception e) {
                    }
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.DISCOVERY_PORTFOLIO_PREDICTION_LIST,
                            response.success, msg));
                });
    }

    public static void loadSelectedSectionSearchResult(String market, String symbol,
                                                       long startTime, long endTime, boolean irSupport) {
        HttpConnect.getInstance().getString(DiscoveryApi.API_SIMILAR_CANDLESTICK_SEARCH,
                DiscoveryApi.makeSimilarStockSearchParam(market, symbol, startTime, endTime, irSupport),
                (responseStatus, responseBody, error) -> {
                    Response response = Responses.parse(responseStatus, error, responseBody);
                    String msg = response.getMsg();
                    try {
                        msg = response.data.optJSONObject("data").toString();
                    } catch (Exception e) {
                    }
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.DISCOVERY_SIMILAR_CANDLESTICK_SEARCH,
                            response.success, msg));
                });
    }

    public static void loadStockPredictResult(String market, String symbol, int days, boolean irSupport) {
        HttpConnect.getInstance().getString(DiscoveryApi.API_STOCK_PREDICTION,
                DiscoveryApi.makeStockPredictionResultParam(market, symbol, days, irSupport),
                (responseStatus, responseBody, error) -> {
                    Response response = Responses.parse(responseStatus, error, responseBody);
                    String msg = response.getMsg();
                    try {
                        msg = response.data.optJSONObject("data").toString();
                    } catch (Exception e) {
                    }
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.DISCOVERY_STOCK_PREDICTION_RESULT,
                            response.success, msg));
                });
    }


    public static CompletableFuture<HotTradeRankList> loadHotTradeRankList(Event event, Region region, int page, int pageSize) {
        // Created empty here and completed from the HTTP callback. It runs alongside the
        // broadcast, which is still sent.
        CompletableFuture<HotTradeRankList> completableFuture = new CompletableFuture<>();

        HttpConnect.getInstance()
                .getString(DiscoveryApi.API_HOT_TRADE_RANK,
                        DiscoveryApi.makeHotTradeRankListParams(region, page, pageSize), (responseStatus, responseBody, error) -> {
                    Response response = Responses.parse(responseStatus, error, responseBody);
                    String msg = response.msg;
                    boolean success = false;
                    if (response.success && response.data != null) {
                        // This endpoint nests its payload under "item" directly in response.data,
                        // not under "data".
                        JSONObject data = response.data.optJSONObject("item");
                        if (data != null) {
                            success = true;
                            msg = data.toString();
                            // The same JSON text goes into the broadcast and into
                            // HotTradeRankList.fromJson, so both receivers see one payload.
                            HotTradeRankList hotTradeRankList = HotTradeRankList.fromJson(msg);
                            // The future is completed only on this path, where the call succeeded
                            // and the "item" object exists.
                            completableFuture.complete(hotTradeRankList);
                        }
                    }
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success, msg));
                });

        // Returned at once, before the request finishes, so callers must attach to it rather than
        // read it synchronously.
        return completableFuture;
    }

    public static void loadHotFundTradeRankList(Event event, int page, int pageSize) {
        HttpConnect.getInstance()
                .getString(DiscoveryApi.API_HOT_FUND_TRADE_RANK,
                        DiscoveryApi.makeHotFundTradeRankListParams(page, pageSize), (responseStatus, responseBody, error) -> {
                    Response response = Responses.parse(responseStatus, error, responseBody);
                    String msg = response.msg;
                    boolean success = false;
                    if (response.success && response.data != null) {
                        // Same success rule as the hot trade rank, but the payload key here is
                        // "data" and no future is involved.
                        JSONObject data = response.data.optJSONObject("data");
                        if (data != null) {
                            success = true;
                            msg = data.toString();
                        }
                    }
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success, msg));
                });
    }
}
