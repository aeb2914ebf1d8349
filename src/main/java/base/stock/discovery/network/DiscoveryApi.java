/*
 * Builds the endpoint URLs and request parameters for the discovery screens: hot tags, watch-list
 * tops, trade ranks, IPO and finance calendars, similar-candlestick predictions and classic chart
 * forms. update() copies base hosts from Api into the public static URL fields. Those fields stay
 * null until it runs, and it must be called again when the hosts change. Most make* helpers start
 * from UriConfigs.newParams() and add fixed or caller-given keys. makeBatchHotTagParams and
 * makeFinanceCalendarParams instead return JSONObject bodies. No helper keeps state between calls.
 */
package base.stock.discovery.network;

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
    /**
     * Every URL field below is null until update() assigns it, so reading one earlier yields null,
     * not a default endpoint.
     */
    public static String API_HOT_TAG;
    public static String API_WATCH_TOP_LIST;
    public static String API_HOT_TRADE_RANK;
    public static String API_HOT_FUND_TRADE_RANK;

    public static String API_STOCK_TIGER_ETF;
    public static String API_FINANCE_CALENDAR;
    public static String API_THEME_INVEST_DETAIL;
    public static String API_IPO_CALENDAR_STOCKS;
    public static String API_IPO_CALENDAR;
    public static String API_IPO_CALENDAR_BRIF;
    public static String API_GUIDE_HOT_TAG;
    public static String API_BATCH_HOT_TAG_DETAIL;

    public static String API_SIMILAR_CANDLESTICK_LIST;
    public static String API_SIMILAR_CANDLESTICK_SEARCH;
    public static String API_STOCK_PREDICT_LIST;
    public static String API_STOCK_PORTFOLIO_PREDICT;
    public static String API_STOCK_PREDICTION;
    public static String API_STOCK_CLASSIC_FORM_LIST;
    public static String API_STOCK_CLASSIC_FORM_LATEST;
    public static String API_STOCK_CLASSIC_FORM_HISTORICAL;
    public static String API_STOCK_ADVISOR_DETAIL;

    public static String API_IPO_PROMOTION;
    public static String URL_IPO_BLACK_LIST;
    public static String OMNIBUS_IPO_RADAR;
    public static String IB_VIRTUAL_IPO_RADAR;

    /**
     * Each base host is read once per call, so a URL reflects the Api value at the moment update()
     * ran. Six bases are used: quote, stock theme, customer, omnibus trade, customer support and
     * fund mall. Most endpoints hang off the quote base.
     */
    public static void update() {
        final String baseQuoteUrl = Api.BASE_QUOTE_URL;
        final String customerUrl = Api.BASE_CUSTOMER_URL;
        final String fundMallUrl = Api.BASE_FUND_MALL_URL;
        API_HOT_TAG = baseQuoteUrl + "/tag/popular";
        // The etf_type=2 query is part of the stored URL string itself, not of any params map.
        API_STOCK_TIGER_ETF = Api.BASE_STOCK_THEME_URL + "/api/v1/portfolios?etf_type=2";
        API_FINANCE_CALENDAR = baseQuoteUrl + "/fundamental/corporate_actions/calendar";
        API_THEME_INVEST_DETAIL = baseQuoteUrl + "/etf/topic";
        API_IPO_CALENDAR_STOCKS = baseQuoteUrl + "/calendar/ipo";
        API_IPO_CALENDAR = baseQuoteUrl + "/calendar/ipo/type";
        API_IPO_CALENDAR_BRIF = baseQuoteUrl + "/calendar/ipo/brief";
        API_GUIDE_HOT_TAG = baseQuoteUrl + "/tag/recommend";
        API_BATCH_HOT_TAG_DETAIL = baseQuoteUrl + "/tag/popular_list";
        API_WATCH_TOP_LIST = baseQuoteUrl + "/stock_info/watchlist_top";

        API_SIMILAR_CANDLESTICK_LIST = baseQuoteUrl + "/discovery/api/v1/similar-candlestick/recommend";
        API_SIMILAR_CANDLESTICK_SEARCH = baseQuoteUrl + "/discovery/api/v1/similar-candlestick";
        API_STOCK_PREDICT_LIST = baseQuoteUrl + "/discovery/api/v1/similar-candlestick/prediction/recommend";
        API_STOCK_PREDICTION = baseQuoteUrl + "/discovery/api/v1/similar-candlestick/prediction";
        API_STOCK_PORTFOLIO_PREDICT = baseQuoteUrl + "/discovery/api/v1/similar-candlestick/prediction/recommend/symbols";

        API_STOCK_CLASSIC_FORM_LIST = baseQuoteUrl + "/discovery/api/v1/classical_form/infos";
        API_STOCK_CLASSIC_FORM_LATEST = baseQuoteUrl + "/discovery/api/v1/classical_form/latest";
        API_STOCK_CLASSIC_FORM_HISTORICAL = baseQuoteUrl + "/discovery/api/v1/classical_form/history";

        API_IPO_PROMOTION = Api.BASE_STOCK_THEME_URL + "/api/v1/ipo/promotion";
        URL_IPO_BLACK_LIST = customerUrl + "/ipo/api/v1/ipo/blacklist";
        OMNIBUS_IPO_RADAR = Api.BASE_OMNIBUS_TRADE_URL + "/ipos/statistics";
        IB_VIRTUAL_IPO_RADAR = Api.BASE_CUSTOMER_SUPPORT_URL + "/ipo/api/v1/ipo/statistics";

        API_HOT_TRADE_RANK = baseQuoteUrl + "/market/trade_rank";
        API_HOT_FUND_TRADE_RANK = fundMallUrl + "/v1/market/trade-rank";
    }

    /**
     * Unlike the fields above, this URL is built on every call, so it follows
     * BASE_STOCK_WEB_ACTIVITY_URL without waiting for update().
     */
    public static String getNewsletterUrl() {
        return Api.BASE_STOCK_WEB_ACTIVITY_URL + "/activity/forapp/newsletter/";
    }

    /**
     * Chooses between the two radar URLs by the trade service's omnibus flag. Both values come
     * from update(), so before that runs the result is null.
     */
    public static String getIpoRadarUrl() {
        if (KernelService.getTradeService().isUsingOmnibus()) {
            return DiscoveryApi.OMNIBUS_IPO_RADAR;
        } else {
            return DiscoveryApi.IB_VIRTUAL_IPO_RADAR;
        }
    }

    public static Map<String, ?> makeHotTransactionParams(String type, String period) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("type", type);
        params.put("market", "US");

        // A null or empty period leaves the key out entirely instead of sending an empty value,
        // while market is always US here.
        if (!TextUtils.isEmpty(period)) {
            params.put("period", period);
        }
        return params;
    }

    public static Map<String, ?> makeSymbolParams(String symbol) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("symbol", symbol);
        return params;
    }

    public static Map<String, ?> makeStockPredictionResultParam(String symbol, String market, int dayNum, boolean isSameIndustry) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("symbol", symbol);
        params.put("market", market);
        params.put("dayNum", dayNum);
        params.put("isSameIndustry", isSameIndustry);
        return params;
    }

    public static Map<String, ?> makePortfolioPredictionParam(List<String> usSymbols, List<String> hkSymbols) {
        Map<String, Object> params = UriConfigs.newParams();
        // Each list is flattened by StringUtil.concat with a comma separator, so the request
        // carries two string values rather than arrays.
        params.put("usSymbols", StringUtil.concat(usSymbols, ","));
        params.put("hkSymbols", StringUtil.concat(hkSymbols, ","));
        return params;
    }

    public static Map<String, ?> makeStockPredictionParam() {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("type", "PREDICTION_RISE"); // 涨幅榜
        return params;
    }

    public static Map<String, ?> makeSimilarCandleStickListParam() {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("type", "SKYROCKET");
        return params;
    }

    public static Map<String, ?> makeSimilarStockSearchParam(String symbol, String market, long beginTime, long endTime, boolean similarCap) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("symbol", symbol);
        params.put("market", market);
        params.put("beginTime", beginTime);
        params.put("endTime", endTime);
        params.put("similarCap", similarCap);
        return params;
    }

    public static Map<String, ?> makeWatchTopListByMarketParams(Region region) {
        Map<String, Object> query = UriConfigs.newParams();
        query.put("limit", 20); // 默认查询个数
        // A null region omits the market key. Otherwise the key is filled from toString(), whereas
        // makeHotTradeRankListParams uses name().
        if (region != null) {
            query.put("market", region.toString());
        }
        return query;
    }

    public static Map<String, ?> makeWatchTopListAllMarketParams() {
        Map<String, Object> query = UriConfigs.newParams();
        query.put("limit", 10); // 默认查询个数
        return query;
    }

    public static JSONObject makeBatchHotTagParams(List<String> symbol) {
        try {
            // 构造参数
            JSONArray items = new JSONArray();
            // Each symbol becomes its own {"id": symbol} object, so ["a","b"] yields
            // {"items":[{"id":"a"},{"id":"b"}]}.
            for (String each : symbol) {
                JSONObject itemObj = new JSONObject();
                itemObj.put("id", each);
                items.put(itemObj);
            }
            JSONObject target = new JSONObject();
            target.put("items", items);
            return target;
        } catch (Exception e) {
            L.exception(e);
            return null;
        }
    }

    public static Map<String, ?> makeIPOCalendarParams(String startDate, String endDate) {
        Map<String, Object> query = UriConfigs.newParams();
        query.put("startDate", startDate);
        query.put("endDate", endDate);
        return query;
    }

    public static JSONObject makeFinanceCalendarParams(List<String> symbol) {
        try {
            // 构造参数
            JSONArray items = new JSONArray();
            // Unlike the hot-tag body, symbols are put as bare strings, so ["a","b"] yields
            // {"items":["a","b"]}.
            StreamSupport.stream(symbol).forEach(items::put);
            JSONObject target = new JSONObject();
            target.put("items", items);
            return target;
        } catch (Exception e) {
            L.exception(e);
            return null;
        }
    }

    public static Map<String, ?> makeAdvisorDetailParams(String type, String market, int pageCount) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("type", type);
        params.put("market", market);
        params.put("pageCount", pageCount);
        return params;
    }

    /**
     * The type is fixed to alligator. The date goes under the key day and is dropped when null or
     * empty.
     */
    public static Map<String, ?> makeQuantitativeRankListParams(String market, String date) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("type", "alligator");
        params.put("market", market);
        if (!TextUtils.isEmpty(date)) {
            params.put("day", date);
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
     * market must not be null, since name() is called on it directly. The paging keys here are
     * page and size.
     */
    public static Map<String, ?> makeHotTradeRankListParams(Region market, int page, int size) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("market", market.name());
        params.put("page", page);
        params.put("size", size);
        return params;
    }

    /**
     * The fund rank endpoint takes the fixed market FUND and names its paging keys pageNum and
     * pageSize, not page and size as in the stock rank builder.
     */
    public static Map<String, ?> makeHotFundTradeRankListParams(int pageNum, int pageSize) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("market", "FUND");
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        return params;
    }
}
