/*
 * Builds the request URLs and request parameters for quote, chart, market-page, fundamental and
 * crypto endpoints. update() copies the base URLs held in Api into the public static URL fields.
 * The URL methods either return one of those fields or join a base URL, a region path from
 * QuoteRequestHelper and a symbol passed through UriConfigs.encode. The make...Params methods fill
 * a map from UriConfigs.newParams() or build a JSONObject body. update() must run after the Api
 * base URLs are set and before any method that reads a field, and again whenever those bases
 * change, because each field keeps the string computed at that call.
 */
package com.quaroza.kernel.api;

import android.text.TextUtils;

import base.stock.data.ChartPeriod;
import base.stock.data.Region;
import base.stock.data.Right;
import base.stock.data.config.UriConfigs;
import base.stock.tools.L;

import com.quaroza.kernel.data.IBContract;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members, so callers use it directly without an instance, and every caller
 * shares the same URL fields.
 */
public class QuoteApi {
    public static final int DEFAULT_POINT_NUM_ONE_PAGE_LANDSCAPE = 80;

    /**
     * Every API_ field starts as null and gets its value only inside update(). Reading one earlier
     * gives null, and a method that concatenates it, such as getStockDetailUrl, then returns text
     * beginning with "null" instead of throwing.
     */
    public static String API_TRADE_TIME_ACTIVE;
    public static String API_TRADE_TIME_ACTIVE_BRIEF;

    public static String API_STOCK_US_BK_REALTIME;
    public static String API_STOCK_US_BRIEF;
    public static String API_STOCK_COMPANY_CONTRACTS;

    public static String API_DIGICCY_DISTRIBUTION;
    public static String API_DIGICCY_DETAIL;
    public static String API_DIGICCY_REALTIME;
    public static String API_DIGICCY_CANDLE;
    public static String API_DIGICCY_MARKET;
    public static String API_DIGICCY_PROFILE;

    public static String API_STOCK_US_DETAIL;
    public static String API_STOCK_US_REALTIME;
    public static String API_STOCK_US_REALTIME_OUTRTH;

    public static String API_STOCK_HK_DETAIL;
    public static String API_STOCK_HK_BROKERS_AB_DETAIL;

    public static String API_STOCK_BROKER_LIST;
    public static String API_SEARCH_STOCK_BROKER_LIST;
    public static String API_STOCK_PARTICIPANT_BROKERS;

    public static String API_STOCK_CN_CHART_REALTIME;
    public static String API_STOCK_CN_CHART_HOUR_TRADING;
    public static String API_STOCK_CN_CHART_ALLWEEK;
    public static String API_STOCK_CN_CHART_CANDLE;
    public static String API_STOCK_CN_CHART_MIN_CANDLE;
    public static String API_STOCK_CN_NEWS;
    public static String API_STOCK_CN_PUBLICITY;
    public static String API_STOCK_CN_MARKET_FIVE;
    public static String API_STOCK_SIMPLE_CN;
    public static String API_STOCK_DETAIL_CN;

    public static String API_ENHANCED_PORTFOLIO_DATA;
    public static String API_STOCK_RECOMMEND_PACKAGES;
    public static String API_STOCK_SUGGEST;
    public static String API_VALUATION_ANALYSIS_SUGGEST;
    public static String API_STOCK_TIGER_DATA_VANE;
    public static String API_STOCK_COMPANY_PROFILE_DETAIL;
    public static String API_STOCK_DIRECTOR_EXECUTIVE_TAB;
    public static String API_STOCK_DIRECTOR_EXECUTIVE_DETAIL;
    public static String API_US_STOCK_PACKAGE_OPTION_RANK;
    public static String API_HK_STOCK_PACKAGE_OPTION_RANK;
    public static String API_US_MARKET_ADR;
    public static String API_US_MARKET_ETF_PACKAGE;
    public static String API_GLOBAL_MARKET_CLOSE;
    public static String API_GLOBAL_MARKET_NOTICE;
    public static String API_NZ_STOCK_PACKAGE_RANK;
    public static String API_UK_MARKET;
    public static String API_SI_MARKET;
    public static String API_AU_MARKET;
    public static String API_NZ_MARKET;
    public static String API_MARKET_A_STOCK;
    public static String API_MARKET_HK_STOCK;
    public static String API_MARKET_HK_AH_RANK;
    public static String API_MARKET_HK_LEGAL;
    public static String API_A_STOCK_PUBLICITY_CONDITION;
    public static String API_A_STOCK_PUBLICITY_STOCKHOLDER;
    public static String API_A_STOCK_PUBLICITY_FINANCE;
    public static String API_A_STOCK_PUBLICITY_FUND;
    public static String API_A_STOCK_PUBLICITY;
    public static String API_A_STOCK_DIVIDEND_NOTICE;
    public static String API_US_STOCK_ETF_BRIEF;
    public static String API_US_STOCK_ETF_STYLE_TAG;
    public static String API_US_STOCK_ETF_CONSTITUENT_CHANGE;
    public static String API_US_STOCK_ETF_ANALYSIS;
    public static String API_ETF_DESCRIPTION;
    public static String API_US_STOCK_ANALYSIS;
    public static String API_US_STOCK_FINANCE;
    public static String API_HK_STOCK_THROUGH_HOLDING;

    public static String API_STOCK_SUMMARY;
    public static String API_STOCK_SUMMARY_DETAIL;
    public static String API_STOCK_PUBLICITY;
    public static String API_STOCK_PE_PB_SUMMARY;
    public static String API_STOCK_PE_PB_DETAIL;
    public static String API_ETF_DETAIL;
    public static String API_ETF_EARNINGS_RANK;
    public static String API_ETF_FILTER;
    public static String API_ETF_HOT;
    public static String API_ETF_CLASSIFY;
    public static String API_HK_STOCK_FINANCE;
    public static String API_HK_STOCK_FINANCE_REPORT;
    public static String API_CUSTOMER_SERVICE;
    public static String API_OTC_QUOTE_AGREEMENT;

    public static String API_HK_INDEX_AVG_PE;
    public static String API_HK_INDEX_LONG_SHORT_COMPARE;

    public static String API_HK_INDEX_LONG_SHORT_GAP;
    public static String API_HK_INDEX_LONG_LEADER;
    public static String API_HK_INDEX_SHORT_SUPPRESS;
    public static String API_HK_IPO_FINANCE;
    public static String API_IPO_FINANCE;
    public static String API_IPO_PARTICIPANT_HISTORY;
    public static String API_HK_IPO_PARTICIPANT_HISTORY;

    public static String API_STOCK_CUSTOM_QUOTE;

    public static String API_SHARE_HOLDER_LIST;
    public static String API_SHARE_HOLDER_DETAIL;

    public static String API_EXTREME_SCENARIO;

    public static String API_FOREX_REALTIME;
    public static String API_FOREX_CANDEL;
    public static String API_FOREX_ALL;

    public static String API_BOND_REALTIME;
    public static String API_BOND_CANDLE;
    public static String API_BOND_ALL;

    /**
     * Reads the quote, crypto and analysis bases once into locals and then assigns every API_
     * field by plain concatenation. A value ending in "/" expects a symbol or period to be
     * appended directly, as getAStockPublicityUrl does. A value without one is joined with an
     * explicit "/" by its users, as getDigiccyProfileUrl does. A second call recomputes every
     * field from the bases current at that moment.
     */
    public static void update() {
        String baseUrl = Api.BASE_QUOTE_URL;
        String cryptoUrl = Api.BASE_CRYPTO_URL;
        String tipRanks = Api.BASE_TIP_RANKS;
        // The agreement URL is built from the NPS base rather than the quote base. The
        // financial-report, extreme-scenario and crypto fields below also use their own bases, so
        // changing Api.BASE_QUOTE_URL leaves them unchanged.
        API_OTC_QUOTE_AGREEMENT = Api.BASE_NPS_URL + "/agreement/CHN-OTC";
        // Ends in "/" so a market segment can be appended without a separator.
        API_STOCK_CUSTOM_QUOTE = baseUrl + "/market/";

        API_STOCK_COMPANY_CONTRACTS = baseUrl + "/stock_info/company_contracts";
        API_STOCK_US_DETAIL = baseUrl + "/stock_info" + "/detail";

        API_STOCK_US_BRIEF = baseUrl + "/stock_info/brief";

        API_STOCK_US_REALTIME_OUTRTH = baseUrl + "/stock_info/time_trend" + "/hour_trading_detail";

        // The trailing "/" lets getStockDetailUrl append the HK symbol directly.
        API_STOCK_HK_DETAIL = baseUrl + "/hkstock/stock_info" + "/detail" + "/";
        API_STOCK_HK_BROKERS_AB_DETAIL = baseUrl + "/hkstock/stock_info" + "/broker_ask_bid_detail";

        API_STOCK_BROKER_LIST = baseUrl + "/hkstock/stock_info" + "/broker_list";
        API_SEARCH_STOCK_BROKER_LIST = baseUrl + "/hkstock/stock_info" + "/broker_id_list";
        API_STOCK_PARTICIPANT_BROKERS = baseUrl + "/hkstock/stock_info/participant_brokers" + "/";

        API_UK_MARKET = baseUrl + "/ukstock/v2/market";
        API_SI_MARKET = baseUrl + "/sistock/v2/market";
        API_AU_MARKET = baseUrl + "/austock/v2/market";
        API_NZ_MARKET = baseUrl + "/nzstock/v2/market";
        API_MARKET_A_STOCK = baseUrl + "/astock/v2/market";
        API_MARKET_HK_STOCK = baseUrl + "/hkstock/v2/market";
        API_MARKET_HK_AH_RANK = baseUrl + "/hkstock/market/ah/premium";
        API_A_STOCK_PUBLICITY_CONDITION = baseUrl + "/astock/symbol/publicity_condition/";
        API_A_STOCK_PUBLICITY_STOCKHOLDER = baseUrl + "/astock/symbol/publicity_stockholder/";
        API_A_STOCK_PUBLICITY_FINANCE = baseUrl + "/astock/symbol/publicity_finance/";

        API_A_STOCK_PUBLICITY_FUND = baseUrl + "/astock/symbol/publicity_fund/";
        API_A_STOCK_PUBLICITY = baseUrl + "/astock/symbol/publicity/";
        API_A_STOCK_DIVIDEND_NOTICE = baseUrl + "/astock/notice/";

        API_STOCK_SIMPLE_CN = baseUrl + "/astock/quote/";
        API_STOCK_DETAIL_CN = baseUrl + "/astock/symbol/meta/";

        API_STOCK_CN_CHART_REALTIME = baseUrl + "/astock/stock_info/time_trend";
        API_STOCK_CN_CHART_HOUR_TRADING = baseUrl + "/astock/stock_info/time_trend/after_market/";
        API_STOCK_CN_CHART_ALLWEEK = baseUrl + "/astock/chart/all_week/";
        API_STOCK_CN_CHART_CANDLE = baseUrl + "/astock/chart/candle/";
        API_STOCK_CN_CHART_MIN_CANDLE = baseUrl + "/astock/chart/minute_candle/";
        API_STOCK_CN_NEWS = baseUrl + "/astock/symbol/news/";
        API_STOCK_CN_PUBLICITY = baseUrl + "/fundamental/astock/symbol/publicity/";
        API_STOCK_CN_MARKET_FIVE = baseUrl + "/astock/chart/bargain/";

        API_STOCK_SUGGEST = baseUrl + "/suggest/v12";
        API_STOCK_RECOMMEND_PACKAGES = baseUrl + "/watchlist/packages";
        API_VALUATION_ANALYSIS_SUGGEST = baseUrl + "/suggest/value_analysis";
        API_ETF_DESCRIPTION = baseUrl + "/stock_info/description";
        API_STOCK_COMPANY_PROFILE_DETAIL = baseUrl + "/fundamental/company/profile";
        API_STOCK_DIRECTOR_EXECUTIVE_TAB = baseUrl + "/fundamental/company/manager/list";
        API_STOCK_DIRECTOR_EXECUTIVE_DETAIL = baseUrl + "/fundamental/company/manager/detail";
        API_US_STOCK_PACKAGE_OPTION_RANK = baseUrl + "/market/option/ranking";
        API_HK_STOCK_PACKAGE_OPTION_RANK = baseUrl + "/hkstock/market/option/ranking";
        API_US_MARKET_ADR = baseUrl + "/market/adr";
        API_US_MARKET_ETF_PACKAGE = baseUrl + "/market/package_etf_hot";
        API_GLOBAL_MARKET_CLOSE = baseUrl + "/market/global/closed";
        API_GLOBAL_MARKET_NOTICE = baseUrl + "/market/notice";

        //Crypto
        API_DIGICCY_MARKET = cryptoUrl + "/market/hot";
        // Crypto paths mix "/api/crypto/..." and "/crypto/..." prefixes under the crypto base. The
        // realtime, candle and distribution fields end in "/" so a period or symbol can follow.
        API_DIGICCY_DETAIL = cryptoUrl + "/api/crypto/detail";
        API_DIGICCY_REALTIME = cryptoUrl + "/crypto/time_trend/";
        API_DIGICCY_CANDLE = cryptoUrl + "/api/crypto/kline/";
        API_DIGICCY_PROFILE = cryptoUrl + "/api/crypto/profile";
        API_DIGICCY_DISTRIBUTION = cryptoUrl + "/crypto/trade_price_list/";

        API_NZ_STOCK_PACKAGE_RANK = baseUrl + "/nzstock/explore/rank/all";
        API_STOCK_US_BK_REALTIME = baseUrl + "/stock_info/plate/time_trend/";

        API_STOCK_PUBLICITY = baseUrl + "/fundamental/publicity";
        API_STOCK_PE_PB_SUMMARY = baseUrl + "/fundamental/valuation/summary";
        API_STOCK_PE_PB_DETAIL = baseUrl + "/fundamental/valuation/detail";
        API_US_STOCK_FINANCE = baseUrl + "/fundamental/earnings";

        API_US_STOCK_ETF_BRIEF = baseUrl + "/etf/info/";
        API_US_STOCK_ETF_STYLE_TAG = baseUrl + "/etf/style/";
        API_US_STOCK_ETF_CONSTITUENT_CHANGE = baseUrl + "/etf/constituent/change/";
        API_US_STOCK_ETF_ANALYSIS = baseUrl + "/etf/analysis/";

        API_STOCK_TIGER_DATA_VANE = baseUrl + "/market/dataVane";

        // Holds the bare analysis base with no path. The getUSStockAnalysis..., insider, analyst
        // and similar-stock methods add their own path and an upper-cased symbol.
        API_US_STOCK_ANALYSIS = tipRanks;
        API_HK_STOCK_FINANCE = baseUrl + "/fundamental/hkstock/earnings";
        // The only field built from the news base.
        API_HK_STOCK_FINANCE_REPORT = Api.BASE_NEWS_URL + "/notice/financial_report";
        API_HK_STOCK_THROUGH_HOLDING = baseUrl + "/hkstock/stock_info/hk_cross_volume";

        //行业核心数据&组成股数据
        API_STOCK_SUMMARY = baseUrl + "/fundamental/segment/summary";
        API_STOCK_SUMMARY_DETAIL = baseUrl + "/fundamental/segment/detail";

        //ETF
        API_ETF_DETAIL = baseUrl + "/etf/details";
        API_ETF_EARNINGS_RANK = baseUrl + "/etf/earnings/rank";
        API_ETF_FILTER = baseUrl + "/etf/filter";
        API_ETF_HOT = baseUrl + "/etf/hot";
        API_ETF_CLASSIFY = baseUrl + "/etf/classify";
        API_MARKET_HK_LEGAL = baseUrl + "/hkstock/legal/enabled";
        API_CUSTOMER_SERVICE = baseUrl + "/user/contact";

        API_ENHANCED_PORTFOLIO_DATA = baseUrl + "/stock_info/detail/all";

        // These two templates carry a %s placeholder instead of a trailing slash.
        // getHKIndexAvgPEUrl fills the first one with String.format; for example, market "X" gives
        // ".../index/stock_perate/X".
        API_HK_INDEX_AVG_PE =  baseUrl + "/hkstock/market/index/stock_perate/%s";
        API_HK_INDEX_LONG_SHORT_COMPARE =  baseUrl + "/hkstock/market/index/long_short_compare/%s";
        API_HK_INDEX_LONG_SHORT_GAP =  baseUrl + "/hkstock/market/long_short_gap";
        API_HK_INDEX_LONG_LEADER =  baseUrl + "/hkstock/market/long_leader";
        API_HK_INDEX_SHORT_SUPPRESS =  baseUrl + "/hkstock/market/short_suppress";

        API_HK_IPO_FINANCE = baseUrl + "/hkstock/ipo/finance";
        API_IPO_FINANCE = baseUrl + "/ipo/finance";

        API_HK_IPO_PARTICIPANT_HISTORY = baseUrl + "/hkstock/ipo/participant_history";
        API_IPO_PARTICIPANT_HISTORY = baseUrl + "/ipo/participant_history";

        API_TRADE_TIME_ACTIVE = baseUrl + "/discovery/api/v1/activities";
        API_TRADE_TIME_ACTIVE_BRIEF = baseUrl + "/discovery/api/v1/activities/latest";


        API_SHARE_HOLDER_LIST = baseUrl + "/fundamental/owner/holder/list";
        API_SHARE_HOLDER_DETAIL = baseUrl + "/fundamental/owner/holder/detail";

        // Uses the stock-theme base, not the quote base.
        API_EXTREME_SCENARIO = Api.BASE_STOCK_THEME_URL + "/api/v1/scene/push/list";

        // Bond and forex each get three endpoints. The realtime and candle ones take
        // "<period>/<symbol>". The all-week one takes only the symbol, via getAllBondApi and
        // getAllForexApi.
        API_BOND_REALTIME = baseUrl + "/api/bond/time_trend/";
        API_BOND_CANDLE = baseUrl + "/api/bond/candle_stick/";
        API_BOND_ALL = baseUrl + "/api/bond/time_trend/all_week/";

        API_FOREX_REALTIME = baseUrl + "/api/forex/time_trend/";
        API_FOREX_CANDEL = baseUrl + "/api/forex/candle_stick/";
        API_FOREX_ALL = baseUrl + "/api/forex/time_trend/all_week/";
    }

    /**
     * Crypto contracts use the crypto base with no region segment. Every other contract gets quote
     * base + covertToRegionPath(region, true) + the fund-related path + encoded symbol.
     */
    public static String getFundRelatedUrl(IBContract contract) {
        String baseUrl = Api.BASE_QUOTE_URL;
        if (contract.isDigiccy()) {
            return Api.BASE_CRYPTO_URL + "/crypto/fund_related/" + UriConfigs.encode(contract.getSymbol());
        }
        String uri = baseUrl + QuoteRequestHelper.covertToRegionPath(contract.getRegion(), true);
        return uri + "/stock_info/fund_related/" + UriConfigs.encode(contract.getSymbol());
    }

    /**
     * Checks the contract kinds in a fixed order: crypto, then CN, then HK, then everything else.
     * The CN and HK branches append the symbol as given to a field ending in "/". The crypto and
     * fallback branches return a fixed field with no symbol in the path.
     */
    public static String getStockDetailUrl(final IBContract watch) {
        if (watch.isDigiccy()) {
            return API_DIGICCY_DETAIL;
        } else if (watch.isCn()) {
            return API_STOCK_DETAIL_CN + watch.getSymbol();
        } else if (watch.isHk()) {
            return API_STOCK_HK_DETAIL + watch.getSymbol();
        } else {
            return API_STOCK_US_DETAIL;
        }
    }

    /**
     * Picks a time-trend URL in a fixed order of checks. Plate contracts come first, then US
     * pre/post-market periods, then crypto, bonds and forex, and finally plain stocks, which are
     * split by whether the period is ALL. The first matching branch wins, so reordering the checks
     * changes which endpoint a contract reaches.
     */
    public static String makeRealTimeApi(final IBContract watch, final ChartPeriod period) {
        // Encoded once here and reused by every branch that puts the symbol in the path.
        String encodeSymbol = UriConfigs.encode(watch.getSymbol());

        // Plate contracts take this branch for every period except ALL. With ALL they fall through
        // to the checks below.
        if (watch.hasBKDetail() && ChartPeriod.ALL != period) {//bk

            if (watch.isUs()) {
                return API_STOCK_US_BK_REALTIME + period + "/" + encodeSymbol;
            }
            // Here covertToRegionPath is called with false and a "/" is added before its result.
            // The calls passing true elsewhere append the result straight after the base.
            String regionPath = QuoteRequestHelper.covertToRegionPath(watch.getRegion(), false);
            return Api.BASE_QUOTE_URL + "/" + regionPath + "/stock_info/plate/time_trend/" + period + "/" + encodeSymbol;
        }

        // Pre- and post-market minute periods for US contracts go to API_STOCK_US_REALTIME_OUTRTH
        // with only the symbol. For non-US contracts these periods continue to the checks below.
        if ((ChartPeriod.preHourMinute == period || ChartPeriod.postHourMinute == period) && watch.isUs())
        {
            return API_STOCK_US_REALTIME_OUTRTH + "/" + encodeSymbol;
        }

        // The period enters the path through its string form, so ".../time_trend/" + period + "/"
        // + symbol depends on ChartPeriod.toString().
        if (watch.isDigiccy()) {
            return API_DIGICCY_REALTIME + period + "/" + encodeSymbol;
        } else if (watch.isDigiccy()) {
            return API_DIGICCY_REALTIME + period + "/" + encodeSymbol;
        } else if (watch.isBondYield() || watch.isBond()) {
            return API_BOND_REALTIME + period + "/" + encodeSymbol;
        } else if (watch.isForex()) {
            return API_FOREX_REALTIME + period + "/" + encodeSymbol;
        } else {
            // For a plain stock with ALL, CN uses the all-week field plus the symbol. Other
            // regions build base + region path + "/stock_info/time_trend/" + the ALL period's
            // string + "/" + symbol.
            if (period == ChartPeriod.ALL) {
                if (watch.isCn())
                    return API_STOCK_CN_CHART_ALLWEEK + encodeSymbol;
                else {
                    String path = QuoteRequestHelper.covertToRegionPath(watch.getRegion(), true);
                    return Api.BASE_QUOTE_URL + path + "/stock_info/time_trend/" + period + "/" + encodeSymbol;
                }
            }
            // Every other period for a plain stock maps to one per-region time_trend URL with
            // neither period nor symbol in it. The region segment comes from
            // covertToSimpleRegionPath.
            return Api.BASE_QUOTE_URL + "/api/stock"
                    + "/" + QuoteRequestHelper.covertToSimpleRegionPath(watch.getRegion(), false)
                    + "/time_trend";
        }
    }

    /**
     * Grey-market URLs follow one pattern: grey base + covertToRegionPath(region, true) + a
     * "grey_market" path + encoded symbol. The makeGreyTrading... methods below repeat it with
     * other paths.
     */
    public static String getGreyDetailUrl(final IBContract watch) {
        String encodeSymbol = UriConfigs.encode(watch.getSymbol());
        return Api.BASE_GREY_QUOTE_URL
                + QuoteRequestHelper.covertToRegionPath(watch.getRegion(), true)
                + "/stock_info/detail/grey_market/"
                + encodeSymbol;
    }

    /**
     * Relies on API_BOND_ALL ending in "/"; the result is null-prefixed if update() has not run.
     */
    public static String getAllBondApi(final IBContract watch) {
        String encodeSymbol = UriConfigs.encode(watch.getSymbol());
        return API_BOND_ALL + encodeSymbol;
    }

    /**
     * Same shape as getAllBondApi, but on the forex all-week field.
     */
    public static String getAllForexApi(final IBContract watch) {
        String encodeSymbol = UriConfigs.encode(watch.getSymbol());
        return API_FOREX_ALL + encodeSymbol;
    }

    /**
     * The period sits before the symbol, in its string form, just as in makeRealTimeApi.
     */
    public static String makeGreyTradingRealTimeApi(final IBContract watch, final ChartPeriod period) {
        String encodeSymbol = UriConfigs.encode(watch.getSymbol());
        return Api.BASE_GREY_QUOTE_URL
                + QuoteRequestHelper.covertToRegionPath(watch.getRegion(), true)
                + "/stock_info/time_trend/grey_market/"
                + period + "/" + encodeSymbol;
    }

    public static String makeGreyTradingKLineApi(final IBContract watch, final ChartPeriod period) {
        // A custom period is first resolved with ChartPeriod.parseCustomPeriod so the path carries
        // a concrete period, as in makeKLineApi.
        final ChartPeriod p = ChartPeriod.isCustomPeriod(period) ? ChartPeriod.parseCustomPeriod(period) : period;
        String encodeSymbol = UriConfigs.encode(watch.getSymbol());
        return Api.BASE_GREY_QUOTE_URL
                + QuoteRequestHelper.covertToRegionPath(watch.getRegion(), true)
                + "/stock_info/candle_stick/grey_market/"
                + p + "/" + encodeSymbol;
    }

    /**
     * Unlike the grey-market builders, this one uses the regular quote base.
     */
    public static String getUnitShareUrl(IBContract contract) {
        String encodeSymbol = UriConfigs.encode(contract.getSymbol());
        return Api.BASE_QUOTE_URL
                + QuoteRequestHelper.covertToRegionPath(contract.getRegion(), true)
                + "/stock_info/detail/unit_share/"
                + encodeSymbol;
    }

    /**
     * Upper-cases before encoding, so "abc" and "ABC" give the same URL. A null symbol throws
     * NullPointerException.
     */
    public static String getKCBHourTradingDataUrl(String symbol) {
        return API_STOCK_CN_CHART_HOUR_TRADING + UriConfigs.encode(symbol.toUpperCase());
    }

    /**
     * Resolves a custom period first, then picks the candle URL by contract kind in a fixed order:
     * plate, crypto, CN, bond yield, bond, forex, then other stocks. Several branches return fixed
     * URLs with no period or symbol in the path.
     */
    public static String makeKLineApi(final IBContract watch, final ChartPeriod period) {
        ChartPeriod p = period;
        if (ChartPeriod.isCustomPeriod(period)) {
            p = ChartPeriod.parseCustomPeriod(period);
        }
        String encodeSymbol = UriConfigs.encode(watch.getSymbol());

        // Plate contracts take this path for every period, including ALL, unlike makeRealTimeApi,
        // which excludes ALL.
        if (watch.hasBKDetail()) {//bk
            String path = QuoteRequestHelper.covertToRegionPath(watch.getRegion(), true);
            return Api.BASE_QUOTE_URL + path + "/stock_info/plate/candle_stick/" + p + "/" + encodeSymbol;
        }


        if (watch.isDigiccy()) {
            return API_DIGICCY_CANDLE;
        } else if (watch.isCn()) {
            // CN contracts get one fixed candle URL without period or symbol.
            return Api.BASE_QUOTE_URL + "/api/stock/cn/candle_stick";
        } else if (watch.isDigiccy()) {
            return API_DIGICCY_CANDLE + p + "/" + encodeSymbol;
        } else if (watch.isBondYield()) {
            return API_BOND_CANDLE + p + "/" + encodeSymbol;
        } else if (watch.isBond()) {
            return Api.BASE_QUOTE_URL + "/api/bond/day_trend";
        } else if (watch.isForex()) {
            return API_FOREX_CANDEL + p + "/" + encodeSymbol;
        } else {
            // The region segment here is Region.name() lower-cased, taken directly rather than
            // from QuoteRequestHelper; for example, a region named HK gives
            // "/api/stock/hk/candle_stick".
            return Api.BASE_QUOTE_URL + "/api/stock"
                    + "/" + watch.getRegion().name().toLowerCase()
                    + "/candle_stick";
        }
    }


    /**
     * Always the indices candle path under the contract's region, whatever kind the contract is.
     */
    public static String makePnlKLineApi(final IBContract watch) {
        String encodeSymbol = UriConfigs.encode(watch.getSymbol());
        String path = QuoteRequestHelper.covertToRegionPath(watch.getRegion(), true);
        return Api.BASE_QUOTE_URL + path + "/stock_info/candle_stick/indices/" + encodeSymbol;
    }

    public static String makeGreyTradingAskBidApi(final IBContract watch) {
        String encodeSymbol = UriConfigs.encode(watch.getSymbol());
        return Api.BASE_GREY_QUOTE_URL
                + QuoteRequestHelper.covertToRegionPath(watch.getRegion(), true)
                + "/stock_info/ask_bid/grey_market/"
                + encodeSymbol;
    }

    /**
     * Crypto and CN contracts each have their own trade-tick prefix with no region segment. All
     * others get quote base + region path + "/stock_info/trade_tick/" + symbol.
     */
    public static String makeStockTradeTickApi(final IBContract watch) {

        String symbol = UriConfigs.encode(watch.getSymbol());
        if (watch.isDigiccy()) {
            return Api.BASE_CRYPTO_URL
                    + "/crypto/trade_tick/"
                    + symbol;
        } else if (watch.isCn()) {
            return Api.BASE_QUOTE_URL
                    + "/astock/trade_tick/"
                    + symbol;
        }

        String path = QuoteRequestHelper.covertToRegionPath(watch.getRegion(), true);
        return Api.BASE_QUOTE_URL + path + "/stock_info/trade_tick/" + symbol;
    }

    public static String makeGreyTradingStockTradeTickApi(final IBContract watch) {
        String encodeSymbol = UriConfigs.encode(watch.getSymbol());
        return Api.BASE_GREY_QUOTE_URL
                + QuoteRequestHelper.covertToRegionPath(watch.getRegion(), true)
                + "/stock_info/trade_tick/grey_market/"
                + encodeSymbol;
    }

    /**
     * Same region-path pattern as the trade tick, with a "/minute/" segment before the symbol.
     */
    public static String getStockDetailInTimeUrl(IBContract contract) {
        String encodeSymbol = UriConfigs.encode(contract.getSymbol());
        String path = QuoteRequestHelper.covertToRegionPath(contract.getRegion(), true);
        return Api.BASE_QUOTE_URL + path + "/stock_info/trade_tick/minute/" + encodeSymbol;
    }

    /**
     * Uses the BASE_DEPATH base instead of the quote base. Both the symbol and the market are
     * encoded, and the market becomes the last path segment.
     */
    public static String loadUSAskBidMarket(String symbol, String market) {
        String encodeSymbol = UriConfigs.encode(symbol);
        String encodeMarket = UriConfigs.encode(market);
        return Api.BASE_DEPATH + "/stock_info/ask_bid/" + encodeSymbol + "/" + encodeMarket;
    }

    /**
     * Has no region segment, so the same URL shape serves every market.
     */
    public static String loadOTCAskBidMarket(String symbol) {
        String encodeSymbol = UriConfigs.encode(symbol);
        return Api.BASE_QUOTE_URL + "/stock_info/ask_bid_otc/" + encodeSymbol;
    }

    public static String makeDigiccyAskBidMarket(String symbol) {
        return Api.BASE_CRYPTO_URL + "/crypto/ask_bid/" + UriConfigs.encode(symbol);
    }

    /**
     * Same BASE_DEPATH base as loadUSAskBidMarket, but without a market segment.
     */
    public static String loadUSAskBidAllBig(String symbol) {
        String encodeSymbol = UriConfigs.encode(symbol);
        return Api.BASE_DEPATH + "/stock_info/ask_bid_all/" + encodeSymbol;
    }

    /**
     * Only US and HK contracts have this endpoint. Any other region returns null, so callers must
     * check before issuing a request.
     */
    public static String loadChipsDistribution(final IBContract watch) {
        String encodeSymbol = UriConfigs.encode(watch.getSymbol());
        if (watch.isUs()) {
            return Api.BASE_QUOTE_URL + "/stock_info/cyq/" + encodeSymbol;
        } else if (watch.isHk()) {
            return Api.BASE_QUOTE_URL + "/hkstock/stock_info/cyq/" + encodeSymbol;
        } else {
            return null;
        }
    }

    /**
     * Crypto contracts use the distribution field, which already ends in "/". Others build the
     * region path from the quote base.
     */
    public static String makeStockDistributionApi(final IBContract watch) {
        if (watch.isDigiccy()) {
            return API_DIGICCY_DISTRIBUTION + UriConfigs.encode(watch.getSymbol());
        }
        final String region = QuoteRequestHelper.covertToRegionPath(watch.getRegion(), true);
        return Api.BASE_QUOTE_URL
                + region
                + "/stock_info/trade_price_list/" + UriConfigs.encode(watch.getSymbol());
    }

    public static String makeGreyTradingStockDistributionApi(final IBContract watch) {
        return Api.BASE_GREY_QUOTE_URL
                + QuoteRequestHelper.covertToRegionPath(watch.getRegion(), true)
                + "/stock_info/trade_price_list/grey_market/"
                + UriConfigs.encode(watch.getSymbol());
    }

    /**
     * Encodes the contract key from getKey(), not its symbol, after the CN bargain field.
     */
    public static String makeMarketFiveApi(IBContract watch) {
        return API_STOCK_CN_MARKET_FIVE + UriConfigs.encode(watch.getKey());
    }


    public static String getAStockPublicityStockHolderUrl(String symbol) {
        return API_A_STOCK_PUBLICITY_STOCKHOLDER + UriConfigs.encode(symbol);
    }

    public static String getAStockPublicityFundUrl(String symbol) {
        return API_A_STOCK_PUBLICITY_FUND + UriConfigs.encode(symbol);
    }

    /**
     * The symbol is encoded but the type is inserted as given. For example, symbol "600000" and
     * type "t" give ".../astock/symbol/publicity/600000?type=t&version=v2".
     */
    public static String getAStockPublicityUrl(String symbol, String type) {
        return API_A_STOCK_PUBLICITY + UriConfigs.encode(symbol) + "?type=" + type + "&version=v2";
    }

    public static String getAStockDividendNoticeUrl(String symbol) {
        return API_A_STOCK_DIVIDEND_NOTICE + UriConfigs.encode(symbol);
    }

    /**
     * Reads API_STOCK_CN_PUBLICITY under the fundamental path, not API_A_STOCK_PUBLICITY.
     */
    public static String getAStockFinanceTabUrl(String symbol) {
        return API_STOCK_CN_PUBLICITY + UriConfigs.encode(symbol);
    }

    public static String getAStockPublicityFinanceUrl(String symbol) {
        return API_A_STOCK_PUBLICITY_FINANCE + UriConfigs.encode(symbol);
    }

    /**
     * HK uses the index contribution path with no region helper. Every other region gets region
     * path + "/market/index/" + symbol. A null region throws on isHk().
     */
    public static String getConstituentStockUrl(String symbol, Region region) {
        if (region.isHk()) {
            return Api.BASE_QUOTE_URL + "/hkstock/market/index/contribution/" + UriConfigs.encode(symbol);
        }

        final String path = QuoteRequestHelper.covertToRegionPath(region, true);
        return Api.BASE_QUOTE_URL + path + "/market/index/" + UriConfigs.encode(symbol);
    }

    public static String getUKMarketETFRank() {
        return Api.BASE_QUOTE_URL + "/ukstock/etf";
    }

    public static String getSIMarketETFRank() {
        return Api.BASE_QUOTE_URL + "/sistock/etf";
    }

    /**
     * The lever value is encoded and becomes the last path segment of the ETF ranking URL.
     */
    public static String getMarketETFRank(String lever) {
        return Api.BASE_QUOTE_URL + "/etf/ranking" + "/" + UriConfigs.encode(lever);
    }

    /**
     * Checks six regions in order. A null region, or one none of the checks accept, falls through
     * to the ALL indices URL.
     */
    public static String makeMarketIndexApi(Region region) {
        if (region != null) {
            if (region.isCn()) {
                return Api.BASE_QUOTE_URL + "/market/CN/indices";
            } else if (region.isUs()) {
                return Api.BASE_QUOTE_URL + "/market/US/indices";
            } else if (region.isHk()) {
                return Api.BASE_QUOTE_URL + "/market/HK/indices";
            } else if (region.isUk()) {
                return Api.BASE_QUOTE_URL + "/market/UK/indices";
            } else if (region.isSi()) {
                return Api.BASE_QUOTE_URL + "/market/SI/indices";
            } else if (region.isAu()) {
                return Api.BASE_QUOTE_URL + "/market/AU/indices";
            }
        }

        return Api.BASE_QUOTE_URL + "/market/ALL/indices";
    }

    /**
     * Trims and upper-cases before encoding, so " aapl " gives ".../suggest/v12/AAPL". A null key
     * throws NullPointerException.
     */
    public static String makeSuggestionUrl(String key) {
        key = key.trim().toUpperCase();
        return API_STOCK_SUGGEST + "/" + UriConfigs.encode(key);
    }

    /**
     * Same normalisation as makeSuggestionUrl, on the value-analysis suggest field.
     */
    public static String makeValuationAnalysisSuggestionUrl(String query) {
        query = query.trim().toUpperCase();
        return API_VALUATION_ANALYSIS_SUGGEST + "/" + UriConfigs.encode(query);
    }

    /**
     * HK and SI get their own prefixes. Every other region, US included, falls to the path with no
     * region segment. The symbol is always upper-cased first.
     */
    public static String getStockShortSelling(String symbol, Region region) {
        if (region.isHk()) {
            return Api.BASE_QUOTE_URL + "/hkstock/stock_info/short_interest/" + UriConfigs.encode(symbol.toUpperCase());
        }

        if (region.isSi()) {
            return Api.BASE_QUOTE_URL + "/sistock/stock_info/short_interest/" + UriConfigs.encode(symbol.toUpperCase());
        }

        return Api.BASE_QUOTE_URL + "/stock_info/short_interest/" + UriConfigs.encode(symbol.toUpperCase());
    }

    /**
     * Returns a fresh map per call, so callers may add keys without affecting other requests.
     */
    public static Map<String, ?> makeSymbolParams(String symbol) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("symbol", symbol);
        return params;
    }

    /**
     * Always the HK buyback path, whatever market the symbol belongs to.
     */
    public static String getStockBuyBackUrl(String symbol) {
        return Api.BASE_QUOTE_URL + "/hkstock/stock_info/buyback/" + UriConfigs.encode(symbol.toUpperCase());
    }

    public static String getShareHolderCountUrl() {
        return Api.BASE_QUOTE_URL + "/fundamental/owner/summary";
    }

    /**
     * Upper-cases the symbol; the region path comes from the helper with true.
     */
    public static String getStockCompanyProfileUrl(Region region, String symbol) {
        return Api.BASE_QUOTE_URL + QuoteRequestHelper.covertToRegionPath(region, true)
                + "/stock_info/profile/" + UriConfigs.encode(symbol.toUpperCase());
    }

    /**
     * API_DIGICCY_PROFILE has no trailing slash, so "/" is added here.
     */
    public static String getDigiccyProfileUrl(String symbol) {
        return API_DIGICCY_PROFILE + "/" + UriConfigs.encode(symbol.toUpperCase());
    }

    /**
     * Both this method and the research methods below hang off API_STOCK_PUBLICITY with an
     * upper-cased symbol.
     */
    public static String getUSStockFinanceUrl(String symbol) {
        return API_STOCK_PUBLICITY + "/earnings/" + UriConfigs.encode(symbol.toUpperCase());
    }

    public static String getUSStockMaterialUrl(String symbol) {
        return API_STOCK_PUBLICITY + "/research/" + UriConfigs.encode(symbol.toUpperCase());
    }

    /**
     * The analysis paths below mix capitalised and lower-case segments exactly as written. Each
     * one is appended after API_US_STOCK_ANALYSIS.
     */
    public static String getUSStockAnalysisOverviewUrl(String symbol) {
        return API_US_STOCK_ANALYSIS + "/Stocks/Overview/" + UriConfigs.encode(symbol.toUpperCase());
    }

    public static String getUSStockAnalysisSentimentUrl(String symbol) {
        return API_US_STOCK_ANALYSIS + "/stocks/newssentiment/" + UriConfigs.encode(symbol.toUpperCase());
    }

    public static String getUSStockInsiderUrl(String symbol) {
        return API_US_STOCK_ANALYSIS + "/Insiders/" + UriConfigs.encode(symbol.toUpperCase());
    }

    /**
     * Has no symbol and ends with a trailing "/".
     */
    public static String getUSStockInsiderHotStockUrl() {
        return API_US_STOCK_ANALYSIS + "/insiders/hotstocks/";
    }

    public static String getUSStockAnalysisNewsListUrl(String symbol) {
        return API_US_STOCK_ANALYSIS + "/Stocks/NewsArticles/" + UriConfigs.encode(symbol.toUpperCase());
    }

    public static String getUSStockAnalystRatingsUrl(String symbol) {
        return API_US_STOCK_ANALYSIS + "/Analysts/" + UriConfigs.encode(symbol.toUpperCase());
    }

    public static String getUSStockSimilarStocksUrl(String symbol) {
        return API_US_STOCK_ANALYSIS + "/Stocks/SimilarStocks/" + UriConfigs.encode(symbol.toUpperCase());
    }

    /**
     * Built on the quote base, not the analysis base, with a fixed month segment.
     */
    public static String getUSStockAnalysisPriceTrendUrl(String symbol) {
        return Api.BASE_QUOTE_URL + "/stock_info/price_trend/month/" + UriConfigs.encode(symbol.toUpperCase());
    }

    public static String getUSStockETFConstituentDetailUrl(String symbol) {
        return API_US_STOCK_ETF_CONSTITUENT_CHANGE + UriConfigs.encode(symbol.toUpperCase());
    }

    /**
     * Encodes the symbol as given without upper-casing, unlike the neighbouring ETF methods.
     */
    public static String getUSStockETFStyleTagUrl(String symbol) {
        return API_US_STOCK_ETF_STYLE_TAG + UriConfigs.encode(symbol);
    }

    public static String getUSStockETFAnalysisUrl(String symbol) {
        return API_US_STOCK_ETF_ANALYSIS + UriConfigs.encode(symbol.toUpperCase());
    }

    public static String getUSStockETFBriefUrl(String symbol) {
        return API_US_STOCK_ETF_BRIEF + UriConfigs.encode(symbol.toUpperCase());
    }

    /**
     * The type sits unencoded between slashes. For example, type "q" and symbol "abc" give
     * ".../fundamental/earnings/q/ABC".
     */
    public static String getUSStockFinanceDetailUrl(String symbol, String type) {
        return API_US_STOCK_FINANCE + "/" + type + "/" + UriConfigs.encode(symbol.toUpperCase());
    }

    /**
     * Encodes the symbol without upper-casing.
     */
    public static String getHKStockEarningSummaryUrl(String symbol) {
        return API_HK_STOCK_FINANCE + "/summary/" + UriConfigs.encode(symbol);
    }

    /**
     * Produces the same string as getUSStockMaterialUrl, because "/research" + "/" equals
     * "/research/".
     */
    public static String getStockMaterialUrl(String symbol) {
        return API_STOCK_PUBLICITY + "/research" + "/" + UriConfigs.encode(symbol.toUpperCase());
    }

    public static String getHKStockThroughHoldingUrl(String symbol) {
        return API_HK_STOCK_THROUGH_HOLDING + "/" + UriConfigs.encode(symbol.toUpperCase());
    }

    /**
     * Returns the HK path for HK, the plain path for US, and null for every other contract.
     */
    public static String getOrganizationHoldingUrl(IBContract contract) {
        if (contract.isHk())
            return Api.BASE_QUOTE_URL + "/hkstock/stock_info/org_hold/" + UriConfigs.encode(contract.getSymbol());
        else if (contract.isUs())
            return Api.BASE_QUOTE_URL + "/stock_info/org_hold/" + UriConfigs.encode(contract.getSymbol());
        else
            return null;
    }

    public static String getHKOrganizationHoldListUrl() {
        return Api.BASE_QUOTE_URL + "/hkstock/stock_info/broker_hold_list";
    }

    public static String getHKFavoredOrganizationHoldListUrl() {
        return Api.BASE_QUOTE_URL + "/hkstock/stock_info/broker_hold_watch_list";
    }

    /**
     * The booleans print as "true" or "false". For example, (false, true) gives
     * ".../brief/all?withIndices=true&refreshOptFut=false".
     */
    public static String getAllTypeMarketBriefsUrl(boolean refreshOptFut, boolean withIndices) {
        return Api.BASE_QUOTE_URL + "/stock_info/brief/all?withIndices=" + withIndices + "&refreshOptFut=" + refreshOptFut;
    }

    public static String getStockBelongedPlatesUrl(String symbol) {
        return Api.BASE_QUOTE_URL + "/market/plate/belonged/" + UriConfigs.encode(symbol);
    }

    /**
     * The market is substituted into the %s without encoding.
     */
    public static String getHKIndexAvgPEUrl(String market) {
        return String.format(API_HK_INDEX_AVG_PE, market);
    }

    /**
     * Builds {"items":[{"symbol":...},...]} in list order. An empty list yields an empty items
     * array. A null list throws inside the try, is logged, and null is returned.
     */
    public static JSONObject makeMarketBriefsParams(List<String> symbols) {
        try {
            JSONArray array = new JSONArray();
            JSONObject item;
            for (String symbol : symbols) {
                item = new JSONObject();
                item.put("symbol", symbol);
                array.put(item);
            }
            JSONObject root = new JSONObject();
            root.put("items", array);
            return root;
        } catch (Exception ex) {
            L.exception(ex);
        }

        return null;
    }

    /**
     * refreshOptFut is always true here, whatever the caller wants.
     */
    public static Map<String, ?> makeMarketBriefsUrlParams(boolean isLight) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("lite", isLight);
        params.put("refreshOptFut",true);
        return params;
    }

    /**
     * Same items shape as makeMarketBriefsParams, holding the single contract's symbol. A failure
     * is logged and null is returned.
     */
    public static JSONObject makeUsStockDetailParams(IBContract contract) {
        try {
            JSONArray array = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("symbol", contract.getSymbol());
            array.put(item);

            JSONObject root = new JSONObject();
            root.put("items", array);
            return root;
        } catch (Exception ex) {
            L.exception(ex);
        }

        return null;
    }

    /**
     * Unlike the items shape used elsewhere, this puts plain symbol strings in a "symbols" array.
     */
    public static JSONObject makeCryptoDetailParams(IBContract contract) {
        try {
            JSONArray array = new JSONArray();
            array.put(contract.getSymbol());

            JSONObject root = new JSONObject();
            root.put("symbols", array);

            return root;
        } catch (Exception ex) {
            L.exception(ex);
        }
        return null;
    }

    /**
     * Builds the same single-key map as makeUnitShareDetailParams.
     */
    public static Map makeGreyDetailParams(String symbol) {
        Map<String, Object> map = UriConfigs.newParams();
        map.put("symbol", symbol);
        return map;
    }

    public static Map makeUnitShareDetailParams(String symbol) {
        Map<String, Object> map = UriConfigs.newParams();
        map.put("symbol", symbol);
        return map;
    }

    /**
     * manualRefresh is the boolean true here, whereas makePeriodChartDataParam sends the integer
     * 1.
     */
    public static Map makePnlKlingChartDataParams(String symbol, long beginTime, long endTime) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("symbol", symbol);
        params.put("beginTime", beginTime);
        params.put("endTime", endTime);
        params.put("manualRefresh", true);
        return params;
    }

    /**
     * endTime and right are always sent. The other keys depend on the contract kind, and the
     * region and crypto checks are independent, so a contract passing both gets keys from each.
     */
    public static Map<String, ?> makeHistoricalChartDataParams(IBContract contract, long endTime, ChartPeriod period, Right right, boolean manualRefresh) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("endTime", endTime);

        // CN sends the period and repeats endTime under "end".
        if (contract.isCn()) {
            params.put("period", period);
            params.put("end", endTime);
        } else if (contract.isHk() || contract.isAu()) {
            // Only HK and AU contracts forward the manualRefresh flag.
            params.put("manualRefresh", manualRefresh);
        }

        // Crypto adds the period and the symbol, the only case that puts the symbol in these
        // params.
        if (contract.isDigiccy()) {
            params.put("period", period);
            params.put("symbol", contract.getSymbol());
        }
        // right must not be null; right.toString() would throw outside any catch.
        params.put("right", right.toString());
        return params;
    }


    /**
     * Clamps and defaults its inputs. orderType 0 gives "desc" and anything else "asc". A page of
     * -3 becomes 0. A size of 50 stays 50, -1 stays -1, and 0 or -5 becomes 20.
     */
    public static Map<String, ?> makeMarketPackageParams(int currentPage, int pageSize, int orderType, String compare) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("order", 0 == orderType ? "desc" : "asc");
        currentPage = currentPage <= 0 ? 0 : currentPage;
        params.put("page", currentPage);//from 0 begin
        params.put("compare", compare);
        pageSize = 0 < pageSize ? pageSize : -1 == pageSize ? -1 : 20;
        params.put("size", pageSize);
        return params;
    }

    /**
     * 获取ETF收益排行的筛选参数
     *
     * @param classify     资产类别
     * @param leverage     是否杠杆
     * @param earningsType 收益类型
     * @param limit        返回条数
     * @param sort         排序类别
     */
    public static Map makeETFEarningsRankingParams(String classify, String leverage, String earningsType, int limit, String sort) {
        // Classify, leverage, earningsType and limit are always sent. order is added only when
        // sort is non-empty, because TextUtils.isEmpty is true for null and "".
        Map<String, Object> map = UriConfigs.newParams();
        map.put("classify", classify);
        map.put("leverage", leverage);
        map.put("earningsType", earningsType);
        map.put("limit", limit);
        if (!TextUtils.isEmpty(sort))
            map.put("order", sort);
        return map;
    }

    /**
     * 港股，美股 Leveraged&Inverse 字段使用
     */

    public static Map makeETFRankingParams(String sort, boolean filterLeverage) {
        // order is omitted for a null or empty sort; filterLeverage is always sent.
        Map<String, Object> map = UriConfigs.newParams();
        if (!TextUtils.isEmpty(sort))
            map.put("order", sort);
        map.put("filterLeverage", filterLeverage);
        return map;
    }

    /**
     * The page is sent as given, with no clamping, unlike makeMarketPackageParams.
     */
    public static Map makeUKETFRankingParams(String sort, boolean filterLeverage, int page) {
        Map<String, Object> map = UriConfigs.newParams();
        if (!TextUtils.isEmpty(sort))
            map.put("order", sort);
        map.put("page", page);
        map.put("filterLeverage", filterLeverage);
        return map;
    }


    /**
     * ETF筛选通道
     *
     * @param classify  资产类别
     * @param direction 方向
     * @param leverage  是否杠杆
     * @param limit     返回条数
     * @param sort      排序类别
     */
    public static Map makeETFFilterParams(String classify, String direction, String leverage, int limit, String sort) {
        // Same optional-order rule as the earnings ranking; the other four values are always sent.
        Map<String, Object> map = UriConfigs.newParams();
        map.put("classify", classify);
        map.put("direction", direction);
        map.put("leverage", leverage);
        map.put("limit", limit);
        if (!TextUtils.isEmpty(sort))
            map.put("order", sort);
        return map;
    }

    /**
     * UK Market Page 的接口筛选参数
     *
     * @param filterLeverage 是否禁止展示杠杆ETF数据
     * @param topicId        题材TabId
     * @param rankingId      排行榜TabId
     */
    public static Map makeUKMarketParams(boolean filterLeverage, String topicId, String rankingId) {
        // configIndices, withThumb and withHeatMap are always true. topicId and rankingId are
        // added only when non-empty.
        Map<String, Object> params = UriConfigs.newParams();
        params.put("filterLeverage", filterLeverage);
        params.put("configIndices", true);
        params.put("withThumb", true);
        params.put("withHeatMap", true);
        if (!TextUtils.isEmpty(topicId))
            params.put("topicId", topicId);
        if (!TextUtils.isEmpty(rankingId))
            params.put("rankingId", rankingId);
        return params;
    }

    /**
     * SI/AU Market Page 的接口筛选参数
     *
     * @param limit                指数的条数
     * @param filterLeverage       是否禁止展示杠杆ETF数据
     * @param topicId              题材TabId
     * @param rankingId            排行榜TabId
     * @param etfTopicId           ETF题材的Tab
     * @param etfTopicLimit        ETF题材的条数
     * @param optionLimit          期权的条数
     */
    public static Map makeSIAUMarketParams(int limit, boolean filterLeverage,
                                                      String topicId, String rankingId,
                                                      String etfTopicId, int etfTopicLimit,int optionLimit) {
        // Sends a fixed semicolon-joined packageId list and a fixed conceptLimit of 6. etfTopicId
        // is put even when null or empty, while topicId and rankingId are added only when
        // non-empty.
        Map<String, Object> params = UriConfigs.newParams();
        params.put("packageId", "package_china;package_popular;package_etf");
        params.put("limit", limit);
        params.put("filterLeverage", filterLeverage);
        params.put("configIndices", true);
        params.put("withThumb",true);
        params.put("withHeatMap", true);
        params.put("withConcept", true);
        params.put("conceptLimit", 6);
        params.put("withEtfTopic", true);
        params.put("etfTopicId", etfTopicId);
        params.put("etfTopicLimit", etfTopicLimit);
        params.put("optionLimit",optionLimit);
        if (!TextUtils.isEmpty(topicId))
            params.put("topicId", topicId);
        if (!TextUtils.isEmpty(rankingId))
            params.put("rankingId", rankingId);
        return params;
    }


    //美股-ADR
    public static Map makeMarketUSStockAdrParams(int page,int size,int order) {
        // order 0 maps to "desc" and any other value to "asc". page and size are sent unchanged.
        Map<String, Object> params = UriConfigs.newParams();
        params.put("page", page);
        params.put("size", size);
        params.put("order", 0 == order ? "desc" : "asc");
        return params;
    }

    //全球市场综合页信息
    public static Map<String, ?> makeMarketGlobalParams() {
       // Delegates with realtime false.
       return makeMarketGlobalParams(false);
    }

    public static Map<String, ?> makeMarketGlobalParams(boolean withRealtime) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("realtime", withRealtime);
        return params;
    }

    /**
     * Only the three extended-session periods add tradingStatus: pre 1, post 3, overnight 5. Any
     * other period sends just the two indexes.
     */
    public static Map<String, ?> makeMarketTickPrePostParams(int beginIndex, int endIndex, ChartPeriod period) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("beginIndex", beginIndex);
        params.put("endIndex", endIndex);
        if(period == ChartPeriod.preHourMinute)
            params.put("tradingStatus",1);
        else if(period == ChartPeriod.postHourMinute)
            params.put("tradingStatus",3);
        else if(period == ChartPeriod.overnight)
            params.put("tradingStatus",5);
        return params;
    }

    /**
     * Same items shape as makeUsStockDetailParams, but built from a raw symbol string.
     */
    public static JSONObject makeOTCDepthParams(String symbol) {

        try {
            JSONArray array = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("symbol", symbol);
            array.put(item);

            JSONObject root = new JSONObject();
            root.put("items", array);

            return root;
        } catch (Exception ex) {
            L.exception(ex);
        }
        return null;
    }

    //AH指数排名
    public static Map makeMarketAHRankParams(int page,int size,int order) {
        // Same order mapping as makeMarketUSStockAdrParams.
        Map<String, Object> params = UriConfigs.newParams();
        params.put("page", page);
        params.put("size", size);
        params.put("order", 0 == order ? "desc" : "asc");
        return params;
    }

    //公司核心数据
    public static Map makeAStockFinanceTabParams() {
        // Both finance-tab builders send version "v5". This one fixes type to "index", while
        // makeAStockFinanceTableParams sends its argument as type.
        Map<String, Object> params = UriConfigs.newParams();
        params.put("version", "v5");
        params.put("type", "index");
        return params;
    }

    public static Map makeAStockFinanceTableParams(String symbol) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("version", "v5");
        params.put("type", symbol);
        return params;
    }

    /**
     * The day count is sent under "limit".
     */
    public static Map makeUSStockAnalysisPriceTrendParams(int days){
        Map<String, Object> params = UriConfigs.newParams();
        params.put("limit", days);

        return params;
    }

    /**
     * The limit is sent under "num".
     */
    public static Map makeUSStockAnalystRatingsParams(int limit){
        Map<String, Object> params = UriConfigs.newParams();
        params.put("num", limit);

        return params;
    }

    /**
     * 港股，美股 Leveraged&Inverse 字段使用
     */
    public static Map makeETFDetailWithLeverageParams(boolean filterLeverage){
        Map<String, Object> params = UriConfigs.newParams();
        params.put("filterLeverage", filterLeverage);

        return params;
    }

    //股东对应的股票数量
    public static Map makeShareHolderCountParams(String owner, String tag) {
        // owner is sent under "symbol" and tag under "market".
        Map<String, Object> params = UriConfigs.newParams();
        params.put("symbol", owner);
        params.put("market", tag);
        return params;
    }

    //年度PE，年度PB参数
    public static Map makeFinancePEPBHistoryParams(String code, Region region) {
        // The market comes from region.toString(), so a null region throws NullPointerException.
        Map<String, Object> params = UriConfigs.newParams();
        params.put("symbol", code);
        params.put("market", region.toString());
        return params;
    }

    //美股财务页面 Tab
    public static Map<String, ?> makeFinanceTabUsParams(Region region) {
        // The period is the fixed text "annual|quarterly", pipe included.
        Map<String, Object> params = UriConfigs.newParams();
        params.put("period", "annual|quarterly");
        params.put("market", region.toString());
        return params;
    }

    //美股财务页面 Tab 内容
    public static Map<String, ?> makeSummaryParams(String code, Region region) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("symbol", code);
        params.put("market", region.toString());
        return params;
    }


    /**
     * topicId and rankingId are always put, even when null or empty, unlike makeUKMarketParams.
     */
    public static Map makeAMarketParams(String topicId,String rankingId){
        Map<String, Object> params = UriConfigs.newParams();
        params.put("withThumb", true);
        params.put("topicId", topicId);
        params.put("rankingId", rankingId);
        params.put("withHeatMap",true);
        return params;
    }

    public static Map makeTabRegionParams(Region region) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("market", region.toString());
        return params;
    }

    /**
     * The only key sent is "id", which holds type.
     */
    public static Map<String, ?> makeMarketConnectInflowParams(String market, String type) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("id",  type);
        return params;
    }

    public static Map makeHKIndexLimitParams(int limit){
        Map<String, Object> params = UriConfigs.newParams();
        params.put("limit", limit);
        return params;
    }

    /**
     * Builds the body with orgIds from the set's iteration order, plus page, sort, sortName and
     * market. market is "CN" when isFilterCn is true and "HK" otherwise. A null set throws inside
     * the try, is logged, and null is returned.
     */
    public static JSONObject makeHKFavoredBrokerParams(Set<String> brokerIds, int page, String sortKey, String sort, boolean isFilterCn) {

        try {
            JSONObject root = new JSONObject();
            JSONArray array = new JSONArray();
            for (String id : brokerIds) {
                array.put(id);
            }
            root.put("orgIds", array);
            root.put("page", page);
            root.put("sort", sort);
            if (isFilterCn) {
                root.put("market", "CN");
            } else {
                root.put("market", "HK");
            }
            root.put("sortName", sortKey);
            return root;
        } catch (Exception e) {
            L.exception(e);
        }
        return null;

    }

    /**
     * Same page, sort, sortName and market rule as makeHKFavoredBrokerParams, but as a query map
     * and without orgIds.
     */
    public static Map makeHKBrokerParams(int page, String sortKey, String sort, boolean isFilterCn) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("page", page);
        params.put("sort", sort);
        params.put("sortName", sortKey);
        if (isFilterCn) {
            params.put("market", "CN");
        } else {
            params.put("market", "HK");
        }
        return params;
    }

    public static Map makeCompanyContractParams(String code, String market) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("symbol", code);
        params.put("market", market);
        return params;
    }

    /**
     * The timestamp is sent exactly as given, with no conversion.
     */
    public static Map<String, ?> makeTimestampParams(long timestamp) {
        Map<String, Object> params = UriConfigs.newParams();
        params.put("timestamp", timestamp);
        return params;
    }

    /**
     * limit is sent only when it is positive, so 0 or a negative value drops the key. isAsc is
     * always true and manualRefresh is the integer 1.
     */
    public static Map makePeriodChartDataParam(long beginTime, long limit, Right right) {

        Map<String, Object> params = UriConfigs.newParams();
        params.put("beginTime", beginTime);
        params.put("right", right.toString());
        if (limit > 0) {
            params.put("limit", limit);
        }
        params.put("isAsc", true);
        params.put("manualRefresh", 1);
        return params;
    }

    /**
     * Same base keys as the three-argument overload. The symbol and market values are added only
     * when non-null.
     */
    public static Map makePeriodChartDataParam(long beginTime, long limit, Right right, String symbol, String market) {

        Map<String, Object> params = UriConfigs.newParams();
        params.put("beginTime", beginTime);
        params.put("right", right.toString());
        if (limit > 0) {
            params.put("limit", limit);
        }
        params.put("isAsc", true);
        params.put("manualRefresh", 1);
        if (symbol != null) {
            params.put("symbol", symbol);
        }
        if (market != null) {
            params.put("period", market);
        }
        return params;
    }

    /**
     * Any exception from put is ignored and the possibly partial object is returned, so this never
     * returns null.
     */
    public static JSONObject getParticipantHistoryParam(String type, int value, int page, String market, String order, String compare) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", type);
            jsonObject.put("type", value);
            jsonObject.put("page", page);
            jsonObject.put("order", market);
            jsonObject.put("compare", order);
            jsonObject.put("period", compare);
        } catch (Exception ignored) {

        }
        return jsonObject;
    }


    /**
     * withTigerVault is always true and forceInsertFund always false. bizFilter is added only when
     * it is neither null nor empty.
     */
    public static Map<String, Object> makeSuggestionParam(boolean fund, boolean bond, boolean forex, boolean vault, String vipLevel, String bizFilter) {
        Map<String, Object> param = UriConfigs.newParams();
        param.put("withFund", fund);
        param.put("withBond", bond);
        param.put("withForex", forex);
        param.put("market", vipLevel);
        param.put("withTigerVault", true);
        param.put("withWarrantChain", vault);
        param.put("forceInsertFund", false);
        if (bizFilter != null && !bizFilter.isEmpty()) {
            param.put("bizFilter", bizFilter);
        }
        return param;
    }

    /**
     * Uses snake_case keys, unlike the camelCase keys elsewhere in this class.
     */
    public static Map<String, ?> makeExtremeScenarioParam(String depositStatus, String pushAccount,String license) {
        final Map<String, Object> param = UriConfigs.newParams();
        param.put("deposit_status", depositStatus);
        param.put("push_account",pushAccount);
        param.put("license",license);
        return param;
    }

}
