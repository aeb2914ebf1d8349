/*
 * Builds the endpoint URLs and request parameters for the discovery screens. update() joins fixed
 * paths onto the base addresses held by Api and stores them in public static fields. Those fields
 * stay null until update() runs, and they keep their old values if the bases change until it runs
 * again. The make methods build query maps on UriConfigs.newParams(), or JSON bodies, and callers
 * send them with the matching URL field. getIpoRadarUrl picks between two of those fields at call
 * time.
 */
package base.stock.trade.ui.viewmodel;

import android.text.TextUtils;

import base.stock.data.Region;
import base.stock.data.config.UriConfigs;
import base.stock.tools.L;
import base.stock.tools.StringUtil;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.api.Api;

import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoveryApi {
    public static String API_HOT_TAG;
    public static String API_BATCH_HOT_TAG_DETAIL;
    public static String API_IPO_CALENDAR_STOCKS;
    public static String API_IPO_CALENDAR;
    public static String API_IPO_CALENDAR_BRIF;
    public static String API_WATCH_TOP_LIST;
    public static String API_STOCK_TIGER_ETF;
    public static String API_THEME_INVEST_DETAIL;
    public static String API_FINANCE_CALENDAR;
    public static String API_GUIDE_HOT_TAG;
    public static String URL_IPO_BLACK_LIST;
    public static String API_IPO_PROMOTION;
    public static String API_SIMILAR_CANDLESTICK_LIST;
    public static String API_SIMILAR_CANDLESTICK_SEARCH;
    public static String API_STOCK_PREDICT_LIST;
    public static String API_STOCK_PREDICTION;
    public static String API_STOCK_PORTFOLIO_PREDICT;
    public static String API_STOCK_CLASSIC_FORM_LIST;
    public static String API_STOCK_CLASSIC_FORM_LATEST;
    public static String API_STOCK_CLASSIC_FORM_HISTORICAL;
    public static String OMNIBUS_IPO_RADAR;
    public static String IB_VIRTUAL_IPO_RADAR;
    public static String API_HOT_TRADE_RANK;
    public static String API_HOT_FUND_TRADE_RANK;
    public static String API_STOCK_ADVISOR_DETAIL;

    /**
     * Reads Api's base addresses once, when it is called, and joins fixed paths onto them. It must
     * run before any URL field is read, and again whenever those bases change. Most paths use the
     * quote server. The ETF and IPO promotion paths use the stock theme base, the IPO blacklist
     * uses the customer base, the two IPO radar variants use the omnibus trade and customer
     * support bases, and the fund ranking uses the fund mall base.
     */
    public static void update() {
        final String quoteServerUrl = Api.BASE_QUOTE_URL;
        final String customerServerUrl = Api.BASE_CUSTOMER_URL;
        final String marketServerUrl = Api.BASE_FUND_MALL_URL;

        // 热门标签
        API_HOT_TAG = quoteServerUrl + "/tag/popular";
        // The etf_type=2 query is stored as part of the URL itself rather than passed as a
        // parameter.
        API_STOCK_TIGER_ETF = Api.BASE_STOCK_THEME_URL + "/api/v1/portfolios?etf_type=2";

        // 财经日历
        API_FINANCE_CALENDAR = quoteServerUrl + "/fundamental/corporate_actions/calendar";

        // 主题投资详情
        API_THEME_INVEST_DETAIL = quoteServerUrl + "/etf/topic";

        // IPO日历,返回股票列表
        API_IPO_CALENDAR_STOCKS = quoteServerUrl + "/calendar/ipo";
        // IPO日历
        API_IPO_CALENDAR = quoteServerUrl + "/calendar/ipo/type";
        // IPO日历，返回股票brief
        API_IPO_CALENDAR_BRIF = quoteServerUrl + "/calendar/ipo/brief";

        // 推荐标签
        API_GUIDE_HOT_TAG = quoteServerUrl + "/tag/recommend";
        // 批量热门标签详情
        API_BATCH_HOT_TAG_DETAIL = quoteServerUrl + "/tag/popular_list";

        // 关注量排行榜
        API_WATCH_TOP_LIST = quoteServerUrl + "/stock_info/watchlist_top";

        API_SIMILAR_CANDLESTICK_LIST = quoteServerUrl + "/discovery/api/v1/similar-candlestick/recommend";
        API_SIMILAR_CANDLESTICK_SEARCH = quoteServerUrl + "/discovery/api/v1/similar-candlestick";

        API_STOCK_PREDICT_LIST = quoteServerUrl + "/discovery/api/v1/similar-candlestick/prediction/recommend";
        API_STOCK_PREDICTION = quoteServerUrl + "/discovery/api/v1/similar-candlestick/prediction";
        API_STOCK_PORTFOLIO_PREDICT = quoteServerUrl + "/discovery/api/v1/similar-candlestick/prediction/recommend/symbols";

        API_STOCK_CLASSIC_FORM_LIST = quoteServerUrl + "/discovery/api/v1/classical_form/infos";
        API_STOCK_CLASSIC_FORM_LATEST = quoteServerUrl + "/discovery/api/v1/classical_form/latest";
        API_STOCK_CLASSIC_FORM_HISTORICAL = quoteServerUrl + "/discovery/api/v1/classical_form/history";

        API_IPO_PROMOTION = Api.BASE_STOCK_THEME_URL + "/api/v1/ipo/promotion";
        URL_IPO_BLACK_LIST = customerServerUrl + "/ipo/api/v1/ipo/blacklist";

        // Omnibus 模式下的IPO Radar
        OMNIBUS_IPO_RADAR = Api.BASE_OMNIBUS_TRADE_URL + "/ipos/statistics";

        // 非Omnibus模式下的IPO Radar
        IB_VIRTUAL_IPO_RADAR = Api.BASE_CUSTOMER_SUPPORT_URL + "/ipo/api/v1/ipo/statistics";

        // 热门交易排行
        API_HOT_TRADE_RANK = quoteServerUrl + "/market/trade_rank";

        // 基金热门交易排行
        API_HOT_FUND_TRADE_RANK = marketServerUrl + "/v1/market/trade-rank";
    }

    public static String getNewsletterUrl() {
        return Api.BASE_STOCK_WEB_ACTIVITY_URL + "/activity/forapp/newsletter/";
    }

    /**
     * Chooses on each call from the trade service's omnibus flag and returns the field that
     * update() filled for that mode. Before update() has run, either branch returns null.
     */
    public static String getIpoRadarUrl() {
        if (KernelService.getTradeService().isUsingOmnibus()) {
            return OMNIBUS_IPO_RADAR;
        } else {
            return IB_VIRTUAL_IPO_RADAR;
        }
    }

    /**
     * Always sends market US. TextUtils.isEmpty is true for both null and "", so in either case
     * the period key is left out entirely.
     */
    public static Map<String, ?> makeHotTransactionParams(String type, String period) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("type", type);
        params.put("market", "US");

        if (!TextUtils.isEmpty(period))
            params.put("period", period);
        return params;
    }

    public static Map<String, ?> makeSymbolParams(String symbol) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("symbol", symbol);

        return params;
    }

    public static Map<String, ?> makeStockPredictionResultParam(String symbol, String region, int dateNum, boolean sameIndustry) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("symbol", symbol);
        params.put("market", region);
        params.put("dayNum", dateNum);
        params.put("isSameIndustry", sameIndustry);
        return params;
    }

    /**
     * Each list goes to StringUtil.concat with a comma separator and is stored as one string, so
     * US and HK symbols travel under separate keys.
     */
    public static Map<String, ?> makePortfolioPredictionParam(List<String> usSymbols, List<String> hkSymbols) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("usSymbols", StringUtil.concat(usSymbols, ",")); //待预测美股标的
        params.put("hkSymbols", StringUtil.concat(hkSymbols, ",")); //待预测港股标的
        return params;
    }

    /**
     * Fixed type PREDICTION_RISE; no caller input.
     */
    public static Map<String, ?> makeStockPredictionParam() {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("type", "PREDICTION_RISE");
        return params;
    }

    /**
     * Fixed type SKYROCKET, meant for the similar candlestick recommend URL.
     */
    public static Map<String, ?> makeSimilarCandleStickListParam() {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("type", "SKYROCKET");
        return params;
    }

    /**
     * The timestamps are sent unchanged as beginTime and endTime; their unit is whatever the
     * caller passes.
     */
    public static Map<String, ?> makeSimilarStockSearchParam(String symbol, String region,
                                                             long startTimestamp, long endTimestamp,
                                                             boolean similarCap) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("symbol", symbol);
        params.put("market", region);
        params.put("beginTime", startTimestamp);
        params.put("endTime", endTimestamp);
        params.put("similarCap", similarCap);
        return params;
    }

    /**
     * Asks for 20 entries for one market, with the market value taken from Region.toString(). A
     * null region drops the market key.
     */
    public static Map<String, ?> makeWatchTopListByMarketParams(Region region) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("limit", 20);

        if (region != null)
            params.put("market", region.toString());

        return params;
    }

    /**
     * All-markets variant: asks for ten entries and sends no market key.
     */
    public static Map<String, ?> makeWatchTopListAllMarketParams() {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("limit", 10);

        return params;
    }

    /**
     * Wraps each id in its own object, so ["a","b"] gives {"items":[{"id":"a"},{"id":"b"}]}. Any
     * exception, including the NullPointerException from looping over a null list, is logged and
     * returns null, so callers must check for null.
     */
    public static JSONObject makeBatchHotTagParams(List<String> list) {
        try {
            JSONArray items = new JSONArray();
            for (String id : list) {
                JSONObject item = new JSONObject();
                item.put("id", id);
                items.put(item);
            }

            JSONObject params = new JSONObject();
            params.put("items", items);
            return params;
        } catch (Exception e) {
            L.exception(e);
            return null;
        }
    }

    public static Map<String, ?> makeIPOCalendarParams(String begin, String end) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("startDate", begin);
        params.put("endDate", end);
        return params;
    }

    /**
     * Unlike the hot tag body, the symbols go into items as bare strings: ["A","B"] gives
     * {"items":["A","B"]}. A failure is logged and returns null.
     */
    public static JSONObject makeFinanceCalendarParams(List<String> symbolList) {
        try {
            JSONArray items = new JSONArray();
            StreamSupport
                    .stream(symbolList)
                    .forEach(item -> items.put(item));

            JSONObject body = new JSONObject();
            body.put("items", items);
            return body;
        } catch (Exception e) {
            L.exception(e);
            return null;
        }
    }

    /**
     * The tab argument is sent under the key pageCount.
     */
    public static Map<String, ?> makeAdvisorDetailParams(String type, String region, int tab) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("type", type);
        params.put("market", region);
        params.put("pageCount", tab);
        return params;
    }

    /**
     * The type key is fixed to alligator, and the caller's type argument becomes the market value.
     * The day key is sent only when rankDate is non-empty.
     */
    public static Map<String, ?> makeQuantitativeRankListParams(String type, String rankDate) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("type", "alligator");
        params.put("market", type);

        if (!TextUtils.isEmpty(rankDate)) {
            params.put("day", rankDate);
        }
        return params;
    }

    public static Map<String, ?> makeAdvisorIndexParams() {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("type", "selectorIndex");

        return params;
    }

    public static Map<String, ?> makeAdvisorStrategyParams() {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("type", "selectorDetail");

        return params;
    }

    /**
     * region.name() gives the enum constant's declared name, not the toString() used for the watch
     * list. It throws on a null region, and nothing here catches that. The paging keys are page
     * and size.
     */
    public static Map<String, ?> makeHotTradeRankListParams(Region region, int page, int pageCount) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("market", region.name());

        params.put("page", page);
        params.put("size", pageCount);

        return params;
    }

    /**
     * The fund ranking uses market FUND with the keys pageNum and pageSize, which differ from the
     * stock ranking's page and size. It pairs with API_HOT_FUND_TRADE_RANK.
     */
    public static Map<String, ?> makeHotFundTradeRankListParams(int pageNum, int pageSize) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("market", "FUND");

        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);

        return params;
    }
}
