/*
 * Builds URLs and query parameters for Hong Kong warrant screens: chain, statistics, volatility
 * forecast, OS distribution and the warrant filter. update() sets every static URL field from
 * Api.BASE_QUOTE_URL, and the URL getters read those fields, so update() must run first. Each
 * getter upper-cases the underlying symbol ul, encodes it with UriConfigs and appends it to a
 * slash-terminated prefix. The make* methods return UriConfigs parameter maps.
 */
package com.quaroza.quote.network;

import base.stock.data.config.UriConfigs;

import com.quaroza.kernel.api.Api;
import com.quaroza.kernel.data.IBContract;

import java.util.HashMap;
import java.util.Map;

/**
 * 港股权证接口
 */

public class WarrantsApi {

    /**
     * This API_OPTION_CHAIN is a separate static field from OptionApi.API_OPTION_CHAIN. It holds
     * the HK warrant chain path, which getWarrantsChainUrl reads.
     */
    public static String API_OPTION_CHAIN;
    public static String API_WARRANT_STAT;
    public static String API_WARRANT_AMOUNT;
    public static String API_WARRANT_BRIEF;
    public static String API_WARRANT_STOCKS;
    public static String API_WARRANT_RATIO;
    public static String API_WARRANT_OS_IVS_HSI;
    public static String API_WARRANT_OS_IVS;
    public static String API_WARRANT_OS_IVS_DETAIL;
    public static String API_WARRANT_OS_DISTRIBUTED;
    public static String API_WARRANT_OS_FILTER;
    public static String API_WARRANT_OS_REGIONS;
    public static String API_WARRANT_OS_HISTORY;
    public static String API_WARRANT_OS_DETAIL;
    public static String API_WARRANT_OS_RELATIVE_STOCK;
    public static String API_WARRANT_FILTER;

    /**
     * Only concatenates fixed paths onto Api.BASE_QUOTE_URL, so re-running it after the base
     * changes refreshes every field.
     */
    public static void update() {
        // 新版港股衍生品综合界面
        API_OPTION_CHAIN = Api.BASE_QUOTE_URL + "/hkstock/warrant/chain/";                  // 权证 诊股界面统计
        API_WARRANT_STAT = Api.BASE_QUOTE_URL + "/hkstock/warrant/stat/os";                 // 市场情绪柱状图
        API_WARRANT_AMOUNT = Api.BASE_QUOTE_URL + "/hkstock/warrant/stat/amount";           // 权证成交量/额
        API_WARRANT_BRIEF = Api.BASE_QUOTE_URL + "/hkstock/warrant/stat/brief";             // 权证分布，摘要: 牛/熊证
        API_WARRANT_STOCKS = Api.BASE_QUOTE_URL + "/hkstock/warrant/stat/stocks";           // 权证分布，正股
        API_WARRANT_RATIO = Api.BASE_QUOTE_URL + "/hkstock/warrant/stat/ratio";             // 权证分布，剩余年期/OS饼图

        // 权证波幅预测
        API_WARRANT_OS_IVS_HSI = Api.BASE_QUOTE_URL + "/hkstock/warrant/ivs/default";       // 权证波幅预测：默认波幅接口
        API_WARRANT_OS_IVS = Api.BASE_QUOTE_URL + "/hkstock/warrant/ivs";                   // 权证波幅预测：接口地址
        API_WARRANT_OS_IVS_DETAIL = Api.BASE_QUOTE_URL + "/hkstock/warrant/ivs/details";    // 权证波幅预测：权证列表详情

        // 权证OS详情
        API_WARRANT_OS_DISTRIBUTED= Api.BASE_QUOTE_URL + "/hkstock/warrant/os/latest/";   // 获取权证分布
        API_WARRANT_OS_FILTER  = Api.BASE_QUOTE_URL + "/hkstock/warrant/os/filters/";  // 权证OS 牛/熊、轮证、租证筛选回调地址
        API_WARRANT_OS_REGIONS = Api.BASE_QUOTE_URL + "/hkstock/warrant/os/regions/";  // 获取当日权证分布区间
        API_WARRANT_OS_HISTORY = Api.BASE_QUOTE_URL + "/hkstock/warrant/os/history/";  // 获取历史权证OS购量
        API_WARRANT_OS_DETAIL = Api.BASE_QUOTE_URL + "/hkstock/warrant/os/region/detail/";
        API_WARRANT_OS_RELATIVE_STOCK = Api.BASE_QUOTE_URL + "/hkstock/warrant/os/uls";

        // 权证汇总
        API_WARRANT_FILTER = Api.BASE_QUOTE_URL + "/hkstock/warrant/filter/";        // 权证筛选接口
    }

    /**
     * For example, ul "abc" yields API_WARRANT_FILTER followed by the encoded form of ABC. A null
     * ul throws NullPointerException on toUpperCase().
     */
    public static String getWarrantsFilterUrl(String ul) {
        return API_WARRANT_FILTER + UriConfigs.encode(ul.toUpperCase());
    }

    public static String getWarrantsOsDetailUrl(String ul) {
        return API_WARRANT_OS_DETAIL + UriConfigs.encode(ul.toUpperCase());
    }

    public static String getWarrantsOsHistoryUrl(String ul) {
        return API_WARRANT_OS_HISTORY + UriConfigs.encode(ul.toUpperCase());
    }

    public static String getWarrantsOsRegionsUrl(String ul) {
        return API_WARRANT_OS_REGIONS + UriConfigs.encode(ul.toUpperCase());
    }

    public static String getWarrantsOsFilterUrl(String ul) {
        return API_WARRANT_OS_FILTER + UriConfigs.encode(ul.toUpperCase());
    }

    /**
     * Despite its name, this getter reads API_WARRANT_OS_DISTRIBUTED (the os/latest/ path), not
     * API_WARRANT_RATIO.
     */
    public static String getWarrantsOsRatioUrl(String ul) {
        return API_WARRANT_OS_DISTRIBUTED + UriConfigs.encode(ul.toUpperCase());
    }

    public static String getWarrantsChainUrl(String ul) {
        return API_OPTION_CHAIN + UriConfigs.encode(ul.toUpperCase());
    }


    /**
     * max is sent under the key up and min under low, while isBull is sent as a boolean.
     */
    public static Map<String, ?> makeWarrantsOsRegionsDetailParams(boolean isBull, String max, String min) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("isBull", isBull);
        params.put("low", min);
        params.put("up", max);
        return params;
    }

    /**
     * The arguments map to callPriceInterval, expiredYm and tradeDate, and no null check is made
     * before putting them.
     */
    public static Map<String, ?> makeWarrantsOsRegionsParams(String priceInterval, String expiredYearMonth, String date) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("callPriceInterval", priceInterval);
        params.put("expiredYm", expiredYearMonth);
        params.put("tradeDate", date);
        return params;
    }

    /**
     * Page size is fixed at 30, so only the page index varies between calls.
     */
    public static Map<String, ?> makeWarrantIVSStockListParams(int pageIndex) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("page", pageIndex);
        params.put("size", 30);
        return params;
    }

    /**
     * expireDate and updateDate are added only when expires and bindDate are non-null, and
     * bindDate is sent under the key updateDate. ul is put as given, without the upper-casing the
     * URL getters apply.
     */
    public static Map<String, ?> makeHKWarrantIVSParams(String ul, int inOrOut, String expires, String bindDate) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("ul", ul);
        params.put("inOrOut", inOrOut);
        if (null != expires) {
            params.put("expireDate", expires);
        }
        if (null != bindDate) {
            params.put("updateDate", bindDate);
        }
        return params;
    }

    public static Map<String, ?> makeHKWarrantOSFilterParams(String tradeDate) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("tradeDate", tradeDate);
        return params;
    }

    /**
     * Only the contract's symbol is used, upper-cased as ulSymbol. chainKey becomes type,
     * orderByKey becomes compare and orderByValue becomes order.
     */
    public static Map<String, ?> makeWarrantsChainsParams(IBContract contract, String chainKey, int pageIndex, String orderByKey,
                                                          String orderByValue) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("ulSymbol", contract.getSymbol().toUpperCase());
        params.put("type", chainKey);
        params.put("page", pageIndex);
        params.put("compare", orderByKey);
        params.put("order", orderByValue);
        return params;
    }

    /**
     * Builds the full warrant filter query, mapping each min/max string pair onto keys such as
     * minStrike, maxGearing, or minEffectiveGearing and maxEffectiveGearing for the realGearing
     * arguments.
     */
    public static HashMap<String, Object> makeWarrantsFilterParams(String ulSymbol, int type, String issuer, String expireDate,
                                                                   String compare, int page, int size, String order, int state,
                                                                   String inOutPrice,
                                                                   String strikePriceMin, String strikePriceMax,
                                                                   String gearingMin, String gearingMax,
                                                                   String realGearingMin, String realGearingMax,
                                                                   String callPriceMin, String callPriceMax,
                                                                   String osMin, String osMax,
                                                                   String premiumMin, String premiumMax,
                                                                   String ivMin, String ivMax) {
        // The cast requires UriConfigs.newParams() to return a HashMap at runtime; any other Map
        // type would throw ClassCastException here.
        HashMap<String, Object> params = (HashMap<String, Object>) UriConfigs.newParams();
        params.put("symbol", ulSymbol);
        // type 5 takes a short path that sends only symbol, compare and order, with type rewritten
        // to 0 and every filter, page and size argument ignored. For example, type=5 gives
        // {symbol, compare, order, type:0}.
        if (5 == type) {
            params.put("compare", compare);
            params.put("order", order);
            params.put("type", 0);
            return params;
        }
        // Any other type sends every argument under its mapped key, with no null check on the
        // strings.
        params.put("type", type);
        params.put("issuer", issuer);
        params.put("expireDate", expireDate);
        params.put("compare", compare);
        params.put("page", page);
        params.put("size", size);
        params.put("order", order);
        params.put("state", state);
        params.put("inOutPrice", inOutPrice);
        params.put("minStrike", strikePriceMin);
        params.put("maxStrike", strikePriceMax);
        params.put("minGearing", gearingMin);
        params.put("maxGearing", gearingMax);
        params.put("minEffectiveGearing", realGearingMin);
        params.put("maxEffectiveGearing", realGearingMax);
        params.put("minCallPrice", callPriceMin);
        params.put("maxCallPrice", callPriceMax);
        params.put("minOS", osMin);
        params.put("maxOS", osMax);
        params.put("minPremium", premiumMin);
        params.put("maxPremium", premiumMax);
        params.put("minIV", ivMin);
        params.put("maxIV", ivMax);
        return params;
    }
}
