package com.quaroza.quote.network;

import android.text.TextUtils;

import base.stock.data.Region;
import base.stock.data.config.UriConfigs;
import base.stock.data.contract.Contract;
import base.stock.data.contract.ContractLeg;
import base.stock.data.contract.OptRight;
import base.stock.tools.L;
import base.stock.tools.NumberUtil;

import com.quaroza.kernel.api.Api;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.quote.StockDetail;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 期权接口
 */
public class OptionApi {
    /**
     * Each of these static fields stays null until update() runs. Once set, each holds a full
     * base-plus-path string, and those ending in a slash are prefixes that the getters below
     * extend with a sub-path or a symbol.
     */
    public static String API_OPTION_DEPTH;
    public static String API_OPTION_DEPTH_HK;
    public static String API_OPTION_CHAIN;
    public static String API_OPTION_CHAIN_HK;
    public static String API_SINGLE_OPTION_CHAIN;
    public static String API_SINGLE_OPTION_CHAIN_HK;
    public static String API_OPTION_DETAIL;
    public static String API_OPTION_DETAIL_HK;
    public static String API_OPTION_UNUSUAL;
    public static String API_OPTION_UNUSUAL_TODAY;
    public static String API_OPTION_UNUSUAL_RECENT;
    public static String API_OPTION_RANK_HK;
    public static String API_OPTION_IV;        // 期权隐含波动率曲线接口
    public static String API_OPTION_IV_HK;     // 港互期权隐含波动率曲线接口
    public static String API_OPTION_ANALYSIS;
    public static String API_OPTION_ANALYSIS_HK;
    public static String API_OPTION_QUOTE;
    public static String API_OPTION_QUOTE_HK;
    public static String API_OPTION_COMPLEX_ASK_BID;

    /**
     * Only concatenates fixed paths onto the current Api base addresses, so calling it again
     * simply overwrites the previous values with ones built from the new bases.
     */
    public static void update() {
        // The US depth path is built on Api.BASE_OPTION_DEPTH, while the HK depth path and every
        // other field here use Api.BASE_OPTION_URL.
        API_OPTION_DEPTH = Api.BASE_OPTION_DEPTH + "/option/depth/";
        API_OPTION_DEPTH_HK = Api.BASE_OPTION_URL + "/hkoption/depth/";

        API_OPTION_CHAIN = Api.BASE_OPTION_URL + "/option/composite_chain/";
        API_OPTION_CHAIN_HK = Api.BASE_OPTION_URL + "/hkoption/composite_chain/";

        API_SINGLE_OPTION_CHAIN = Api.BASE_OPTION_URL + "/option/ab/";
        API_SINGLE_OPTION_CHAIN_HK = Api.BASE_OPTION_URL + "/hkoption/ab/";

        API_OPTION_DETAIL = Api.BASE_OPTION_URL + "/option/";            // 期权详情数据接口
        API_OPTION_DETAIL_HK = Api.BASE_OPTION_URL + "/hkoption/";       // 期权详情数据接口(港互)

        // This is the base path for unusual-activity detail, and getUnusualOptionDetailUrl appends
        // /recent or /today to it.
        API_OPTION_UNUSUAL = Api.BASE_OPTION_URL + "/option/unusual";

        API_OPTION_UNUSUAL_TODAY = Api.BASE_OPTION_URL + "/option/unusual/ranking/today";

        API_OPTION_UNUSUAL_RECENT = Api.BASE_OPTION_URL + "/option/unusual/ranking/recent";

        API_OPTION_RANK_HK = Api.BASE_OPTION_URL + "/hkoption/options_open_int_list";

        API_OPTION_IV = Api.BASE_OPTION_URL + "/option/implied_vol_list/";          // 期权隐含波动率曲线接口
        API_OPTION_IV_HK = Api.BASE_OPTION_URL + "/hkoption/implied_vol_list/";

        API_OPTION_ANALYSIS = Api.BASE_OPTION_URL + "/option/option_analysis/";
        API_OPTION_ANALYSIS_HK = Api.BASE_OPTION_URL + "/hkoption/option_analysis/";

        API_OPTION_QUOTE = Api.BASE_OPTION_URL + "/option/details";
        API_OPTION_QUOTE_HK = Api.BASE_OPTION_URL + "/hkoption/details";

        API_OPTION_COMPLEX_ASK_BID = Api.BASE_OPTION_URL + "/option/complex_ask_bid";
    }

    /**
     * Chooses the HK or US implied-volatility curve path by contract.isHk(), then appends that
     * contract's upper-cased, encoded symbol.
     */
    public static String getOptionIVUrl(Contract contract) {
        if (contract.isHk()) {
            return API_OPTION_IV_HK + UriConfigs.encode(contract.getSymbol().toUpperCase());
        } else {
            return API_OPTION_IV + UriConfigs.encode(contract.getSymbol().toUpperCase());
        }
    }

    /**
     * 港互期权组合链详情
     */
    public static String getHKOptionChainUrl(String optionSymbol) {
        return API_OPTION_CHAIN_HK + UriConfigs.encode(optionSymbol.toUpperCase());
    }

    /**
     * 美股期权组合链
     */
    public static String getOptionChainUrl(String optionSymbol) {
        return API_OPTION_CHAIN + UriConfigs.encode(optionSymbol.toUpperCase());
    }

     /**
      * Builds the single-expiry chain URL, with region deciding HK versus US;
      * makeSingleOptionChainParams builds a map carrying an expiry.
      */
     public static String getSingleOptionChainUrl(String optionSymbol, Region region) {
        if (region.isHk()) {
            return API_SINGLE_OPTION_CHAIN_HK + UriConfigs.encode(optionSymbol.toUpperCase());
        } else {
            return API_SINGLE_OPTION_CHAIN + UriConfigs.encode(optionSymbol.toUpperCase());
        }
    }
    /**
     * K-line URLs reuse the detail prefix plus kline/. For example, a US symbol spy becomes
     * API_OPTION_DETAIL + kline/ + the encoded form of SPY.
     */
    public static String makeOptionKLineApi(String symbol, Region region) {
        if (region.isHk()) {
            return API_OPTION_DETAIL_HK + "kline/" + UriConfigs.encode(symbol.toUpperCase());
        } else {
            return API_OPTION_DETAIL + "kline/" + UriConfigs.encode(symbol.toUpperCase());
        }
    }

    public static String getOptionDetailUrl(String optionSymbol, Region region) {
        if (region.isHk()) {
            return API_OPTION_DETAIL_HK + "quote/" + UriConfigs.encode(optionSymbol.toUpperCase());
        }
        return API_OPTION_DETAIL + "quote/" + UriConfigs.encode(optionSymbol.toUpperCase());
    }

    /**
     * The HK branch appends stockDetail.getOptionSymbol() and the US branch appends getSymbol().
     * In both cases the value is appended as returned, with no upper-casing or encoding step.
     */
    public static String getApiOptionAnalysisUrl(StockDetail stockDetail) {
        if (stockDetail.isHk()) {
            return API_OPTION_ANALYSIS_HK + stockDetail.getOptionSymbol();
        } else {
            return API_OPTION_ANALYSIS + stockDetail.getSymbol();
        }
    }

    /**
     * Always uses the US detail prefix, since no Region parameter is taken.
     */
    public static String getOptionExistUrl(String optionSymbol) {
        return API_OPTION_DETAIL + "has/" + UriConfigs.encode(optionSymbol.toUpperCase());
    }

    public static String getOptionBriefUrl(String optionSymbol, Region region) {
        if (region.isHk()) {
            return API_OPTION_DETAIL_HK + "brief/" + UriConfigs.encode(optionSymbol.toUpperCase());
        } else {
            return API_OPTION_DETAIL + "brief/" + UriConfigs.encode(optionSymbol.toUpperCase());
        }
    }

    public static String getAddiOptionUrl(String optionSymbol) {
        return API_OPTION_DETAIL + "moneyness_chain/" + UriConfigs.encode(optionSymbol.toUpperCase());
    }

    /**
     * The path carries no symbol, so which contracts are wanted has to travel in the request
     * itself.
     */
    public static String getOptionBriefListUrl(Region region) {
        if (region.isHk()) {
            return API_OPTION_DETAIL_HK + "briefs/";
        } else {
            return API_OPTION_DETAIL + "briefs/";
        }
    }

    /**
     * Builds the level-2 depth URL. The US branch reads API_OPTION_DEPTH, which is built on a
     * different base address from its HK counterpart.
     */
    public static String getOptionQuoteLv2Url(String optionSymbol, Region region) {
        if (region.isHk()) {
            return API_OPTION_DEPTH_HK + UriConfigs.encode(optionSymbol.toUpperCase());
        } else {
            return API_OPTION_DEPTH + UriConfigs.encode(optionSymbol.toUpperCase());
        }
    }

    /**
     * Builds a single-contract detail query. The symbol is upper-cased, right is lower-cased and
     * expiry comes from getFormatExpiryAsLong(), plus two flags fixed to true for interest target
     * and volatility.
     */
    public static Map<String, Object> makeOptionDetailParams(IBContract contract) {
        Map<String, Object> optionDetailParams = UriConfigs.newParams();
        optionDetailParams.put("symbol", contract.getSymbol().toUpperCase());
        optionDetailParams.put("expiry", contract.getFormatExpiryAsLong());
        optionDetailParams.put("strike", contract.getStrike());
        optionDetailParams.put("right", contract.getRightString().toLowerCase());
        optionDetailParams.put("addInterestTarget", true);
        optionDetailParams.put("withVolatility", true);
        return optionDetailParams;
    }

    /**
     * Builds a batch detail body of the form {items:[{symbol,right,expiry,strike}...], h,
     * addInterestTarget:true}, and an empty list yields an empty items array. Right is the
     * OptRight enum name and expiry is getExpiryLong(), not the formatted variants used by the map
     * builders. If any put throws, the exception is logged and null is returned, so callers must
     * handle null.
     */
    public static JSONObject makeOptionDetailParams(List<IBContract> list, String h) {
        JSONObject params = null;
        try {
            JSONArray items = new JSONArray();
            for (IBContract contract : list) {
                JSONObject item = new JSONObject();
                item.put("symbol", contract.getSymbol());
                item.put("right", contract.getRight().name());
                item.put("expiry", contract.getExpiryLong());
                item.put("strike", contract.getStrike());
                items.put(item);
            }
            params = new JSONObject();
            params.put("items", items);
            // This put is unconditional, and with org.json a null h removes the key rather than
            // storing a null value.
            params.put("h", h);
            params.put("addInterestTarget", true);
        } catch (Exception e) {
            L.exception(e);
        }
        return params;
    }

    /**
     * The keys differ from the parameter names: strikePrice is sent as price, callPriceInterval as
     * moneyness and expiryTime as orderType. Right is sent as the OptRight enum name.
     */
    public static Map<String, ?> makeAddiOptionDetailParams(String optionSymbol, double strikePrice,
                                                            String callPriceInterval, OptRight optionType, String expiryTime) {
        Map<String, Object> optionDetailParams = UriConfigs.newParams();
        optionDetailParams.put("symbol", optionSymbol);
        optionDetailParams.put("price", strikePrice);
        optionDetailParams.put("moneyness", callPriceInterval);
        optionDetailParams.put("right", optionType.name());
        optionDetailParams.put("orderType", expiryTime);
        return optionDetailParams;
    }

    /**
     * Sends the same four contract keys, formatted the same way as in makeOptionDetailParams, but
     * without the two true flags.
     */
    public static Map<String, ?> makeOptionQuoteLv2Params(IBContract contract) {
        Map<String, Object> detailParams = UriConfigs.newParams();
        detailParams.put("symbol", contract.getSymbol().toUpperCase());
        detailParams.put("expiry", contract.getFormatExpiryAsLong());
        detailParams.put("strike", contract.getStrike());
        detailParams.put("right", contract.getRightString().toLowerCase());
        return detailParams;
    }

    public static Map<String, ?> makeHKOptionRankList(String compare, String order) {
        Map<String, Object> param = UriConfigs.newParams();
        param.put("compare", compare);
        param.put("order", order);
        return param;
    }

    public static Map<String, ?> makeOptionKLineParams(IBContract contract, long startTime, long endTime) {
        Map<String, Object> optionKLineParams = UriConfigs.newParams();
        optionKLineParams.put("symbol", contract.getSymbol().toUpperCase());
        optionKLineParams.put("expiry", contract.getFormatExpiryAsLong());
        optionKLineParams.put("strike", contract.getStrike());
        optionKLineParams.put("right", contract.getRightString().toLowerCase());
        optionKLineParams.put("beginTime", startTime);
        optionKLineParams.put("endTime", endTime);
        return optionKLineParams;
    }

    /**
     * This overload omits beginTime, so only the end of the range is sent.
     */
    public static Map<String, ?> makeOptionKLineParams(IBContract contract, long endTime) {
        Map<String, Object> optionKLineParams = UriConfigs.newParams();
        optionKLineParams.put("symbol", contract.getSymbol().toUpperCase());
        optionKLineParams.put("expiry", contract.getFormatExpiryAsLong());
        optionKLineParams.put("strike", contract.getStrike());
        optionKLineParams.put("right", contract.getRightString().toLowerCase());
        optionKLineParams.put("endTime", endTime);
        return optionKLineParams;
    }

    /**
     * recent=true gives API_OPTION_UNUSUAL + /recent; false gives API_OPTION_UNUSUAL + /today.
     */
    public static String getUnusualOptionDetailUrl(boolean recent) {
        return API_OPTION_UNUSUAL + (recent ? "/recent" : "/today");
    }

    /**
     * Builds a brief batch body. Here right uses getRightString() and expiry uses
     * getFormatExpiryAsLong(), and h is added only when non-empty, so a null or empty h leaves the
     * key out. Returns null if building the JSON throws.
     */
    public static JSONObject makeOptionBriefsParams(List<IBContract> contractKeys, String h) {
        JSONObject params = null;
        try {
            JSONArray items = new JSONArray();
            for (IBContract contract : contractKeys) {
                JSONObject item = new JSONObject();
                item.put("symbol", contract.getSymbol());
                item.put("right", contract.getRightString());
                item.put("expiry", contract.getFormatExpiryAsLong());
                item.put("strike", contract.getStrike());
                items.put(item);
            }
            params = new JSONObject();
            params.put("items", items);
            if (!TextUtils.isEmpty(h)) {
                params.put("h", h);
            }
        } catch (Exception e) {
            L.exception(e);
        }
        return params;
    }

    public static Map<String, ?> getOptionAnalysisPageParam(String optionSymbol, long expiry, boolean callDividePut, boolean includeSentiment,
                                                            boolean includeVolumeAnalysis, boolean includeIV30days, boolean includeUnusualOptions) {
        Map<String, Object> params = UriConfigs.newParams();
        // An expiry of 0 leaves out both optionSymbol and expiry, so only the five boolean flags
        // are sent.
        if (0 != expiry) {
            params.put("optionSymbol", optionSymbol);
            params.put("expiry", expiry);
        }
        params.put("callDividePut", callDividePut);
        params.put("includeSentiment", includeSentiment);
        params.put("includeVolumeAnalysis", includeVolumeAnalysis);
        params.put("includeIV30days", includeIV30days);
        params.put("includeUnusualOptions", includeUnusualOptions);
        return params;
    }

    /**
     * When NumberUtil.invalid returns false for the price, stockPrice and a limit of 6 are added;
     * otherwise only includeAnalysisData=true is sent.
     */
    public static Map<String, Object> makeTargetOptionChainsParams(double stockPrice) {
        Map<String, Object> params = UriConfigs.newParams();
        if (!NumberUtil.invalid(stockPrice)) {
            params.put("stockPrice", stockPrice);
            params.put("limit", 6);
        }
        params.put("includeAnalysisData", true);
        return params;
    }

    /**
     * Starts from makeTargetOptionChainsParams and always adds expiry, so an invalid price yields
     * {includeAnalysisData:true, expiry}.
     */
    public static Map<String, Object> makeSingleOptionChainParams(long expiry, double stockPrice) {
        Map<String, Object> params = makeTargetOptionChainsParams(stockPrice);
        params.put("expiry", expiry);
        return params;
    }

    /**
     * Builds a multi-leg body with one item per ContractLeg, carrying direction and size as well
     * as the contract keys. Null legs give {items:[]}, and a JSON failure is logged and null
     * returned.
     */
    public static JSONObject makeComplexAskBidParams(IBContract param) {
        JSONObject params = null;
        try {
            JSONArray items = new JSONArray();
            List<ContractLeg> list = param.getMlegLegs();
            if (list != null) {
                for (ContractLeg leg : list) {
                    JSONObject item = new JSONObject();
                    item.put("symbol", leg.getSymbol());
                    item.put("right", leg.getRightString());
                    item.put("expiry", leg.getFormatExpiryAsLong());
                    item.put("strike", leg.getStrike());
                    item.put("direction", leg.getDirection());
                    item.put("size", leg.getSize());
                    items.put(item);
                }
            }
            params = new JSONObject();
            params.put("items", items);
        } catch (Exception e) {
            L.exception(e);
        }
        return params;
    }

}
