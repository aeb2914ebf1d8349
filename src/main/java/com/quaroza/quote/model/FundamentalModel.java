/*
 * Static loaders fetch stock fundamentals, filings, fund flows, ETF data, analyst data and Hong
 * Kong holding data. They send requests through HttpConnect callbacks, through CompletableFuture
 * responses from UniversalQuoteModel, or over MQTT with an HTTP fallback. Most of them report by
 * broadcasting an intent made from an Event, a success flag and a message string, either directly
 * or through HttpResultUtils.validateResponse. A few also return a CompletableFuture that
 * completes with the parsed model, and loadStockCompanyAction reports only through its future. No
 * state is shared between calls; every result arrives later on the request's callback, so callers
 * must listen for the event or chain on the future rather than read a return value.
 */
package com.quaroza.quote.model;

import android.text.TextUtils;

import base.stock.consts.Event;
import base.stock.data.Region;
import base.stock.data.Response;
import base.stock.data.config.UriConfigs;
import base.stock.tools.GsonHelper;
import base.stock.tools.LanguageUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.network.HttpConnect;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.protobuf.InvalidProtocolBufferException;
import com.quaroza.kernel.api.QuoteApi;
import com.quaroza.kernel.api.QuoteRequestHelper;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.quote.fundamental.CompanyAction;
import com.quaroza.kernel.data.quote.fundamental.CompanyContracts;
import com.quaroza.kernel.data.quote.fundamental.CompanyProfile;
import com.quaroza.kernel.data.quote.fundamental.HKOrganizationHolding;
import com.quaroza.kernel.data.quote.fundamental.HKOrganizationPositionChange;
import com.quaroza.kernel.data.quote.fundamental.HKOrganizationPositionRatio;
import com.quaroza.kernel.data.quote.fundamental.MaterialTabData;
import com.quaroza.kernel.network.MqttRequestModel;
import com.quaroza.kernel.network.Responses;
import com.quaroza.kernel.utils.HttpResultUtils;
import com.quaroza.quote.data.ChipsDistribution;
import com.quaroza.quote.data.StockFundMergeData;
import com.quaroza.quote.data.USETFDepthData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.concurrent.CompletableFuture;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so calls are independent and may be issued in any order
 * or repeated. Each repeat starts a new request and may produce another broadcast.
 */
public class FundamentalModel {


    /**
     * 加载 公司相关的合约(如期权\期货等)
     *
     * @param ibContract 对应的股票合约
     */
    public static void loadCompanyContracts(IBContract ibContract) {
        // A null contract returns before any request, so no STOCK_COMPANY_CONTRACTS broadcast is
        // sent at all.
        if (ibContract == null) {
            return;
        }

        final String url = QuoteApi.API_STOCK_COMPANY_CONTRACTS;
        // The market code starts as the region's enum name, and any region whose isCn() is true is
        // collapsed to the single code "CN". For example, a Chinese region whose enum name differs
        // still sends "CN".
        String market = ibContract.getRegion().name();
        if (ibContract.getRegion().isCn()) {
            market = "CN";
        }
        final Map<String, String> params = QuoteApi.makeCompanyContractParams(ibContract.getSymbol(), market);
        HttpConnect.getInstance().getString(url, params, (success, data, error) -> {
            final Response wrapper = Responses.parse(success, error, data);
            // On a successful response the broadcast goes out only when the parsed contract list
            // is non-empty. A successful but empty or unparsable reply sends nothing. The intent
            // carries the raw message, not the parsed CompanyContracts.
            if (wrapper.isSuccess()) {
                final CompanyContracts contracts = CompanyContracts.fromJson(data);
                if (contracts != null && !CollectionUtil.isEmpty(contracts.getItems())) {
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                            Event.STOCK_COMPANY_CONTRACTS, wrapper.isSuccess(), wrapper.getMsg()));
                }
            } else {
                // Transport or parse failures always broadcast with a false flag and the error
                // message, so listeners can end a loading state.
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                        Event.STOCK_COMPANY_CONTRACTS, false, wrapper.getMsg()));
            }
        });
    }

    /**
     * 加载 公司介绍 详情页数据
     *
     * @param contract 对应的股票合约
     */
    public static void loadCompanyDetailProfileData(IBContract contract) {
        // The contract must be non-null because it is dereferenced with no guard.
        final String url = QuoteApi.API_STOCK_COMPANY_PROFILE_DETAIL;
        String market = "";
        // Each later ternary overrides the earlier ones, so if several isXx() checks were true the
        // last one wins, with NZ taking precedence over AU, SI, UK, HK and US. If none match, an
        // empty market string is sent.
        market = contract.isUs() ? "US" : market;
        market = contract.isHk() ? "HK" : market;
        market = contract.isUk() ? "UK" : market;
        market = contract.isSi() ? "SI" : market;
        market = contract.isAu() ? "AU" : market;
        market = contract.isNz() ? "NZ" : market;
        final Map<String, String> params = QuoteApi.makeCompanyContractParams(contract.getSymbol(), market);
        HttpConnect.getInstance().getString(url, params, (success, data, error) -> {
            final Response wrapper = Responses.parse(success, error, data);
            // Broadcasts on both success and failure; the flag and message come from
            // Responses.parse of the raw reply.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_COMPANY_DETAIL_PROFILE, wrapper.isSuccess(), wrapper.getMsg()));
        });
    }

    public static void loadDirectorExecutiveTabData(String symbol) {
        final String url = QuoteApi.API_STOCK_DIRECTOR_EXECUTIVE_TAB;
        final Map<String, String> params = UriConfigs.newParams();
        // The request carries the app's current language, the given symbol and a fixed market of
        // "US", whatever market the symbol belongs to.
        params.put("lang", LanguageUtil.getAppLanguage());
        params.put("symbol", symbol);
        params.put("market", "US");
        HttpConnect.getInstance().getString(url, params, (success, data, error) -> {
            final Response wrapper = Responses.parse(success, error, data);
            // Reports success or failure through one event so the listener can tell the two apart
            // only by the flag.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                    Event.STOCK_DETAIL_DIRECTOR_EXECUTIVE_TAB, wrapper.isSuccess(), wrapper.getMsg()));
        });
    }

    public static void loadDirectorExecutiveDetailData(String symbol) {
        final String url = QuoteApi.API_STOCK_DIRECTOR_EXECUTIVE_DETAIL;
        final Map<String, String> params = UriConfigs.newParams();
        // Same parameters as the tab request; only the endpoint and the broadcast event differ.
        params.put("lang", LanguageUtil.getAppLanguage());
        params.put("symbol", symbol);
        params.put("market", "US");
        HttpConnect.getInstance().getString(url, params, (success, data, error) -> {
            final Response wrapper = Responses.parse(success, error, data);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                    Event.STOCK_DETAIL_DIRECTOR_EXECUTIVE_DETAIL, wrapper.isSuccess(), wrapper.getMsg()));
        });
    }

    /**
     * 加载 公示 - 控股人
     *
     * @param symbol 股票代码
     */
    public static void loadAStockPublicityStockholder(String symbol) {
        // An empty or null symbol returns without a request or a broadcast.
        if (TextUtils.isEmpty(symbol)) {
            return;
        }
        // The symbol is built into the URL itself, so no query parameters are passed.
        final String url = QuoteApi.getAStockPublicityStockHolderUrl(symbol);
        HttpConnect.getInstance().getString(url, null, (success, data, error) -> {
            final Response wrapper = Responses.parse(success, error, data);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                    Event.STOCK_DETAIL_A_STOCK_PUBLICITY_STOCKHOLDER, wrapper.isSuccess(), wrapper.getMsg()));
        });
    }

    public static void loadAStockPublicityFund(String symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return;
        }
        // Same pattern as the stockholder loader, with a different URL builder and event.
        final String url = QuoteApi.getAStockPublicityFundUrl(symbol);
        HttpConnect.getInstance().getString(url, null, (success, data, error) -> {
            final Response wrapper = Responses.parse(success, error, data);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                    Event.STOCK_DETAIL_A_STOCK_PUBLICITY_FUND, wrapper.isSuccess(), wrapper.getMsg()));
        });
    }

    public static void loadAStockFinanceTab(String symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return;
        }
        final String url = QuoteApi.getAStockFinanceTabUrl(symbol);
        // The symbol goes into the URL while the remaining query values come from
        // makeAStockFinanceTabParams, which takes no arguments.
        final Map<String, String> params = QuoteApi.makeAStockFinanceTabParams();
        HttpConnect.getInstance().getString(url, params, (success, data, error) -> {
            // Parsing and broadcasting for STOCK_DETAIL_FINANCE are left to
            // HttpResultUtils.validateResponse, which receives the raw callback values.
            HttpResultUtils.INSTANCE.validateResponse(success, data, error, Event.STOCK_DETAIL_FINANCE);
        });
    }

    /**
     * 加载 公示 - 盈利数据
     *
     * @param symbol 股票代码
     */
    public static void loadAStockPublicityProfit(String symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return;
        }
        // The profit data comes from the publicity finance URL and is broadcast as
        // STOCK_DETAIL_A_STOCK_PUBLICITY_FINANCE.
        final String url = QuoteApi.getAStockPublicityFinanceUrl(symbol);
        HttpConnect.getInstance().getString(url, null, (success, data, error) -> {
            final Response wrapper = Responses.parse(success, error, data);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                    Event.STOCK_DETAIL_A_STOCK_PUBLICITY_FINANCE, wrapper.isSuccess(), wrapper.getMsg()));
        });
    }

    /**
     * 加载 公示 - 基本状况
     *
     * @param symbol 股票代码
     */
    public static CompletableFuture<CompanyProfile> loadAStockPublicityCondition(String symbol) {
        // The future is created first so it can be returned at once. For an empty symbol it is
        // returned without ever being completed, so callers should not block on it.
        CompletableFuture<CompanyProfile> completableFuture = new CompletableFuture<>();
        if (TextUtils.isEmpty(symbol)) {
            return completableFuture;
        }

        // The section name "condition" selects this part of the publicity data;
        // loadAStockPublicityIndex uses "index" with the same URL builder.
        final String url = QuoteApi.getAStockPublicityUrl(symbol, "condition");
        HttpConnect.getInstance().getString(url, null, (success, data, error) -> {
            final Response wrapper = Responses.parse(success, error, data);

            if (wrapper.isSuccess()) {
                try {
                    // Every occurrence of the text "survey" in the raw message is replaced with
                    // "description" before parsing, so CompanyProfile.fromJson sees the key it
                    // reads. Because the replace is plain text, the same word inside values is
                    // rewritten too.
                    completableFuture.complete(CompanyProfile.fromJson(wrapper.getMsg().replace("survey", "description")));
                } catch (Exception ignore) {
                }
            }

            // The broadcast is sent whether or not parsing succeeded and carries the unmodified
            // message, not the rewritten one. A parse exception leaves the future uncompleted.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                    Event.STOCK_DETAIL_A_STOCK_PUBLICITY_CONDITION, wrapper.isSuccess(), wrapper.getMsg()));
        });
        return completableFuture;
    }

    /**
     * 加载 公示 - 指标简介
     *
     * @param symbol 股票代码
     */
    public static void loadAStockPublicityIndex(String symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return;
        }

        // Shares the URL builder with the condition loader but passes the "index" section and
        // broadcasts the message without parsing it.
        final String url = QuoteApi.getAStockPublicityUrl(symbol, "index");
        HttpConnect.getInstance().getString(url, null, (success, data, error) -> {
            final Response wrapper = Responses.parse(success, error, data);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                    Event.STOCK_DETAIL_A_STOCK_PUBLICITY_INDEX, wrapper.isSuccess(), wrapper.getMsg()));
        });
    }


    /**
     * 加载 五日大单数据
     *
     * @param contract 要加载的合约
     */
    public static void loadFiveDayBigOrderViewFund(IBContract contract) {
        // A null contract returns without a request or a broadcast.
        if (contract == null) {
            return;
        }
        String url = QuoteApi.getFundRelatedUrl(contract);

        // getFundRelated takes a long run of positional options; here only the eighth is set to
        // true and the rest are null, which selects the five-day big-order part of the fund data.
        final CompletableFuture<retrofit2.Response<JsonObject>> requestFuture = UniversalQuoteModel.Companion
                .getFundRelated(url, null, null, null, null, null, null, true, null);
        requestFuture.whenComplete((data, error) -> {
            // Success means only that the future finished without an exception; the body text, or
            // null when no response object arrived, is handed to validateResponse for
            // STOCK_FIVE_BIG_ORDER.
            boolean isSuccess = error == null;
            String msg = data == null ? null : data.body().toString();
            HttpResultUtils.INSTANCE.validateResponse(isSuccess, msg, error, Event.STOCK_FIVE_BIG_ORDER);
        });
    }

    /**
     * 公示 -》 资金总览和筹码分布
     */
    public static CompletableFuture<StockFundMergeData> loadStockPublicityFund(IBContract contract) {
        // Null contracts and futures contracts get back a future that is never completed and no
        // broadcast is sent.
        CompletableFuture<StockFundMergeData> completableFuture = new CompletableFuture<>();
        if (contract == null || contract.isFuture()) {
            return completableFuture;
        }

        String url = QuoteApi.getFundRelatedUrl(contract);

        // This call sets the second, sixth and seventh options to true and passes 60 as the last
        // argument, requesting the merged fund overview together with the chips distribution.
        final CompletableFuture<retrofit2.Response<JsonObject>> requestFuture = UniversalQuoteModel.Companion
                .getFundRelated(url, true, null, null, null, true, true, null, 60);
        requestFuture.whenComplete((data, error) -> {
            boolean isSuccess = error == null;
            String msg = data == null ? null : data.body().toString();
            final Response wrapper = Responses.parse(isSuccess, error, msg);

            if (wrapper.isSuccess()) {
                try {
                    final JSONObject json = new JSONObject(wrapper.getMsg());
                    // The merged data sits under the "data" key of the response body. The future
                    // completes only when StockFundMergeData.fromJson returns a non-null value.
                    StockFundMergeData mergeData = StockFundMergeData.fromJson(json.getString("data"));
                    if(mergeData!=null){
                        completableFuture.complete(mergeData);
                    }

                    // If mergeData is null, this dereference throws and the catch below swallows
                    // it, so no chips broadcast is sent in that case.
                    ChipsDistribution chipsDistribution = mergeData.getChipsDistribution();

                    final boolean isChipsSuccess = chipsDistribution != null;
                    // The chips distribution is broadcast separately, serialised with Gson, with a
                    // false flag when the merged data has none.
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_CHIPS_DISTRIBUTION, isChipsSuccess, GsonHelper.toJson(chipsDistribution)));

                } catch (Exception ignored) {
                }
            }

            // This runs after the chips step on every outcome, so a successful response produces
            // two broadcasts, chips first and then STOCK_PUBLICITY_FUND with the raw body.
            HttpResultUtils.INSTANCE.validateResponse(isSuccess, msg, error, Event.STOCK_PUBLICITY_FUND);
        });
        return completableFuture;
    }

    /**
     * 加载 个股详情 - 线图 - 资金情况
     *
     * @param contract 要加载的股票合约
     */
    public static void loadStockFundFlowLine(IBContract contract) {
        if (contract == null) {
            return;
        }

        String url = QuoteApi.getFundRelatedUrl(contract);

        // Only the fifth option is set, which selects the fund-flow line data; failure and success
        // both go to validateResponse with STOCK_DETAIL_FUND_LINE_DATA.
        final CompletableFuture<retrofit2.Response<JsonObject>> requestFuture = UniversalQuoteModel.Companion
                .getFundRelated(url, null, null, null, true, null, null, null, null);
        requestFuture.whenComplete((data, error) -> {
            boolean isSuccess = error == null;
            String msg = data == null ? null : data.body().toString();
            HttpResultUtils.INSTANCE.validateResponse(isSuccess, msg, error, Event.STOCK_DETAIL_FUND_LINE_DATA);
        });
    }

    /**
     * 加载 个股详情 - 线图 - 柱图
     *
     * @param contract 要加载的股票合约
     * @param period   请求时段
     */
    public static void loadStockFundBarChart(IBContract contract, String period) {
        if (contract == null) {
            return;
        }

        String url = QuoteApi.getFundRelatedUrl(contract);

        // The third option is true and the fourth carries the caller's period string unchanged, so
        // the bar chart data varies only by period.
        final CompletableFuture<retrofit2.Response<JsonObject>> requestFuture = UniversalQuoteModel.Companion
                .getFundRelated(url, null, true, period, null, null, null, null, null);
        requestFuture.whenComplete((data, error) -> {
            boolean isSuccess = error == null;
            String msg = data == null ? null : data.body().toString();
            HttpResultUtils.INSTANCE.validateResponse(isSuccess, msg, error, Event.STOCK_DETAIL_FUND_BAR_DATA);
        });
    }

    /**
     * 加载 个股详情 - 卖空数据
     *
     * @param contract 要加载的股票合约
     */
    public static void loadStockShortSelling(IBContract contract) {
        // There is no null check, so the contract must be non-null. The symbol is uppercased
        // before URL encoding and the contract's own region is passed along.
        final CompletableFuture<retrofit2.Response<JsonObject>> requestFuture = UniversalQuoteModel.Companion
                .getShortInterestJson(contract.getRegion(), UriConfigs.encode(contract.getSymbol().toUpperCase()));
        requestFuture.whenComplete((data, error) -> {
            final boolean isSuccess = error == null;
            // Responses.parse turns the body or the error into a message string, but the broadcast
            // flag comes only from whether the future failed.
            final String msg = Responses.parse(isSuccess, error, data == null ? null : data.body().toString()).getMsg();
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                    Event.STOCK_SHORT_SELLING, isSuccess, msg));
        });
    }

    /**
     * 加载 个股详情 - 回购
     *
     * @param contract 要加载的股票合约
     */
    public static void loadStockBuyBack(IBContract contract, int page) {
        // A null contract returns without a request or a broadcast.
        if (contract == null) {
            return;
        }

        // The region is fixed to HK whatever the contract's region. The encoded uppercase symbol
        // and the raw symbol are both passed, followed by the caller's page number.
        final CompletableFuture<retrofit2.Response<JsonObject>> requestFuture = UniversalQuoteModel.Companion
                .getHKStockBuyBack(Region.HK, UriConfigs.encode(contract.getSymbol().toUpperCase()), contract.getSymbol(), page);
        requestFuture.whenComplete((data, error) -> {
            final boolean isSuccess = error == null;
            final String msg = Responses.parse(isSuccess, error, data == null ? null : data.body().toString()).getMsg();
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                    Event.STOCK_BUY_BACK, isSuccess, msg));
        });
    }

    /**
     * 加载 股东户数
     *
     * @param contract 合约
     */
    public static void loadShareHolderCount(IBContract contract) {
        if (contract == null) {
            return;
        }

        // The market parameter uses Region.toString() here, not name() as loadCompanyContracts
        // does.
        final Map<String, String> params = QuoteApi
                .makeShareHolderCountParams(contract.getSymbol(), contract.getRegion().toString());
        final String url = QuoteApi.getShareHolderCountUrl();
        HttpConnect.getInstance().getString(url, params, (success, data, error) -> {
            final String msg = Responses.parse(success, error, data).getMsg();
            // The flag is the raw transport success, not the parsed wrapper's result, so a reply
            // that Responses.parse rejects can still be broadcast as successful.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                    Event.STOCK_SHARE_HOLDER_COUNT, success, msg));
        });
    }

    /**
     * 加载 个股详情 - 公司信息
     *
     * @param contract 合约
     */
    public static CompletableFuture<CompanyProfile> loadStockCompanyProfile(IBContract contract) {
        // A null contract gets back a future that is never completed and no broadcast.
        CompletableFuture<CompanyProfile> completableFuture = new CompletableFuture<>();
        if (contract == null) {
            return completableFuture;
        }

        String market = null;
        String url;
        // Digital-currency contracts use their own profile URL and send no market value. Every
        // other contract builds a region-specific URL and sends the region's toString() as the
        // market.
        if (contract.isDigiccy()) {
            url = QuoteApi.getDigiccyProfileUrl(contract.getSymbol());
        } else {
            url = QuoteApi.getStockCompanyProfileUrl(contract.getRegion(), contract.getSymbol());
            market = contract.getRegion().toString();
        }
        final CompletableFuture<retrofit2.Response<JsonObject>> requestFuture = UniversalQuoteModel.Companion.getProfile(url, market);
        requestFuture.whenComplete((data, error) -> {
            final Response wrapper = Responses.parse(error == null, error, data == null ? null : data.body().toString());
            boolean isSuccess = false;
            // The broadcast defaults to failure with HttpResultUtils' default error message and
            // changes only when an item is found below.
            String msg = HttpResultUtils.INSTANCE.getDefaultErrorMsg();
            if (wrapper.isSuccess()) {
                try {
                    final JSONObject json = new JSONObject(wrapper.getMsg());
                    final JSONArray array = json.optJSONArray("items");
                    // Only the first element of "items" is used. For example, a body of
                    // {"items":[{"name":"A"},{"name":"B"}]} completes the future with the profile
                    // parsed from {"name":"A"} and broadcasts that text. An empty or missing array
                    // broadcasts failure even though the request succeeded.
                    if (array != null && array.length() > 0) {
                        msg = array.get(0).toString();
                        completableFuture.complete(CompanyProfile.fromJson(msg));
                        isSuccess = true;
                    }
                } catch (Exception ignored) {
                }
            }

            // Sent on every outcome, after the future has been completed or left pending.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_COMPANY_PROFILE, isSuccess, msg));
        });
        return completableFuture;
    }


    /**
     * 加载 Cards - 数字货币基本信息
     */
    public static CompletableFuture<MaterialTabData.DigiccyProfile> loadDigiccyProfile(IBContract contract) {
        // A null contract gets back a future that is never completed and no broadcast.
        CompletableFuture<MaterialTabData.DigiccyProfile> completableFuture = new CompletableFuture<>();
        if (contract == null) {
            return completableFuture;
        }

        String url = QuoteApi.API_DIGICCY_PROFILE;
        // The request is keyed by the contract's full digital-currency symbol rather than
        // getSymbol().
        final CompletableFuture<retrofit2.Response<JsonObject>> requestFuture = UniversalQuoteModel.Companion.getDigiccyProfile(url, contract.getDigiccyFullSymbol());
        requestFuture.whenComplete((data, error) -> {
            final Response wrapper = Responses.parse(error == null, error, data == null ? null : data.body().toString());
            boolean isSuccess = false;
            String msg = HttpResultUtils.INSTANCE.getDefaultErrorMsg();
            if (wrapper.isSuccess()) {
                try {
                    final JSONObject json = new JSONObject(wrapper.getMsg());
                    // The profile is the object under "data"; when it is missing the default error
                    // message and a false flag are broadcast.
                    final JSONObject jsonObject = json.optJSONObject("data");
                    if (jsonObject != null) {
                        msg = jsonObject.toString();
                        completableFuture.complete(MaterialTabData.DigiccyProfile.fromJson(msg));
                        isSuccess = true;
                    }
                } catch (Exception ignored) {
                }
            }

            // Uses the same STOCK_COMPANY_PROFILE event as loadStockCompanyProfile, so a listener
            // cannot tell the two loaders apart by event alone.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_COMPANY_PROFILE, isSuccess, msg));
        });
        return completableFuture;
    }


    /**
     * This overload returns nothing and broadcasts under the caller's event, so the same
     * digital-currency profile can be routed to different screens.
     */
    public static void loadDigiccyProfile(IBContract contract, Event event) {
        if (contract == null) {
            return;
        }
        final String url = QuoteApi.getDigiccyProfileUrl(contract.getSymbol());
        HttpConnect.getInstance().getString(url, null, (success, data, error) -> {
            final Response wrapper = Responses.parse(success, error, data);
            boolean isSuccess = false;
            String msg = HttpResultUtils.INSTANCE.getDefaultErrorMsg();
            try {
                // Reads the already-parsed wrapper.data instead of reparsing the message text, and
                // succeeds only when it contains a "data" object, whose text becomes the message.
                if (wrapper.isSuccess() && wrapper.data != null) {
                    final JSONObject jsonObject = wrapper.data.optJSONObject("data");
                    if (jsonObject != null) {
                        isSuccess = true;
                        msg = jsonObject.toString();
                    }
                }
            } catch (Exception ignore) {

            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, isSuccess, msg));
        });
    }


    /**
     * 加载 个股详情 - 利润表、资产负债表 、现金流量表 -摘要详情
     */
    public static void loadSummaryDetail(String symbol, Region region) {
        // The symbol and region become query parameters through makeSummaryParams;
        // validateResponse broadcasts STOCK_DETAIL_FINANCE_SUMMARY_DETAIL.
        HttpConnect.getInstance().getString(QuoteApi.API_STOCK_SUMMARY_DETAIL, QuoteApi.makeSummaryParams(symbol, region), (success, data, error) -> HttpResultUtils.INSTANCE.validateResponse(success, data, error, Event.STOCK_DETAIL_FINANCE_SUMMARY_DETAIL));
    }

    /**
     * 加载 个股详情 - 利润表、资产负债表 、现金流量表 -摘要
     */
    public static void loadSummary(String symbol, Region region) {
        // Same parameters as loadSummaryDetail but a different endpoint and event.
        HttpConnect.getInstance().getString(QuoteApi.API_STOCK_SUMMARY, QuoteApi.makeSummaryParams(symbol, region), (success, data, error) -> HttpResultUtils.INSTANCE.validateResponse(success, data, error, Event.STOCK_DETAIL_FINANCE_SUMMARY));
    }


    /**
     * 加载 个股详情 - PE\PB 历史详情走势图
     */
    public static void loadStockPEPBDetailHistory(String symbol, Region region) {
        // Shares makeFinancePEPBHistoryParams with loadStockPEPBHistory; only the endpoint and
        // event differ.
        HttpConnect.getInstance().getString(QuoteApi.API_STOCK_PE_PB_DETAIL, QuoteApi.makeFinancePEPBHistoryParams(symbol, region), (success, data, error) -> HttpResultUtils.INSTANCE.validateResponse(success, data, error, Event.STOCK_DETAIL_FINANCE_PEPB_DETAIL));
    }


    /**
     * 加载 个股详情 - PE\PB 历史走势图
     *
     * @param contract 合约
     */
    public static void loadStockPEPBHistory(IBContract contract) {
        // A null contract returns without a request or a broadcast.
        if (contract == null) {
            return;
        }
        final Map<String, String> params = QuoteApi.makeFinancePEPBHistoryParams(contract.getSymbol(), contract.getRegion());
        HttpConnect.getInstance().getString(QuoteApi.API_STOCK_PE_PB_SUMMARY, params, (success, data, error) -> HttpResultUtils.INSTANCE.validateResponse(success, data, error, Event.STOCK_DETAIL_FINANCE_PEPB_SUMMARY));
    }


    /**
     * 加载公司财务-概要
     */
    public static void loadStockFinance(String symbol, Region region) {

        // The URL comes from the US finance builder for any region, while the region is passed
        // separately through makeFinanceTabUsParams. The result shares the STOCK_DETAIL_FINANCE
        // event with loadAStockFinanceTab and loadHKStockEarningSummaryData.
        final String url = QuoteApi.getUSStockFinanceUrl(symbol);
        HttpConnect.getInstance().getString(url, QuoteApi.makeFinanceTabUsParams(region), (success, data, error) -> HttpResultUtils.INSTANCE.validateResponse(success, data, error, Event.STOCK_DETAIL_FINANCE));
    }

    /**
     * 加载 Tab 美股 - 分析概览
     *
     * @param symbol 股票代码
     */
    public static void loadUSStockAnalysisOverview(String symbol) {
        final String url = QuoteApi.getUSStockAnalysisOverviewUrl(symbol);
        HttpConnect.getInstance().getString(url, null, (success, data, error) -> {
            boolean isSuccess = false;
            // This loader reads the raw body directly rather than using Responses.parse, so the
            // HTTP success flag is ignored and only the body text decides the outcome.
            String msg = IntentUtil.getErrorMsg();
            if (!TextUtils.isEmpty(data)) {
                try {
                    // The body must be a JSON array, and only its first element is sent. For
                    // example, [{"score":1},{"score":2}] broadcasts {"score":1}. A non-object
                    // first element throws ClassCastException, which is caught and leaves the
                    // failure message in place.
                    final JSONArray array = new JSONArray(data);
                    if (array.length() > 0) {
                        msg = ((JSONObject) array.opt(0)).toString();
                        isSuccess = true;
                    }
                } catch (Exception ignore) {
                }
            }

            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                    Event.STOCK_DETAIL_US_STOCK_ANALYSIS_OVERVIEW, isSuccess, msg));
        });
    }

    /**
     * 加载 Tab 美股 - 情绪
     *
     * @param symbol 股票代码
     */
    public static void loadUSStockAnalysisSentiment(String symbol) {
        final String url = QuoteApi.getUSStockAnalysisSentimentUrl(symbol);
        HttpConnect.getInstance().getString(url, null, (success, data, error) -> {
            boolean isParse = false;
            String msg = IntentUtil.getErrorMsg();
            if (!TextUtils.isEmpty(data)) {
                try {
                    // Parsing into JSONObject and back checks that the body is a JSON object. Any
                    // body that fails to parse leaves the default error message and a false flag.
                    msg = new JSONObject(data).toString();
                    isParse = true;
                } catch (Exception ignore) {
                }
            }

            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                    Event.STOCK_DETAIL_US_STOCK_ANALYSIS_SENTIMENT, isParse, msg));
        });
    }

    /**
     * 加载 Tab 美股 - 内部人交易
     *
     * @param symbol 股票代码
     */
    public static void loadUSStockInsider(String symbol) {
        final String url = QuoteApi.getUSStockInsiderUrl(symbol);
        HttpConnect.getInstance().getString(url, null, (success, data, error) -> {

            boolean isParse = false;
            String msg = IntentUtil.getErrorMsg();
            if (!TextUtils.isEmpty(data)) {
                try {
                    // Same object check as the sentiment loader; only the URL and the event
                    // differ.
                    msg = new JSONObject(data).toString();
                    isParse = true;
                } catch (Exception ignore) {
                }
            }

            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                    Event.STOCK_DETAIL_US_STOCK_INSIDER, isParse, msg));
        });
    }

    /**
     * 加载 Tab 美股 - 内部人交易 - 热点数据
     */
    public static void loadUSStockInsiderHotStock() {
        // Takes no symbol; the hot-stock list URL is fixed.
        final String url = QuoteApi.getUSStockInsiderHotStockUrl();
        HttpConnect.getInstance().getString(url, null, (success, data, error) -> {


            boolean isParse = false;
            String msg = IntentUtil.getErrorMsg();
            if (!TextUtils.isEmpty(data)) {
                try {
                    msg = new JSONObject(data).toString();
                    isParse = true;
                } catch (Exception ignore) {
                }
            }

            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                    Event.STOCK_DETAIL_US_STOCK_INSIDER_HOT_STOCK, isParse, msg));
        });
    }

    /**
     * 加载 Tab 美股 - 新闻
     *
     * @param symbol 股票代码
     */
    public static void loadUSStockAnalysisNewsList(String symbol) {
        final String url = QuoteApi.getUSStockAnalysisNewsListUrl(symbol);
        HttpConnect.getInstance().getString(url, null, (success, data, error) -> {

            boolean isParse = false;
            String msg = IntentUtil.getErrorMsg();
            if (!TextUtils.isEmpty(data)) {
                try {
                    // The news list must be a JSON array; an object or invalid body broadcasts
                    // failure.
                    msg = new JSONArray(data).toString();
                    isParse = true;
                } catch (Exception ignore) {
                }
            }

            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                    Event.STOCK_DETAIL_US_STOCK_ANALYSIS_NEWS_LIST, isParse, msg));
        });
    }


    /**
     * 加载 Tab 美股 - 价格走势
     *
     * @param symbol 股票代码
     */
    public static void loadUSStockAnalysisPriceTrend(String symbol) {
        final String url = QuoteApi.getUSStockAnalysisPriceTrendUrl(symbol);
        // The value 12 is passed straight to makeUSStockAnalysisPriceTrendParams.
        final Map<String, String> param = QuoteApi.makeUSStockAnalysisPriceTrendParams(12);
        HttpConnect.getInstance().getString(url, param, (success, data, error) -> {
            final Response response = Responses.parse(success, error, data);

            boolean isParse = false;
            String msg = response.getMsg();
            // The flag simply mirrors response.isSuccess(), and the message is the parsed response
            // message in both branches, so a failure still sends the error text.
            if (response.isSuccess()) {
                try {
                    msg = response.getMsg();
                    isParse = true;
                } catch (Exception ignore) {
                }
            }

            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                    Event.STOCK_DETAIL_US_STOCK_ANALYSIS_PRICE_TREND, isParse, msg));
        });
    }


    /**
     * 加载 分析师评级
     *
     * @param symbol 股票代码
     * @param limit  数据的数量
     */
    public static void loadUSStockAnalystRatings(String symbol, int limit) {
        final String url = QuoteApi.getUSStockAnalystRatingsUrl(symbol);
        // The caller's limit is turned into query parameters by makeUSStockAnalystRatingsParams;
        // the reply must be a JSON array to count as success.
        final Map<String, String> param = QuoteApi.makeUSStockAnalystRatingsParams(limit);
        HttpConnect.getInstance().getString(url, param, (success, data, error) -> {

            boolean isParse = false;
            String msg = IntentUtil.getErrorMsg();
            if (!TextUtils.isEmpty(data)) {
                try {
                    msg = new JSONArray(data).toString();
                    isParse = true;
                } catch (Exception ignore) {
                }
            }

            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_TIP_RANKS_ANALYST_RATINGS, isParse, msg));
        });
    }

    /**
     * 加载 相似股票
     *
     * @param symbol 股票代码
     */
    public static void loadUSStockSimilarStocks(String symbol) {
        final String url = QuoteApi.getUSStockSimilarStocksUrl(symbol);
        HttpConnect.getInstance().getString(url, null, (success, data, error) -> {

            boolean isParse = false;
            String msg = IntentUtil.getErrorMsg();
            if (!TextUtils.isEmpty(data)) {
                try {
                    // Like the analyst ratings, only a body that parses as a JSON array is
                    // broadcast as success.
                    msg = new JSONArray(data).toString();
                    isParse = true;
                } catch (Exception ignore) {
                }
            }

            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_TIP_RANKS_SIMILAR_STOCKS, isParse, msg));
        });
    }

    /**
     * 美股 - 加载  资料
     *
     * @param symbol 股票代码
     */
    public static void loadUSStockMaterial(String symbol) {
        final String url = QuoteApi.getUSStockMaterialUrl(symbol);
        // No parameters are sent and the result goes to validateResponse under
        // STOCK_DETAIL_US_STOCK_MATERIAL.
        HttpConnect.getInstance().getString(url, null, (success, data, error) -> HttpResultUtils.INSTANCE.validateResponse(success, data, error, Event.STOCK_DETAIL_US_STOCK_MATERIAL));
    }

    /**
     * 加载 公司事件
     *
     * @param contract 合约
     */
    public static CompletableFuture<List<CompanyAction>> loadStockCompanyAction(IBContract contract, int limit) {
        // This loader sends no broadcast; its future is the only result.
        CompletableFuture<List<CompanyAction>> completableFuture = new CompletableFuture<>();

        // Null and futures contracts get back a future that is never completed.
        if (contract == null || contract.isFuture()) {
            return completableFuture;
        }

        final String symbol = contract.getSymbol();
        // The request asks for up to limit actions in the contract's region, with the order
        // argument "desc" and the last flag true.
        UniversalQuoteModel.Companion.getCorporateActions(symbol, limit, contract.getRegion().toString(), "desc", true)
                .whenComplete((data, error) -> {
                    // The future completes with the item list from the response, or with the request's failure.
                    if (error != null) {
                        completableFuture.completeExceptionally(error);
                        return;
                    }
                    completableFuture.complete(data.getData().getItems());
                });
        return completableFuture;
    }

    /**
     * 美股 - 加载  公司财务 - tabs
     * type "income" "analysis" "cash" "balance"
     * A stock "equity", "profit" ,"cashflow" ,"forecast"
     */
    public static void loadStockFinanceData(IBContract contract, String type) {
        // The contract itself must be non-null. An empty type or symbol returns without a request.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(contract.getSymbol())) {
            return;
        }

        String url;
        Map<String, String> params;

        // The first four types use the US detail URL with the region as a parameter. The other
        // four use the A-share finance tab URL with the type as a parameter. Any other type
        // returns without a request or a broadcast.
        switch (type) {
            case "income":
            case "analysis":
            case "balance":
            case "cash":
                url = QuoteApi.getUSStockFinanceDetailUrl(contract.getSymbol(), type);
                params = QuoteApi.makeTabRegionParams(contract.getRegion());
                break;
            case "equity":  //股东权益变动表
            case "profit": //利润分配表
            case "cashflow": //主营构成表
            case "forecast":  //盈利预测表

                url = QuoteApi.getAStockFinanceTabUrl(contract.getSymbol());
                params = QuoteApi.makeAStockFinanceTableParams(type);
                break;
            default:
                return;
        }

        // Both branches report through the single STOCK_FINANCE_DETAIL event, so the listener has
        // to know which type it asked for.
        HttpConnect.getInstance().getString(url, params, (success, data, error) -> HttpResultUtils.INSTANCE.validateResponse(success, data, error, Event.STOCK_FINANCE_DETAIL));
    }


    /**
     * 美股 ETF - 深度数据，MQTT 失败时改走 HTTP
     */
    public static void loadUSStockETFDepthData(IBContract contract) {
        // A null contract returns without a request or a broadcast.
        if (contract == null) {
            return;
        }

        final HashMap<String, String> params = new HashMap<>();
        params.put("symbol", contract.getSymbol());

        // The path joins the region path from covertToRegionPath with "/etf/depth", and only the
        // symbol is sent as a parameter.
        MqttRequestModel.sendRequest(
                "gateway/quote-realtime",
                QuoteRequestHelper.covertToRegionPath(contract.getRegion(), true) + "/etf/depth", params)
                .whenComplete((data, error) -> {
                    USETFDepthData usetfDepthData = null;
                    try {
                        // When the MQTT request fails, data is null and this line throws before
                        // the broadcast. A protobuf parse error is rethrown unchecked. Either way
                        // the next stage sees a throwable.
                        usetfDepthData = USETFDepthData.fromPB(data.getData());
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e);
                    }

                    // Only a successfully decoded reply reaches this broadcast, with the depth
                    // data serialised by Gson.
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                            Event.STOCK_DETAIL_STOCK_ETF_DEPTH, true, GsonHelper.toJson(usetfDepthData)));
                }).whenComplete((itemResponseData, throwable) -> {
                    // Any throwable from the MQTT request or from the stage above triggers one
                    // HTTP request for the same region and symbol. Its result goes to the same
                    // event, so listeners handle one event whichever path answers.
                    if (throwable != null) {
                        loadUSETFDepthByHttp(UniversalQuoteModel.Companion.getETFDepth(contract.getRegion(), contract.getSymbol()), Event.STOCK_DETAIL_STOCK_ETF_DEPTH);
                    }
                });
    }

    /**
     * Shared by the depth fallback and the ETF brief and analysis loaders. The future's failure
     * sets the flag, and the body text is passed to validateResponse with the extra "item"
     * argument.
     */
    private static void loadUSETFDepthByHttp(CompletableFuture<retrofit2.Response<JsonObject>> responseFuture, Event event) {
        responseFuture.whenComplete((data, error) -> {
            boolean isSuccess = error == null;
            String msg = data == null ? null : data.body().toString();
            HttpResultUtils.INSTANCE.validateResponse(isSuccess, msg, error, event, "item");
        });
    }

    /**
     * 美股ETF - 加载  ETF信息
     */
    public static void loadUSStockETFBriefData(Region region, String symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return;
        }
        // The symbol is uppercased and URL-encoded before the request, and the reply goes through
        // the shared helper under STOCK_DETAIL_US_STOCK_ETF_BRIEF.
        final CompletableFuture<retrofit2.Response<JsonObject>> requestFuture = UniversalQuoteModel.Companion.getETFInfo(region, UriConfigs.encode(symbol.toUpperCase()));
        loadUSETFDepthByHttp(requestFuture, Event.STOCK_DETAIL_US_STOCK_ETF_BRIEF);
    }

    /**
     * 美股ETF - 加载  ETF风格卡片
     */
    public static void loadUSStockETFStyleTagData(Region region, String symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return;
        }
        // This call passes the symbol unchanged, without uppercasing or encoding, unlike the brief
        // and analysis loaders.
        final CompletableFuture<JsonObject> requestFuture = UniversalQuoteModel.Companion.getEtfStyleTags(region, symbol);
        requestFuture.whenComplete((data, error) -> {
            // The flag says whether a result arrived. Whatever "item" holds is serialised with Gson
            // and sent as is.
            boolean isSuccess = data != null;
            JsonObject item = data != null ? data.getAsJsonObject("item") : null;
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                    Event.STOCK_DETAIL_US_ETF_STYLE_TAG, isSuccess, GsonHelper.toJson(item)));
        });

    }


    /**
     * 美股ETF - 加载  ETF 成分股变换情况
     */
    public static void loadUSStockETFConstituentDetailData(Region region, String symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return;
        }
        // The error argument is ignored; success depends only on whether a JsonObject arrived.
        final CompletableFuture<JsonObject> requestFuture = UniversalQuoteModel.Companion.getEtfConstituentChange(region, symbol);
        requestFuture.whenComplete((data, error) -> {
            boolean isSuccess = data != null;
            // The change list is read from the "items" array and serialised with Gson for the
            // broadcast.
            JsonArray item = data != null ? data.getAsJsonArray("items") : null;
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                    Event.STOCK_DETAIL_US_ETF_CONSTITUENT_CHANGE, isSuccess, GsonHelper.toJson(item)));
        });
    }


    /**
     * 美股ETF - 加载  ETF 成分股权重
     */
    public static void loadUSStockETFConstituentData(Region region, String symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return;
        }
        // Mirrors the style-tag loader: the "item" object is broadcast whenever a result arrives.
        final CompletableFuture<JsonObject> requestFuture = UniversalQuoteModel.Companion.getEtfConstituent(region, symbol);
        requestFuture.whenComplete((data, error) -> {
            boolean isSuccess = data != null;
            JsonObject item = data != null ? data.getAsJsonObject("item") : null;
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                    Event.STOCK_DETAIL_US_STOCK_ETF_CONSTITUENT, isSuccess, GsonHelper.toJson(item)));
        });
    }

    /**
     * 美股ETF - 加载  ETF 分析
     */
    public static void loadUSStockETFAnalysisData(String symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return;
        }

        // No region is passed; the symbol is uppercased and encoded, and the reply goes through
        // the shared helper under STOCK_DETAIL_US_STOCK_ETF_ANALYSIS.
        CompletableFuture<retrofit2.Response<JsonObject>> requestFuture = UniversalQuoteModel.Companion.getETFAnalysisData(UriConfigs.encode(symbol.toUpperCase()));
        loadUSETFDepthByHttp(requestFuture, Event.STOCK_DETAIL_US_STOCK_ETF_ANALYSIS);
    }

    /**
     * 港股 盈利摘要
     */
    public static void loadHKStockEarningSummaryData(String symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return;
        }

        String url = QuoteApi.getHKStockEarningSummaryUrl(symbol);
        HttpConnect.getInstance().getString(url, null, (success, data, error) -> {
            final Response wrapper = Responses.parse(success, error, data);

            String msg = HttpResultUtils.INSTANCE.getDefaultErrorMsg();

            // Nothing is broadcast when the response is not successful, so listeners receive no
            // failure event from this loader in that case.
            if (wrapper.isSuccess()) {
                boolean isSuccess = false;
                try {
                    final JSONObject json = new JSONObject(wrapper.getMsg());
                    final JSONObject jsonObject = json.optJSONObject("data");
                    if (jsonObject != null) {
                        isSuccess = true;
                        msg = jsonObject.toString();
                    }
                } catch (Exception ignored) {
                }
                // Reuses STOCK_DETAIL_FINANCE with the "data" object as the message, or a false
                // flag and the default error message when "data" is absent.
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_FINANCE, isSuccess, msg));
            }
        });
    }

    /**
     * 港股 ASK BID BROKER 数据
     */
    public static void loadAskBidBrokerData(final String symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return;
        }

        // The region is fixed to HK and the symbol is encoded but not uppercased.
        final CompletableFuture<retrofit2.Response<JsonObject>> requestFuture = UniversalQuoteModel.Companion.getHKAskBidBroker(Region.HK, UriConfigs.encode(symbol));
        requestFuture.whenComplete((data, error) -> {
            final Response wrapper = Responses.parse(error == null, error, data == null ? null : data.body().toString());
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_HK_ASK_BID_BROKERS, wrapper.isSuccess(), wrapper.getMsg()));
        });
    }


    /**
     * 加载 从属板块
     */
    public static void loadBelongedPlates(final String symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return;
        }
        final String url = QuoteApi.getStockBelongedPlatesUrl(symbol);
        HttpConnect.getInstance().getString(url, null, (success, data, error) -> {
            final Response wrapper = Responses.parse(success, error, data);
            // The flag is the raw transport success rather than wrapper.isSuccess(), while the
            // message comes from the parsed wrapper.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_STOCK_BELONGED_PLATE, success, wrapper.getMsg()));
        });
    }


    /**
     * 加载 个股详情 - 资料
     */
    public static void loadStockMaterial(IBContract contract) {
        if (contract == null) {
            return;
        }
        final String url = QuoteApi.getStockMaterialUrl(contract.getSymbol());
        // Query parameters come from the contract's region through makeTabRegionParams, the same
        // builder used for the US finance tabs.
        HttpConnect.getInstance().getString(url, QuoteApi.makeTabRegionParams(contract.getRegion()), (success, data, error) -> HttpResultUtils.INSTANCE.validateResponse(success, data, error, Event.STOCK_DETAIL_STOCK_MATERIAL));
    }


    /**
     * 加载 港股通持股
     *
     * @param symbol 股票代码
     */
    public static void loadHKStockThroughHolding(String symbol) {
        // The symbol is dereferenced with no check, so it must be non-null; it is uppercased and
        // encoded and queried under the fixed HK region.
        final CompletableFuture<retrofit2.Response<JsonObject>> requestFuture = UniversalQuoteModel.Companion.getHKStockThroughHoldingRatio(Region.HK, UriConfigs.encode(symbol.toUpperCase()));
        requestFuture.whenComplete((data, error) -> {
            final Response wrapper = Responses.parse(error == null, error, data == null ? null : data.body().toString());
            boolean isSuccess = false;
            String msg = HttpResultUtils.INSTANCE.getDefaultErrorMsg();
            if (wrapper.isSuccess()) {
                try {
                    final MaterialTabData.HKStockThroughHolding throughHolding = MaterialTabData.HKStockThroughHolding.fromJson(wrapper.getMsg());
                    if (throughHolding != null) {
                        // The broadcast carries the parsed model serialised again by
                        // HKStockThroughHolding.toString, not the raw reply text.
                        msg = MaterialTabData.HKStockThroughHolding.toString(throughHolding);
                        isSuccess = true;
                    }
                } catch (Exception ignored) {
                }
            }

            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                    Event.STOCK_DETAIL_HK_STOCK_THROUGH_HOLDING, isSuccess, msg));
        });
    }

    /**
     * 加载 港股机构持股
     */
    public static void loadHKOrganizationHolding(IBContract contract, boolean isMore) {
        // The contract must be non-null. When isMore is set the count argument is -1, otherwise 5;
        // the final argument is always 20.
        final CompletableFuture<retrofit2.Response<JsonObject>> requestFuture = UniversalQuoteModel.Companion.getHKOrganizationHolding(Region.HK, UriConfigs.encode(contract.getSymbol()), isMore ? -1 : 5, 20);

        requestFuture.whenComplete((data, error) -> {
            final Response wrapper = Responses.parse(error == null, error, data == null ? null : data.body().toString());
            boolean isSuccess = false;
            String msg = HttpResultUtils.INSTANCE.getDefaultErrorMsg();
            if (wrapper.isSuccess()) {
                try {
                    // The parse only checks that the reply converts to HKOrganizationHolding; on
                    // success the raw message, not the parsed object, is broadcast.
                    final HKOrganizationHolding value = HKOrganizationHolding.fromJson(wrapper.getMsg());

                    if (value != null) {
                        isSuccess = true;
                        msg = wrapper.getMsg();
                    }
                } catch (Exception ignored) {
                }
            }

            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                    Event.STOCK_DETAIL_HK_ORGANIZATION_HOLDING, isSuccess, msg));
        });
    }

    /**
     * 加载 港股持仓量变化
     */
    public static void loadHKOrganizationPositionChange(IBContract contract, boolean isMore, String brokerId) {
        // Same isMore mapping of -1 or 5, with the caller's brokerId passed through unchanged.
        final CompletableFuture<retrofit2.Response<JsonObject>> requestFuture = UniversalQuoteModel.Companion.getHKOrganizationPositionChange(Region.HK, UriConfigs.encode(contract.getSymbol()), isMore ? -1 : 5, brokerId);

        requestFuture.whenComplete((data, error) -> {
            final Response wrapper = Responses.parse(error == null, error, data == null ? null : data.body().toString());

            boolean isSuccess = false;
            String msg = HttpResultUtils.INSTANCE.getDefaultErrorMsg();
            if (wrapper.isSuccess()) {
                try {
                    // HKOrganizationPositionChange.fromJson only validates the reply; listeners
                    // receive the original message text.
                    final HKOrganizationPositionChange value = HKOrganizationPositionChange.fromJson(wrapper.getMsg());

                    if (value != null) {
                        isSuccess = true;
                        msg = wrapper.getMsg();
                    }
                } catch (Exception ignored) {
                }
            }

            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                    Event.STOCK_DETAIL_HK_ORGANIZATION_POSITION_CHANGE, isSuccess, msg));
        });
    }

    /**
     * 加载 港股仓位占比
     */
    public static void loadHKOrganizationPositionRatio(IBContract contract, boolean isMore) {
        // The last argument is "CN" when the contract reports isCn(), otherwise "HK", while the
        // request region itself stays fixed to HK.
        final CompletableFuture<retrofit2.Response<JsonObject>> requestFuture = UniversalQuoteModel.Companion.getStockHKOrganizationRatio(Region.HK, UriConfigs.encode(contract.getSymbol()), isMore ? -1 : 5, contract.isCn() ? "CN" : "HK");
        requestFuture.whenComplete((data, error) -> {
            final Response wrapper = Responses.parse(error == null, error, data == null ? null : data.body().toString());

            boolean isSuccess = false;
            String msg = HttpResultUtils.INSTANCE.getDefaultErrorMsg();
            if (wrapper.isSuccess()) {
                try {
                    final HKOrganizationPositionRatio value = HKOrganizationPositionRatio.fromJson(wrapper.getMsg());
                    if (value != null) {
                        isSuccess = true;
                        msg = wrapper.getMsg();
                    }
                } catch (Exception ignored) {
                }
            }

            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                    Event.STOCK_DETAIL_HK_ORGANIZATION_POSITION_RATIO, isSuccess, msg));
        });
    }

    /**
     * 加载 某一经纪商的详情
     */
    public static void loadHKOrganizationDetail(String symbol, String brokerId, int page) {
        // The region code is derived from the symbol through Region.getRegionBySymbol, giving "CN"
        // for Chinese symbols and "HK" otherwise. The request region is still fixed to HK and the
        // symbol is sent unencoded.
        Region market = Region.getRegionBySymbol(symbol);
        String region = market.isCn() ? "CN" : "HK";
        final CompletableFuture<retrofit2.Response<JsonObject>> requestFuture = UniversalQuoteModel.Companion.getHKOrganizationHoldingDetail(Region.HK, brokerId, symbol, page, region);

        requestFuture.whenComplete((data, error) -> {
            final Response wrapper = Responses.parse(error == null, error, data == null ? null : data.body().toString());

            boolean isSuccess = false;
            String msg = HttpResultUtils.INSTANCE.getDefaultErrorMsg();
            if (wrapper.isSuccess()) {
                try {
                    // The detail reply is validated with HKOrganizationPositionRatio.fromJson, and
                    // the raw message is broadcast once it parses to a non-null value.
                    final HKOrganizationPositionRatio resp = HKOrganizationPositionRatio.fromJson(wrapper.getMsg());
                    if (resp != null) {
                        isSuccess = true;
                        msg = wrapper.getMsg();
                    }
                } catch (Exception ignored) {
                }
            }

            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_HK_ORGANIZATION_DETAIL,
                    isSuccess, msg));
        });
    }

    /**
     * 加载 机构持股 - 港股走港股通持股接口
     *
     * @param contract 股票合约
     */
    public static void loadOrganizationHolding(IBContract contract) {
        // HK contracts use the through-holding endpoint with a fixed HK region. All other
        // contracts use getOrgHoldJson with the encoded symbol only.
        final CompletableFuture<retrofit2.Response<JsonObject>> requestFuture =
                contract.isHk() ? UniversalQuoteModel.Companion.getHKStockThroughHoldingJson(Region.HK, UriConfigs.encode(contract.getSymbol())) :
                        UniversalQuoteModel.Companion.getOrgHoldJson(UriConfigs.encode(contract.getSymbol()));

        // Both endpoint choices feed the same parse and broadcast, so the message format must
        // match OrganizationHolding either way.
        requestFuture.whenComplete((data, error) -> {
            final Response wrapper = Responses.parse(error == null, error, data == null ? null : data.body().toString());

            boolean isSuccess = false;
            String msg = HttpResultUtils.INSTANCE.getDefaultErrorMsg();
            if (wrapper.isSuccess()) {
                try {
                    // The broadcast message is the model serialised by
                    // OrganizationHolding.toString, so listeners get the same form whichever
                    // endpoint answered.
                    final MaterialTabData.OrganizationHolding value = MaterialTabData.OrganizationHolding.fromJson(wrapper.getMsg());

                    if (value != null) {
                        msg = MaterialTabData.OrganizationHolding.toString(value);
                        isSuccess = true;
                    }
                } catch (Exception ignored) {
                }
            }

            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(
                    Event.STOCK_DETAIL_ORGANIZATION_HOLDING, isSuccess, msg));
        });
    }

    /**
     * 加载 发现页 港股机构持有的股票列表
     */
    public static void loadBrokerHoldList(final int page, String region, String sectors, boolean isPrivate) {
        final String url = QuoteApi.getHKOrganizationHoldListUrl();
        // The argument order differs from this method's signature: sectors goes before region
        // here. Swapping them would send each value under the other's parameter.
        final Map<String, String> params = QuoteApi.makeHKBrokerParams(page, sectors, region, isPrivate);
        HttpConnect.getInstance().getString(url, params, (success, data, error) -> {
            final Response wrapper = Responses.parse(success, error, data);
            // Broadcasts under DISCOVER_BROKER_HOLD with the parsed wrapper's flag and message for
            // every page request.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.DISCOVER_BROKER_HOLD, wrapper.isSuccess(), wrapper.getMsg()));
        });
    }
}
