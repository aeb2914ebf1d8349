/*
 * Serves as a static hub for quote data: it caches StockDetail objects in three lazily created
 * concurrent maps (normal, grey market, unit share) keyed by contract key, fills them from HTTP
 * responses, future quote/contract pairs and pushes, and answers through MarketLevel
 * implementations which depth, tick and distribution panels a contract may show given the
 * account's permissions. Most loaders issue an asynchronous request, parse the reply through
 * Responses, optionally update the cache or a ChartDataContainer, then announce the outcome with a
 * broadcast built from an Event, a success flag and a JSON or message payload. Chart loading runs
 * from loadNewChartData through optional MQTT attempts to requestData and parseChartResponse,
 * which store data before posting the completion broadcast. The US Lv2 data source lives in two
 * static fields switched under a shared lock, and init should run once so a language change clears
 * the normal detail cache.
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
import base.stock.data.Region;
import base.stock.data.Response;
import base.stock.data.Right;
import base.stock.data.config.UriConfigs;
import base.stock.data.contract.Contract;
import base.stock.data.contract.FutureContract;
import base.stock.data.contract.FutureQuote;
import base.stock.data.contract.OptRight;
import base.stock.tools.GsonHelper;
import base.stock.tools.L;
import base.stock.tools.StringUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.network.HttpConnect;

import com.google.gson.JsonObject;
import com.garvidex.GarviDexProvider;
import com.quaroza.common.ChartDataContainer;
import com.quaroza.common.ChartDataContainer.ChartDataType;
import com.quaroza.common.DistributionDetailReq;
import com.quaroza.common.MarketLevel;
import com.quaroza.common.TradeDetailReq;
import com.quaroza.kernel.api.QuoteApi;
import com.quaroza.kernel.data.ComplexOptionRequest;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.Legs;
import com.quaroza.kernel.data.PnlRatio;
import com.quaroza.kernel.data.QuoteMarket;
import com.quaroza.kernel.data.account.AccountPermission;
import com.quaroza.kernel.data.chart.CandleEntry;
import com.quaroza.kernel.data.chart.HourTradingTimeData;
import com.quaroza.kernel.data.chart.TimeData;
import com.quaroza.kernel.data.chart.TimeEntry;
import com.quaroza.kernel.data.ipo.IpoDetail;
import com.quaroza.kernel.data.quote.AUAskBidDepth;
import com.quaroza.kernel.data.quote.BaseQuoteTime;
import com.quaroza.kernel.data.quote.GreyDetail;
import com.quaroza.kernel.data.quote.HourMinOpenCloseStatus;
import com.quaroza.kernel.data.quote.LatestReportResponse;
import com.quaroza.kernel.data.quote.MarketAskBidTape;
import com.quaroza.kernel.data.quote.MarketAskBidUsLV2;
import com.quaroza.kernel.data.quote.MarketLv2BigOrder;
import com.quaroza.kernel.data.quote.MarketTradeTick;
import com.quaroza.kernel.data.quote.OptionDetail;
import com.quaroza.kernel.data.quote.RealTimeDot;
import com.quaroza.kernel.data.quote.StockDetail;
import com.quaroza.kernel.data.quote.StockDetailOptionData;
import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.kernel.data.quote.WIDetail;
import com.quaroza.kernel.network.Responses;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.kernel.utils.HttpResultUtils;
import com.quaroza.quote.QuotePrefs;
import com.quaroza.quote.data.StrategyByOptionsItem;
import com.quaroza.quote.data.StrategyByOptionsRequest;
import com.quaroza.quote.data.UsLv2DataSource;
import com.quaroza.quote.option.OptionCalcUtils;
import com.quaroza.service.quote.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import java8.util.concurrent.CompletableFuture;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuoteModel extends Contexts {
    /**
     * Persisted US Lv2 source, read from preferences at class load; it never takes the OverNight
     * value because setUsLv2DataSource only copies non-overnight choices into it.
     */
    public static UsLv2DataSource currentLv2DataSource = QuotePrefs.getUsLv2DataSource();
    /**
     * Working source for contracts that support overnight trading; it may temporarily hold
     * OverNight while currentLv2DataSource keeps the persisted choice, so
     * restoreOriginalDataSource can switch back.
     */
    public static UsLv2DataSource currentLv2DataSourceWithOverNight = QuotePrefs.getUsLv2DataSource();

    /**
     * Guards lazy creation of the three detail maps and the overnight source switch so concurrent
     * callers see one map instance and a consistent source/permission pair.
     */
    private static final Object lock = new Object();
    /**
     * Default panel-visibility rules; each method combines contract type flags with permissions
     * read from AccountKernelModel, and several also consult the cached StockDetail, so answers
     * can change once the detail has been loaded.
     */
    public static final MarketLevel marketLevelImpl = new MarketLevel() {
        @Override
        public boolean showOptionLv2(Contract contract) {
            // HK options are tested first so they never reach the generic option test below, even
            // when the account holds US option Lv2.
            if (contract.isHKOption()) {
                return false;
            }
            return contract.isOption() && AccountKernelModel.getInstance().isUsOptionLv2();
        }

        @Override
        public boolean showUsLv2Forty(Contract contract) {
            // The cached detail may still be missing; for this check a null detail counts as
            // non-OTC, so a US stock shows the forty-level view before its detail arrives.
            StockDetail stockDetail = getStockDetail(contract.getKey());
            // Besides real US Lv2 holders, accounts that have neither completed the professional
            // questionnaire nor been marked professional also pass. Example: not tourist, plain US
            // stock, isUsLv2 false, questionnaire not done, not professional gives true; the same
            // with professional true gives false.
            return !AccountKernelModel.getInstance().isTouristMode()
                    && !contract.isOption() && !contract.isFuture() && contract.isUs() && !contract.isIndex() && !contract.hasBKDetail()
                    && (stockDetail == null || !stockDetail.isOTC())
                    && (AccountKernelModel.getInstance().isUsLv2()
                    || (!AccountKernelModel.getInstance().isProfessionalQuestionnaireDone() && !AccountKernelModel.getInstance().isProfessionalUser()));
        }

        @Override
        public boolean showDigiccyLv2Forty(Contract contract) {
            return contract.isDigiccy() && AccountKernelModel.getInstance().isDigiccyQuoteLv2();
        }

        @Override
        public boolean showFive(Contract contract) {
            return contract.isCn() && !contract.isIndex() && !contract.isFuture();
        }

        @Override
        public boolean showTen(Contract contract) {
            if (contract.isHKOption()) {
                return AccountKernelModel.getInstance().isHkOptionLv2();
            }
            return contract.isHk() && !contract.isIndex() && AccountKernelModel.getInstance().isHkLv2()
                    && !contract.isFuture();
        }

        @Override
        public boolean showFutureLv2Ten(Contract contract) {
            return contract.isFuture() && AccountKernelModel.isFutureQuoteLv2(contract);
        }

        @Override
        public boolean showOTCLv1(Contract contract) {
            // Unlike showUsLv2Forty, a missing cached detail here yields false, because OTC Lv1 is
            // granted only once the detail confirms the stock is OTC.
            if (contract.isStock() && contract.isUs()) {
                final StockDetail stockDetail = getStockDetail(contract.getKey());
                if (stockDetail != null && stockDetail.isOTC()) {
                    return AccountKernelModel.getInstance().isUSOTCLV1();
                } else {
                    return false;
                }
            } else {
                return false;
            }

        }

        @Override
        public boolean showOTCLv2(Contract contract) {
            // Same gating as showOTCLv1 but checked against the account's OTC Lv2 flag; a
            // non-stock, non-US contract or an uncached detail returns false.
            if (contract.isStock() && contract.isUs()) {
                final StockDetail stockDetail = getStockDetail(contract.getKey());
                if (stockDetail != null && stockDetail.isOTC()) {
                    return AccountKernelModel.getInstance().isUSOTCLV2();
                } else {
                    return false;
                }
            } else {
                return false;
            }

        }

        @Override
        public boolean isGreyTrading() {
            // The default implementation always reports non-grey trading; grey mode is served by
            // greyTradingMarketLevelImpl instead.
            return false;
        }

        @Override
        public boolean showAUDepth(Contract contract) {
            // Index status is checked both on the cached detail and on the contract; a null detail
            // passes that half, so the contract flag alone decides until the detail loads.
            final StockDetail stockDetail = getStockDetail(contract.getKey());
            return contract.isAu() && contract.isStock() && (stockDetail == null || !stockDetail.isIndex())
                    && !contract.isIndex() && !AccountKernelModel.getInstance().isTouristMode()
                    && AccountKernelModel.isAuLv2OrL0();
        }

        @Override
        public boolean showNZDepth(Contract contract) {
            // Mirrors showAUDepth with NZ region and NZ Lv2-or-L0 permission.
            final StockDetail stockDetail = getStockDetail(contract.getKey());
            return contract.isNz() && contract.isStock() && (stockDetail == null || !stockDetail.isIndex())
                    && !contract.isIndex() && !AccountKernelModel.getInstance().isTouristMode()
                    && AccountKernelModel.isNzLv2OrL0();
        }

        @Override
        public boolean showSIDepth(Contract contract) {
            // Mirrors showAUDepth with SI region, but the permission is SI quote Lv2 rather than
            // an Lv2-or-L0 check.
            final StockDetail stockDetail = getStockDetail(contract.getKey());
            return contract.isSi() && contract.isStock() && (stockDetail == null || !stockDetail.isIndex())
                    && !contract.isIndex() && !AccountKernelModel.getInstance().isTouristMode()
                    && AccountKernelModel.isSiQuoteLv2();
        }

        @Override
        public String customFiveTabText(Contract contract) {
            // No custom label for the five-level tab in the default rules; callers receive null.
            return null;
        }

        @Override
        public boolean showFiveMiddleText(Contract contract) {
            // The default rules never show the middle text on the five-level panel.
            return false;
        }

        @Override
        public boolean showTradeDetail(Contract contract) {
            // Futures are decided first by their own quote level, so none of the later region
            // checks apply to them.
            if (contract.isFuture()) {
                return AccountKernelModel.isFutureQuoteLv2(contract)
                        || AccountKernelModel.isFutureQuoteLv1(contract)
                        || AccountKernelModel.isFutureQuoteLv1Plus(contract);
            }
            // Indexes, options and BK contracts are excluded before any region rule is consulted;
            // the order matters because an option contract may also carry a region flag.
            if (contract.isIndex()) {
                return false;
            }
            if (contract.isOption()) {
                return false;
            }
            if (contract.hasBKDetail()) {
                return false;
            }
            // For US contracts the OTC branch needs a cached detail; without one the ordinary US
            // Lv1 flag decides.
            if (contract.isUs()) {
                final StockDetail stockDetail = getStockDetail(contract.getKey());
                if (stockDetail != null && stockDetail.isOTC()) {
                    return AccountKernelModel.getInstance().isUSOTCLV1();
                }
                return AccountKernelModel.getInstance().isUsLv1();
            }
            // HK options are tested before the regional fallback so that the HK Lv2 rule for plain
            // HK stocks does not decide them.
            if (contract.isHKOption()) {
                return AccountKernelModel.getInstance().isHkOptionLv2() || AccountKernelModel.getInstance().isHkOptionLv1();
            }
            if (contract.isWI()) {
                return AccountKernelModel.getInstance().isWITradeEnable(true);
            }
            // Remaining regions each need their own permission; CN and digital currency contracts
            // pass unconditionally, and AU additionally requires that the account is not in the
            // limited AU Lv2 state.
            return contract.isCn()
                    || (contract.isHk() && AccountKernelModel.getInstance().isHkLv2())
                    || (contract.isUk() && AccountKernelModel.getInstance().isUkLv1())
                    || (contract.isSi() && (AccountKernelModel.getInstance().isSiLv1() || AccountKernelModel.getInstance().isSiLv2()))
                    || (contract.isAu() && AccountKernelModel.isAuLv2OrL0() && !AccountKernelModel.isAuLv2Limited())
                    || (contract.isNz() && AccountKernelModel.isNzLv2OrL0())
                    || (contract.isFuture() && !AccountKernelModel.isFutureQuoteLv0(contract))
                    || contract.isDigiccy();
        }

        @Override
        public boolean showOptionTick(Contract contract) {
            // Non-HK options always show ticks; HK options show them unless the account's HK
            // option access is limited.
            return contract.isOption() && (!contract.isHKOption() || !AccountKernelModel.getInstance().isHkOptionLimited());
        }

        @Override
        public boolean showDistribution(Contract contract) {
            // Futures use the same three quote levels as showTradeDetail, so for futures the two
            // answers match.
            if (contract.isFuture()) {
                return AccountKernelModel.isFutureQuoteLv2(contract)
                        || AccountKernelModel.isFutureQuoteLv1(contract)
                        || AccountKernelModel.isFutureQuoteLv1Plus(contract);
            }
            // CN stocks and options never show distribution; every other contract follows
            // showTradeDetail, so distribution appears exactly where trade detail does outside
            // those two groups.
            if (contract.isCn() || contract.isOption()) {
                return false;
            }
            return showTradeDetail(contract);
        }
    };

    /**
     * Selected by getMarketLevelImpl when the cached detail carries grey market data.
     */
    private static final MarketLevel greyTradingMarketLevelImpl = new GreyTradingMarketLevelImpl();

    /**
     * The five chart-tick requests differ only in the last argument, which loadStockTradeTick maps
     * to a chart period: 1 pre-market, 2 plain hourMinute, 5 overnight, 3 post-market and 0
     * pre-plus-post. All report through STOCK_DETAIL_TRADE_TICK_CHART.
     */
    public static TradeDetailReq tradeDetailPreReqImpl = (contract, offset, count) ->
            loadStockTradeTick(contract, Event.STOCK_DETAIL_TRADE_TICK_CHART, offset, count, 1);

    /**
     * Value 2 falls into the default branch of the switch in loadStockTradeTick, giving
     * ChartPeriod.hourMinute.
     */
    public static TradeDetailReq tradeDetailIntradayReqImpl = (contract, offset, count) ->
            loadStockTradeTick(contract, Event.STOCK_DETAIL_TRADE_TICK_CHART, offset, count, 2);

    /**
     * Value 5 selects ChartPeriod.overnight when the tick reply is parsed.
     */
    public static TradeDetailReq tradeDetailOvernightReqImpl = (contract, offset, count) ->
            loadStockTradeTick(contract, Event.STOCK_DETAIL_TRADE_TICK_CHART, offset, count, 5);

    /**
     * Value 3 selects ChartPeriod.postHourMinute when the tick reply is parsed.
     */
    public static TradeDetailReq tradeDetailPostReqImpl = (contract, offset, count) ->
            loadStockTradeTick(contract, Event.STOCK_DETAIL_TRADE_TICK_CHART, offset, count, 3);

    /**
     * Value 0 selects ChartPeriod.prePostHourMinute when the tick reply is parsed.
     */
    public static TradeDetailReq tradeDetailDayReqImpl = (contract, offset, count) ->
            loadStockTradeTick(contract, Event.STOCK_DETAIL_TRADE_TICK_CHART, offset, count, 0);

    /**
     * Detail-page tick list: non-grey URL, compatible and excludeSpecialTrade both false, hkType
     * 2, reported through STOCK_DETAIL_TRADE_TICK rather than the chart event.
     */
    public static TradeDetailReq tradeDetailReqImpl = (contract, offset, count) ->
            loadStockTradeTick(contract, Event.STOCK_DETAIL_TRADE_TICK, offset, count,
                    false, false, false, 2);

    /**
     * Same as tradeDetailReqImpl except isGreyTrading true, which switches loadStockTradeTick to
     * the grey-trading tick URL.
     */
    public static TradeDetailReq greyTradingTradeDetailReqImpl = (contract, offset, count) ->
            loadStockTradeTick(contract, Event.STOCK_DETAIL_TRADE_TICK, offset, count,
                    true, false, false, 2);

    /**
     * Binds to the two-argument overload, which forwards with isGreyTrading false.
     */
    public static DistributionDetailReq distributionDetailReqImpl = QuoteModel::loadStockMarketDistribution;

    /**
     * Forces the grey-trading distribution URL while keeping the caller's count as modelType.
     */
    public static DistributionDetailReq greyTradingDistributionDetailReqImpl = (contract, count) ->
            loadStockMarketDistribution(contract, count, true);
    /**
     * Normal-market details keyed by contract key; created lazily by ensureStockDetails and
     * emptied when the language setting changes.
     */
    private static ConcurrentHashMap<String, StockDetail> stockDetails;
    /**
     * Grey-market details, filled by loadGreyDetail and updated by grey pushes; not cleared on
     * language change.
     */
    private static ConcurrentHashMap<String, StockDetail> greyDetails;
    /**
     * Unit-share details, filled by loadUnitShareDetail; not cleared on language change.
     */
    private static ConcurrentHashMap<String, StockDetail> unitShareDetails;

    /**
     * Registers the language-change receiver and initialises option calculations; without this
     * call cached details keep names parsed in the previous language.
     */
    public static void init() {
        BroadcastUtil.registerReceiver(Event.SETTING_MODIFY_LANG, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The map may not exist yet if no detail has been requested, hence the null check;
                // only the normal map is cleared, grey and unit-share entries survive.
                if (stockDetails != null) {
                    stockDetails.clear();
                }
            }
        });
        OptionCalcUtils.init();
    }

    /**
     * Changes only the overnight-aware source and records the overnight permission for this
     * contract; the persisted source and preference stay untouched so restoreOriginalDataSource
     * can return to them.
     */
    public static void switchToOverNightDataSource(final IBContract contract) {
        synchronized (lock) {
            currentLv2DataSourceWithOverNight = UsLv2DataSource.OverNight;
            QuotePrefs.setOrderBookSelectedPermission(contract, AccountPermission.US_STOCK_OVER_NIGHT, 5);
        }
    }

    /**
     * Copies the persisted source back into the overnight-aware field and re-applies the matching
     * order-book permission, undoing switchToOverNightDataSource.
     */
    public static void restoreOriginalDataSource(final IBContract contract) {
        synchronized (lock) {
            currentLv2DataSourceWithOverNight = currentLv2DataSource;
            setPermissionByUsLv2DataSource(contract, currentLv2DataSourceWithOverNight);
        }
    }

    public static UsLv2DataSource getCurrentLv2DataSource(boolean isOverNightDataSource) {
        // true reads the overnight-aware field, false the persisted one; the two differ only while
        // OverNight is selected.
        return isOverNightDataSource ? currentLv2DataSourceWithOverNight : currentLv2DataSource;
    }

    /**
     * An OverNight choice is kept only in the overnight-aware field and not saved; any other
     * choice is saved and copied into both fields. Example: selecting Arca sets both fields and
     * the preference to Arca; selecting OverNight afterwards leaves currentLv2DataSource at Arca.
     */
    public static void setUsLv2DataSource(final UsLv2DataSource usLv2DataSource) {
        currentLv2DataSourceWithOverNight = usLv2DataSource;
        if (currentLv2DataSourceWithOverNight != UsLv2DataSource.OverNight) {
            QuotePrefs.setUsLv2DataSource(usLv2DataSource);
            currentLv2DataSource = currentLv2DataSourceWithOverNight;
        }
    }

    public static void setPermissionByUsLv2DataSource(final IBContract contract, final UsLv2DataSource usLv2DataSource) {
        // Only TotalView, Arca and OverNight map to a permission; any other enum value leaves
        // permission null and nothing is stored.
        AccountPermission permission = null;
        switch (usLv2DataSource) {
            case TotalView:
                permission = AccountPermission.US_STOCK_LV2_TAPE_TOTAL_VIEW;
                break;
            case Arca:
                permission = AccountPermission.US_STOCK_LV2_TAPE_ARCA;
                break;
            case OverNight:
                permission = AccountPermission.US_STOCK_OVER_NIGHT;
                break;
        }
        // The trailing 5 is passed through unchanged to the preference store, exactly as
        // switchToOverNightDataSource does.
        if (permission != null) {
            QuotePrefs.setOrderBookSelectedPermission(contract, permission, 5);
        }
    }

    public static boolean isArca() {
        // Reads the persisted source only, ignoring any temporary overnight switch.
        return UsLv2DataSource.Arca == currentLv2DataSource;
    }

    public static boolean isTotalView() {
        return UsLv2DataSource.TotalView == currentLv2DataSource;
    }

    public static boolean isArca(boolean isOverNightDataSource) {
        // With the flag set the overnight-aware field is tested, so while OverNight is active this
        // returns false even if the persisted choice is Arca.
        return isOverNightDataSource ? UsLv2DataSource.Arca == currentLv2DataSourceWithOverNight : isArca();
    }

    public static boolean isTotalView(boolean isOverNightDataSource) {
        // Same rule as isArca(boolean): a true flag consults the overnight-aware field, otherwise
        // the persisted one.
        return isOverNightDataSource ? UsLv2DataSource.TotalView == currentLv2DataSourceWithOverNight : isTotalView();
    }

    public static MarketLevel getMarketLevelImpl(boolean isGreyTrading) {
        // Grey rules apply only when the caller has determined grey trading, for example through
        // isGreyTrading.
        return isGreyTrading ? greyTradingMarketLevelImpl : marketLevelImpl;
    }

    public static boolean showMarketTradeData(IBContract stockDetail) {
        // Grey status comes from the cached detail, so before the detail loads the default rules
        // are used.
        final boolean isGreyTrading = isGreyTrading(stockDetail.getKey());
        // Market trade data is shown when either the trade-detail or the option-tick panel would
        // be shown under the chosen rules.
        return getMarketLevelImpl(isGreyTrading).showTradeDetail(stockDetail) || getMarketLevelImpl(isGreyTrading).showOptionTick(stockDetail);
    }

    public static TradeDetailReq getTradeDetailReqImpl() {
        return tradeDetailReqImpl;
    }

    public static TradeDetailReq getGreyTradingTradeDetailReqImpl() {
        return greyTradingTradeDetailReqImpl;
    }

    public static DistributionDetailReq getDistributionDetailReqImpl() {
        return distributionDetailReqImpl;
    }

    public static DistributionDetailReq getGreyTradingDistributionDetailReqImpl() {
        return greyTradingDistributionDetailReqImpl;
    }

    public static boolean isChartDataMatch(Intent intent, IBContract contract, ChartPeriod period) {
        // The contract extra is the string written by fillChartInfo; a broadcast without it, or a
        // null caller contract, never matches.
        final IBContract intentContract = IBContract.fromString(intent.getStringExtra("contract"));
        if (intentContract == null || contract == null) {
            return false;
        }
        final ChartPeriod intentPeriod = getPeriodInfo(intent);
        // Periods are enum constants, so identity comparison is exact; a broadcast for another
        // period of the same symbol is rejected.
        return contract.equalsKey(intentContract.getKey()) && period == intentPeriod;
    }

    public static ChartPeriod getPeriodInfo(Intent intent) {
        // Reads the serializable extra put by fillChartInfo; returns null when the intent carries
        // no period.
        return (ChartPeriod) intent.getSerializableExtra("period_type");
    }

    public static StockDetail getStockDetail(final String stockKey) {
        // The map is created before the key check so later writers find it; an empty or null key
        // returns null early because ConcurrentHashMap rejects null keys with an exception.
        ensureStockDetails();
        if (TextUtils.isEmpty(stockKey)) {
            return null;
        }
        return stockDetails.get(stockKey);
    }

    public static java8.util.concurrent.CompletableFuture<LatestReportResponse> loadFinanceEstimateLatest(
            IBContract contract) {
        // Passes the contract symbol and its region's string form; the returned future comes
        // straight from FinanceCompareModel.
        return FinanceCompareModel.Companion.getLatestReport(contract.getSymbol(), contract.getRegion().toString());
    }

    public static StockDetail getGreyDetail(final String stockKey) {
        // Same lazy-map and empty-key rule as getStockDetail, applied to the grey-market map.
        ensureGreyDetails();
        if (TextUtils.isEmpty(stockKey)) {
            return null;
        }
        return greyDetails.get(stockKey);
    }

    public static StockDetail getUnitShareDetail(final String stockKey) {
        // Same lazy-map and empty-key rule as getStockDetail, applied to the unit-share map.
        ensureUnitShareDetails();
        if (TextUtils.isEmpty(stockKey)) {
            return null;
        }
        return unitShareDetails.get(stockKey);
    }

    public static StockDetail getStockDetailByMarket(final String stockKey, final QuoteMarket market) {
        // GREY and UNIT_SHARE read their own maps; every other market value, including NORMAL,
        // reads the normal map.
        switch (market) {
            case GREY:
                return getGreyDetail(stockKey);
            case UNIT_SHARE:
                return getUnitShareDetail(stockKey);
            default:
                return getStockDetail(stockKey);
        }
    }

    public static void addOrReplaceStockDetailByHttp(final StockDetail newObj, boolean replace) {
        // Public entry for the normal map; the private overload also returns the stored instance,
        // which callers here do not need.
        addOrReplaceStockDetailByHttp(newObj, replace, QuoteMarket.NORMAL);
    }

    /**
     * Returns the instance that ends up in the map: the new object when replacing or when the key
     * is absent, otherwise the existing object after merging the new values into it, so holders of
     * the old reference see the update.
     */
    private static StockDetail addOrReplaceStockDetailByHttp(final StockDetail newObj, boolean replace, final QuoteMarket market) {
        Map<String, StockDetail> detailMap;
        if (market.isGrey()) {
            ensureGreyDetails();
            detailMap = greyDetails;
        } else if (market.isUnitShare()) {
            ensureUnitShareDetails();
            detailMap = unitShareDetails;
        } else {
            ensureStockDetails();
            detailMap = stockDetails;
        }
        final String key = newObj.getKey();
        StockDetail stockDetail = detailMap.get(key);
        // With replace false an existing entry keeps its identity and only receives fresh values
        // through update; with replace true the new object supersedes it outright.
        if (replace || stockDetail == null) {
            detailMap.put(key, newObj);
            stockDetail = newObj;
            return stockDetail;
        }
        stockDetail.update(newObj, true, true);
        return stockDetail;
    }

    /**
     * Future details need both a quote and a contract, which arrive separately. If a detail is
     * cached, both parts are refreshed from FutureDataStorage; otherwise a detail is created only
     * when the matching contract is already stored, else nothing happens and
     * addFutureContractByHttp completes the pair later.
     */
    public static void addFutureQuoteByHttp(FutureQuote newData, Event event) {
        ensureStockDetails();
        String contractCode = newData.getContractCode();
        // Futures are cached under the contract code, so the code doubles as the lookup key here.
        StockDetail stockDetail = getStockDetail(contractCode);
        if (stockDetail != null) {
            updateFutureStockDetail(event, contractCode, stockDetail);
            return;
        }
        if (FutureDataStorage.Companion.getInstance().getFutureContracts().get(contractCode) != null) {
            FutureContract futureContract = FutureDataStorage.Companion.getInstance().getFutureContracts().get(contractCode);
            // The detail is built from the incoming quote and the stored contract, then stored
            // with replace true so no stale partial entry survives.
            stockDetail = StockDetail.newInstance(newData);
            stockDetail.setFutureContract(futureContract);
            addOrReplaceStockDetailByHttp(stockDetail, true);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true, ""));
        }
    }

    /**
     * Reads both parts from FutureDataStorage rather than from the incoming object, so the storage
     * must already hold the new data when this runs; the broadcast carries an empty message.
     */
    private static void updateFutureStockDetail(Event event, String contractCode, StockDetail stockDetail) {
        stockDetail.setFutureQuote(FutureDataStorage.Companion.getInstance().getFutureQuotes().get(contractCode));
        stockDetail.setFutureContract(FutureDataStorage.Companion.getInstance().getFutureContracts().get(contractCode));
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true, ""));
    }

    /**
     * Counterpart of addFutureQuoteByHttp: a cached detail is refreshed, otherwise a detail is
     * created only if the matching quote is already in storage.
     */
    public static void addFutureContractByHttp(FutureContract newData, Event event) {
        ensureStockDetails();
        String contractCode = newData.getContractCode();
        StockDetail stockDetail = getStockDetail(contractCode);
        if (stockDetail != null) {
            updateFutureStockDetail(event, contractCode, stockDetail);
            return;
        }
        if (FutureDataStorage.Companion.getInstance().getFutureQuotes().get(contractCode) != null) {
            FutureQuote futureQuote = FutureDataStorage.Companion.getInstance().getFutureQuotes().get(contractCode);
            // The detail is seeded from the stored quote and given the incoming contract, then
            // stored with replace true and announced.
            stockDetail = StockDetail.newInstance(futureQuote);
            stockDetail.setFutureContract(newData);
            addOrReplaceStockDetailByHttp(stockDetail, true);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true, ""));
        }
    }

    /**
     * Creates the map under the shared lock so threads calling getStockDetail and
     * addOrReplaceStockDetailByHttp at once end up with one instance.
     */
    private static void ensureStockDetails() {
        synchronized (lock) {
            if (stockDetails == null) {
                synchronized (lock) {
                    stockDetails = new ConcurrentHashMap<>();
                }
            }
        }
    }

    /**
     * Same lazy creation as ensureStockDetails for the grey-market map.
     */
    private static void ensureGreyDetails() {
        synchronized (lock) {
            if (greyDetails == null) {
                synchronized (lock) {
                    greyDetails = new ConcurrentHashMap<>();
                }
            }
        }
    }

    /**
     * Same lazy creation as ensureStockDetails for the unit-share map.
     */
    private static void ensureUnitShareDetails() {
        synchronized (lock) {
            if (unitShareDetails == null) {
                synchronized (lock) {
                    unitShareDetails = new ConcurrentHashMap<>();
                }
            }
        }
    }

    /**
     * Pushes only refresh details that an HTTP load has already cached; a push for an unknown key
     * is dropped without a broadcast. The grey flag selects both the map and the event sent.
     */
    public static void updateStockDetailByPush(final StockMarket newData, boolean isGreyTrading) {
        StockDetail stockDetail;
        Event event;
        if (isGreyTrading) {
            ensureGreyDetails();
            event = Event.STOCK_GREY_DETAIL_DATA;
            stockDetail = getGreyDetail(newData.getKey());
        } else {
            ensureStockDetails();
            event = Event.STOCK_DETAIL_DATA;
            stockDetail = getStockDetail(newData.getKey());
        }
        if (stockDetail == null) {
            return;
        }
        // The three flags are passed straight through to StockDetail.update; the HTTP merge path
        // uses a different overload with two flags.
        stockDetail.update(newData, false, false, true);

        final Intent intent = IntentUtil.makeIntent(event, true, null);
        // The symbol travels as the intent's extra string so listeners can ignore pushes for other
        // stocks.
        IntentUtil.addExtraString(intent, newData.getSymbol());
        BroadcastUtil.sendBroadcast(intent);
    }

    /**
     * Updates the carousel chart and then the main container; each broadcasts separately and only
     * when that container already holds hourMinute data, so pushes never create a chart from
     * scratch.
     */
    public static void updateTimeShareByPush(final IBContract contract, final TimeEntry newData, boolean isGreyTrading) {
        final ChartDataContainer carouseContainer = ChartDataContainer.getCarouseInstance();
        TimeData carouseTimeData = carouseContainer.getTimeData(contract, ChartPeriod.hourMinute);
        if (carouseTimeData != null) {
            carouseContainer.setTimeChartDataByPush(carouseTimeData, contract, ChartPeriod.hourMinute, newData);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_UPDATE_TIME_DATA_CAROUSE, true, null));
        }
        final ChartDataContainer container = ChartDataContainer.getInstance(isGreyTrading);
        TimeData hourMinuteData = container.getTimeData(contract, ChartPeriod.hourMinute);
        // Futures keep their intraday series under FUThourMinute, so the plain hourMinute lookup
        // above is replaced for them.
        if (contract.isFuture()) {
            hourMinuteData = container.getFutureData(contract, ChartPeriod.FUThourMinute);
        }
        if (hourMinuteData != null) {
            if (contract.isFuture()) {
                StockDetail stockDetail = getStockDetail(contract.getKey());
                // Without a cached detail and its future contract the multiplier is unknown, so
                // the push is dropped for the main chart, after the carousel update has already
                // been sent.
                if (stockDetail == null || stockDetail.getFutureContract() == null) {
                    return;
                }
                // Pushed prices are scaled by the contract's display multiplier before storage.
                // Example: price 1.2345 and multiplier 100 give 123.45, and the average price is
                // scaled the same way; index, time, volume and rise flag are copied unchanged.
                double displayMultiplier = stockDetail.getFutureContract().getDisplayMultiplier();
                float price = (float) (newData.getPrice() * displayMultiplier);
                float avgPrice = (float) (newData.getAvgPrice() * displayMultiplier);
                TimeEntry newTimeDate = new TimeEntry(newData.getXIndex(), newData.getTime(), newData.getVolume(), price, avgPrice, newData.isRise());
                container.setTimeChartDataByPush(hourMinuteData, contract, ChartPeriod.FUThourMinute, newTimeDate);

            } else {
                container.setTimeChartDataByPush(hourMinuteData, contract, ChartPeriod.hourMinute, newData);

            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_UPDATE_TIME_DATA, true, null));
        }
    }

    /**
     * Outside-regular-hours pushes go to the hour-trading container only, and the broadcast
     * carries the symbol so listeners can filter.
     */
    public static void updateHourTradingTimeShareByPush(final IBContract contract, final TimeEntry newData) {
        final ChartDataContainer container = ChartDataContainer.getHourTradingInstance();
        TimeData hourMinuteData = container.getTimeData(contract, ChartPeriod.hourMinute);
        if (hourMinuteData != null) {
            container.setTimeChartDataByPush(hourMinuteData, contract, ChartPeriod.hourMinute, newData);
            final Intent intent = IntentUtil.makeIntent(Event.STOCK_DETAIL_UPDATE_TIME_DATA_OUTSIDE_RTH, true, null);
            IntentUtil.addExtraString(intent, contract.getSymbol());
            BroadcastUtil.sendBroadcast(intent);
        }
    }

    /**
     * Routes a chart request: futures go to FutureQuoteModel, contracts whose cached detail shows
     * grey trading use the grey endpoints, and the rest use the normal loader. All paths report
     * completion through STOCK_CHART_DATA_NEW; only the detail event differs, with WI contracts
     * using WI_DETAIL_DATA.
     */
    public static void loadNewChartData(
            final IBContract contract,
            final ChartPeriod period,
            final Right right,
            boolean isFullLoad, boolean isManualRefresh) {
        Event newChartdataComplete = Event.STOCK_CHART_DATA_NEW;
        if (contract.isFuture()) {
            FutureQuoteModel.loadNewChartFutureData(contract, period, isFullLoad, ChartDataType.STOCK_PORTRAIT, Event.STOCK_DETAIL_DATA, newChartdataComplete);
        } else if (QuoteModel.isGreyTrading(contract.getKey())) {
            loadNewChartDataGreyTrading(contract, period, right, isFullLoad, ChartDataType.STOCK_GREY, isManualRefresh, Event.STOCK_GREY_DETAIL_DATA, newChartdataComplete);
        } else {
            Event stockDetailComplete = Event.STOCK_DETAIL_DATA;
            if (contract.isWI()) {
                stockDetailComplete = Event.WI_DETAIL_DATA;
            }
            loadNewChartData(contract, period, right, isFullLoad, ChartDataContainer.ChartDataType.STOCK_PORTRAIT, isManualRefresh, stockDetailComplete, newChartdataComplete);
        }
    }

    public static void loadNewChartDataGreyTrading(
            final IBContract contract,
            final ChartPeriod period,
            final Right right,
            boolean isFullLoad, final ChartDataType type, boolean isManualRefresh,
            Event event, Event newChartdataComplete) {
        // endTime -1 means a full load; five-day charts are always reloaded in full, other periods
        // ask the container for the last stored time and fetch only what follows.
        long endTime = -1L;
        if (isFullLoad || period == ChartPeriod.fiveDays) {
            endTime = -1;
        } else {
            final ChartDataContainer container = ChartDataContainer.getContainer(type);
            endTime = container.getEndTime(contract, period);
        }
        String url = ChartPeriod.isKLine(period)
                ? QuoteApi.makeGreyTradingKLineApi(contract, period)
                : QuoteApi.makeGreyTradingRealTimeApi(contract, period);
        // A container that returns -1 also turns the request into a full load.
        final boolean isFull = endTime == -1;
        // Unlike the normal loader, the grey path fetches the MA index parameter itself and uses
        // the six-argument params builder.
        Map<String, Object> params = makeNewChartDataParams(contract, endTime, period, isManualRefresh, right
                , GarviDexProvider.getInstance().getMaMaxIndexParam());
        requestData(period, right, event, newChartdataComplete, contract, isFull, type, url, params);
    }

    public static void loadNewChartData(
            final IBContract contract,
            final ChartPeriod period,
            final Right right,
            boolean isFullLoad,
            ChartDataType type,
            boolean isManualRefresh,
            Event event, Event newChartdataComplete) {
        // -1 requests a full load; otherwise the container's last stored time lets the server
        // return only newer data.
        long endTime = -1L;
        if (!isFullLoad) {
            final ChartDataContainer container = ChartDataContainer.getContainer(type);
            endTime = container.getEndTime(contract, period);
        }
        boolean isFull = endTime == -1;
        final boolean isKLine = ChartPeriod.isKLine(period);
        // US pre-market, post-market, combined and overnight intraday charts, excluding forex and
        // bond yields, take a separate loader and skip the URL and MQTT logic below.
        if ((period == ChartPeriod.preHourMinute
                || period == ChartPeriod.postHourMinute
                || period == ChartPeriod.prePostHourMinute
                || period == ChartPeriod.overnight)
                && contract.isUs() && !contract.isForex() && !contract.isBondYield()) {
            QuoteModelKt.loadPrePostHourMinData(contract, period, endTime, isFull);
            return;
        }

        String url;
        if (isKLine) {
            url = QuoteApi.makeKLineApi(contract, period);
        } else if (period == ChartPeriod.ALL && (contract.isBondYield() || contract.isForex())) {
            if (contract.isBondYield()) {
                url = QuoteApi.getAllBondApi(contract);
            } else {
                url = QuoteApi.getAllForexApi(contract);
            }
        } else {
            url = QuoteApi.makeRealTimeApi(contract, period);
        }
        final Map<String, Object> params = makeNewChartDataParams(contract, endTime, period, isManualRefresh, right);
        // Ordinary stock-like contracts try MQTT first and fall back to HTTP with the same URL and
        // params when the MQTT future fails or returns a non-zero ret; bonds, bond yields, digital
        // currency, BK, forex and the ALL period go straight to HTTP.
        if (!contract.isBondYield() && !contract.isDigiccy() && !contract.hasBKDetail() && !contract.isBond() && !contract.isForex() && period != ChartPeriod.ALL) {
            if (isKLine) {
                QuoteModelKt.loadChartDayKByMQTT(period, right, event, newChartdataComplete, contract, isFull, type, params).whenComplete((r, t) -> {
                    // r is dereferenced only when t is null, so an exceptional completion falls
                    // back without touching the result.
                    if (t != null || r.getRet() != 0) {
                        requestData(period, right, event, newChartdataComplete, contract, isFull, type, url, params);
                    }
                });
            } else {
                QuoteModelKt.loadChartRealTimeByMQTT(period, newChartdataComplete, contract, isFull, type, params).whenComplete((r, t) -> {
                    if (t != null || r.getRet() != 0) {
                        requestData(period, right, event, newChartdataComplete, contract, isFull, type, url, params);
                    }
                });
            }
        } else {
            requestData(period, right, event, newChartdataComplete, contract, isFull, type, url, params);
        }
    }

    public static void loadUSFractionalSharesData() {
        QuoteModelKt.loadUSFractionalSharesData();
    }


    /**
     * Fetches a bounded day-K window starting at beginTime. limit is also passed as the MA
     * parameter, which can set limit to limit+80 when above 170, but the explicit put below
     * overwrites it. Example: limit 200 first gives 280, then 200 is stored.
     */
    public static void loadPeriodDayKChartData(final IBContract contract, long beginTime, int limit, Event event) {
        String url = QuoteApi.makeKLineApi(contract, ChartPeriod.dayK);
        Map<String, Object> params = makeNewChartDataParams(contract, beginTime, ChartPeriod.dayK, true, Right.DEFAULT, limit);
        params.put("limit", limit);

        HttpConnect.getInstance().getString(url, params, (isOK, content, error) -> {
            final Response response = Responses.parse(isOK, error, content);
            boolean success = false;
            String msg = response.msg;
            if (response.success) {
                try {
                    // Some replies wrap the payload in an inner data object; unwrapping here lets
                    // parseKLineData find items at the top level.
                    if (response.getData() != null && response.getData().has("data")) {
                        response.data = response.getData().optJSONObject("data");
                    }
                    final List<CandleEntry> list = parseKLineData(contract, response.data);
                    // On success the parsed candles replace the server message as the broadcast
                    // payload; on failure the server message is sent with success false.
                    msg = GsonHelper.toJson(list);
                    success = true;
                } catch (Exception e) {
                    L.exception(e);
                }
            }
            final Intent intent = IntentUtil.makeIntent(event, success, msg);
            // The contract and period extras let receivers filter with isChartDataMatch.
            fillChartInfo(intent, contract, ChartPeriod.dayK);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * Week-K variant with a different params builder and no inner-data unwrapping; getKLineItems
     * still finds items nested under data.
     */
    public static void loadPeriodWeekKChartData(final IBContract contract, long beginTime, int limit, Event event) {
        String url = QuoteApi.makeKLineApi(contract, ChartPeriod.weekK);
        Map<String, Object> params = QuoteApi.makePeriodChartDataParam(beginTime, limit, Right.DEFAULT, contract.getSymbol(), ChartPeriod.weekK.toString());

        HttpConnect.getInstance().getString(url, params, (isOK, content, error) -> {
            final Response response = Responses.parse(isOK, error, content);
            boolean success = false;
            String msg = response.msg;
            if (response.success) {
                try {
                    final List<CandleEntry> list = parseKLineData(contract, response.data);
                    msg = GsonHelper.toJson(list);
                    success = true;
                } catch (Exception e) {
                    L.exception(e);
                }
            }
            final Intent intent = IntentUtil.makeIntent(event, success, msg);
            fillChartInfo(intent, contract, ChartPeriod.weekK);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * Requests prices covering the P&L dates, starting one day (86,400,000 ms) before the first
     * entry and ending now; digital currency uses the day-K endpoint, other contracts the P&L
     * K-line endpoint. An empty list triggers no request and no broadcast.
     */
    public static void loadNewChartDataAsPnl(final Event event, final IBContract contract, final List<PnlRatio> pnlRatioList) {
        if (!CollectionUtil.isEmpty(pnlRatioList)) {
            // The first entry is taken as the earliest date, so the list is expected in ascending
            // date order.
            long beginTime = pnlRatioList.get(0).getDate();
            long endTime = System.currentTimeMillis();
            if (contract.isDigiccy()) {
                loadNewChartDataAsPnlByDayKLine(event, contract, endTime, beginTime - 86400000L, pnlRatioList);
            } else {
                loadNewChartDataAsPnl(event, contract, endTime, beginTime - 86400000L, pnlRatioList);
            }
        }
    }

    /**
     * The intent's success reports the HTTP result, while the extra boolean reports whether every
     * P&L date received a ratio; a parse exception replaces the message with the generic error
     * text.
     */
    private static void loadNewChartDataAsPnl(final Event event, final IBContract contract, long endTime, long beginTime, final List<PnlRatio> pnlRatioList) {
        String url = QuoteApi.makePnlKLineApi(contract);
        Map<String, Object> params = QuoteApi.makePnlKlingChartDataParams(contract.getSymbol(), beginTime, endTime);
        HttpConnect.getInstance().getString(url, params, (isOK, content, error) -> {
            final Response response = Responses.parse(isOK, error, content);
            boolean success = false;
            String msg = response.msg;
            if (response.success) {
                try {
                    final List<PnlRatio> ratioList = fillWeekendData(pnlRatioList, response.data.optJSONArray("items"));
                    // fillWeekendData emits one entry per input date, so equal sizes confirm the
                    // alignment finished without an exception.
                    success = ratioList.size() == pnlRatioList.size();
                    msg = GsonHelper.toJson(ratioList);
                } catch (Exception e) {
                    L.exception(e);
                    msg = IntentUtil.getErrorMsg();
                }

            }
            final Intent intent = IntentUtil.makeIntent(event, response.success, msg);
            IntentUtil.addExtraBoolean(intent, success);
            BroadcastUtil.sendBroadcast(intent);
        });

    }

    private static void loadNewChartDataAsPnlByDayKLine(final Event event, final IBContract contract, long endTime, long beginTime, final List<PnlRatio> pnlRatioList) {
        String url = QuoteApi.makeKLineApi(contract, ChartPeriod.dayK);
        // The window is counted in whole days and two extra candles are requested. Example: a
        // begin time ten days before now gives len 10 and a limit of 12.
        long len = Math.abs(endTime - beginTime) / 86400000L;
        Map<String, Object> params = QuoteApi.makePeriodChartDataParam(beginTime, (int) (len + 2), Right.DEFAULT);
        HttpConnect.getInstance().getString(url, params, (isOk, content, err) -> {
            final Response response = Responses.parse(isOk, err, content);
            boolean success = false;
            String msg = response.msg;
            if (response.success) {
                try {
                    // Day-K replies nest items under data.data; a missing inner object is passed
                    // on as null items, which yields zero ratios for every date.
                    final JSONObject dataJSONObject = response.data.optJSONObject("data");
                    final List<PnlRatio> ratioList = fillWeekendData(pnlRatioList, dataJSONObject != null ? dataJSONObject.optJSONArray("items") : null);
                    success = ratioList.size() == pnlRatioList.size();
                    msg = GsonHelper.toJson(ratioList);
                } catch (Exception e) {
                    L.exception(e);
                    msg = IntentUtil.getErrorMsg();
                }
            }
            final Intent intent = IntentUtil.makeIntent(event, response.success, msg);
            IntentUtil.addExtraBoolean(intent, success);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * Sends the HTTP chart request using values already placed in params, then hands the reply to
     * parseChartResponse. The casts rely on the types makeNewChartDataParams stores: Long,
     * Boolean, String and Integer; keys absent for a period, such as right for non-K-line charts,
     * come out null.
     */
    private static void requestData(
            ChartPeriod period,
            Right right,
            Event event,
            Event newChartdataComplete,
            IBContract contract,
            boolean isFull,
            ChartDataType type,
            String url,
            Map<String, Object> params) {
        final Long beginTime = (Long) params.get("beginTime");
        final Boolean manualRefresh = (Boolean) params.get("manualRefresh");
        final String requestRight = (String) params.get("right");
        final Integer limit = (Integer) params.get("limit");
        final String symbol = (String) params.get("symbol");
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        // A local tracking broadcast is sent before each chart request, independently of its
        // outcome.
        final Intent intentTrack = new Intent(LocalBroadcastMonitorTrackEvent.TRACK_STOCK_CHART_DATA_NEW);
        localBroadcastManager.sendBroadcast(intentTrack);

        UniversalQuoteModel.Companion
                .getStockChartData(url, beginTime, (String) params.get("period"),
                        manualRefresh, QuotePrefs.isWithHourtrading(),
                        requestRight, limit, symbol, QuotePrefs.isWithOvernight())
                .whenComplete((response, e) -> {
                    boolean isOK = e == null;
                    // A failed call or empty body reaches the parser as null content, which
                    // Responses.parse turns into an unsuccessful response.
                    JsonObject body = response != null ? response.body() : null;
                    String content = body != null ? body.toString() : null;
                    parseChartResponse(period, right, event, newChartdataComplete, contract, isFull, type, e, isOK, content);
                });

    }

    /**
     * Parses a chart reply into the container named by type, then updates detail data it carries,
     * and finally posts the completion broadcast. Chart success means at least one point was
     * parsed; a WI detail is broadcast when it changes, and a stock detail is parsed from the
     * reply only if none is cached yet.
     */
    public static void parseChartResponse(ChartPeriod period, Right right, Event event, Event newChartdataComplete, IBContract contract, boolean isFullLoad, ChartDataType type, Throwable throwable, boolean isOK, String content) {
        final Response response = Responses.parse(isOK, throwable, content);
        if (response.getData() != null && response.getData().has("data")) {
            response.data = response.getData().optJSONObject("data");
        }
        long serverTime = Responses.getServerTime(response);
        // update loader quote time.
        BaseQuoteTime.update(serverTime);
        boolean isLoadChartSuccess = false;
        if (response.success) {
            try {
                ChartDataContainer container = ChartDataContainer.getContainer(type);
                if (ChartPeriod.isKLine(period)) {
                    List<CandleEntry> list = parseKLineData(contract, response.data);
                    // The first pre-close lets the container compute the first candle's change,
                    // and is read before the candles are stored.
                    final float firstPreClose = (float) QuoteModelKt.parseFirstPreClose(contract, response.data);
                    container.newCandleChartData(contract, period, right, list, isFullLoad, firstPreClose);
                    isLoadChartSuccess = list.size() > 0;
                } else {
                    final HourMinOpenCloseStatus hourMinOpenCloseStatus = new HourMinOpenCloseStatus();
                    List<TimeEntry> list = QuoteModelKt.parseRealTimeFiveDayData(contract, response.data, period, isFullLoad, hourMinOpenCloseStatus);
                    // A missing totalVolume becomes NaN through optDouble.
                    double totalVolume = response.data.optDouble("totalVolume");
                    double preClose = response.data.optDouble("preClose");
                    // Without a server preClose the first point's price becomes the reference; if
                    // the list is empty this throws and the catch below leaves the load marked
                    // failed.
                    if (Double.isNaN(preClose)) {
                        preClose = list.get(0).getPrice();
                    }
                    container.newTimeChartDataWithTradeTime(contract, period, list, preClose, isFullLoad, hourMinOpenCloseStatus, contract.getTimeZone(), totalVolume);
                    isLoadChartSuccess = list.size() > 0;
                }
            } catch (Exception e) {
                L.exception(e);
            }
        }

        if (response.success) {
            JSONObject detail = response.data.optJSONObject("detail");
            if (contract.isWI()) {
                if (detail != null) {
                    final WIDetail info = WIDetail.fromJson(detail.toString());
                    if (info != null) {
                        info.setSymbol(contract.getSymbol());

                        // Only a WI detail whose partial update reports a change triggers the
                        // detail event.
                        if (WIModel.updatePartial(info)) {
                            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true));
                        }
                    }
                }
            } else {
                StockDetail stockDetail = getStockDetail(contract.getKey());
                if (stockDetail == null) {
                    // replace false keeps a detail that a parallel detail request may have stored
                    // meanwhile, merging into it instead.
                    stockDetail = parseIdcStockDetail(contract, serverTime, response.data, false);
                    if (stockDetail != null) {
                        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true));
                    }
                }
            }
        }
        // An incremental load that adds nothing is still reported as success, so only a full load
        // with no points signals failure to receivers.
        if (!isFullLoad && !isLoadChartSuccess) {
            isLoadChartSuccess = true;
        }
        boolean finalIsLoadChartSuccess = isLoadChartSuccess;
        // The broadcast is posted to the handler so it runs after this callback returns, with the
        // full or append flag attached by sendLoadNewChartDataBroadcast.
        getHandler().post(() -> sendLoadNewChartDataBroadcast(newChartdataComplete, finalIsLoadChartSuccess, isFullLoad, contract, period));
    }


    public static void loadHistoryChartData(final IBContract contract,
                                            final ChartPeriod period,
                                            final Right right,
                                            long beginTime) {
        // Only K-line charts of non-bond contracts page back in history; any other request returns
        // without a broadcast.
        if (contract.isBond() || !ChartPeriod.isKLine(period)) {
            return;
        }
        if (contract.isFuture()) {
            FutureQuoteModel.loadHistoryChartData(contract, period);
        } else {
            String url = QuoteApi.makeKLineApi(contract, period);
            // beginTime is sent under the endTime key, meaning the server returns candles before
            // that time.
            Map<String, ?> params = makeHistoricalChartDataParams(contract, beginTime, period, true, right);
            HttpConnect.getInstance().getString(url, params, (isOK, content, error) -> {
                final Response response = Responses.parse(isOK, error, content);
                boolean isLoadChartSuccess = false;
                float preClose = Float.NaN;
                List<CandleEntry> list = null;
                if (response.success) {
                    try {
                        if (response.getData() != null && response.getData().has("data")) {
                            response.data = response.getData().optJSONObject("data");
                        }
                        // A missing preClose stays NaN; list stays null when the request or parse
                        // fails, and the broadcast still goes out with success false.
                        preClose = (float) response.data.optDouble("preClose");
                        list = QuoteModel.parseKLineData(contract, response.data);
                        isLoadChartSuccess = list.size() > 0;
                    } catch (Exception e) {
                        L.exception(e);
                    }
                }
                sendLoadHistoricalChartDataBroadcast(isLoadChartSuccess, contract, period, right, list, preClose);
            });
        }
    }

    /**
     * Returns null for a null contract. Otherwise the returned future is completed with the
     * response data only when the parsed reply succeeds; on failure it is left uncompleted and no
     * broadcast is sent.
     */
    public static CompletableFuture<JSONObject> loadETFDescription(final IBContract contract) {
        List<QuoteSymbol> list = new ArrayList<>();
        if (contract != null) {
            list.add(new QuoteSymbol(contract.getSymbol()));
        }
        if (list.size() == 0) {
            return null;
        }
        final java8.util.concurrent.CompletableFuture<retrofit2.Response<JsonObject>> stockDesc = UniversalQuoteModel.Companion.getStockDesc(contract.getRegion(), new QuoteItems<>(list));
        final java8.util.concurrent.CompletableFuture<JSONObject> future = new java8.util.concurrent.CompletableFuture<>();
        stockDesc.whenComplete((r, e) -> {
            boolean isOK = e == null;
            String content = r.body().toString();
            final Response resp = Responses.parse(isOK, e, content);
            if (resp.isSuccess()) {
                future.complete(resp.data);
            }
        });
        return future;
    }

    public static void sendLoadNewChartDataBroadcast(Event event, boolean success, boolean isFullLoad,
                                                     IBContract contract, ChartPeriod period) {
        // The extra string tells receivers whether to replace the whole chart or append the new
        // points.
        final Intent intent = IntentUtil.makeIntent(event, success, null);
        fillChartInfo(intent, contract, period);
        IntentUtil.addExtraString(intent, isFullLoad ? "full_chart_data" : "append_chart_data");
        BroadcastUtil.sendBroadcast(intent);
    }

    private static void sendLoadHistoricalChartDataBroadcast(
            boolean success,
            IBContract contract,
            ChartPeriod period,
            Right right, List<CandleEntry> list, float preClose) {
        // The historical candles are merged into the default container before the broadcast is
        // posted, so receivers already find the data when they read it.
        final Intent intent = IntentUtil.makeIntent(Event.STOCK_CHART_DATA_HISTORICAL, success);
        fillChartInfo(intent, contract, period, right, list);
        ChartDataContainer.getInstance().addHistoricalCandleChartData(contract, period, right, list, preClose);
        getHandler().post(() -> BroadcastUtil.sendBroadcast(intent));
    }

    /**
     * Adds the right type on top of the contract and period extras; the candle list is not written
     * into the intent.
     */
    private static void fillChartInfo(Intent intent, IBContract contract, ChartPeriod period, Right right, List<CandleEntry> list) {
        fillChartInfo(intent, contract, period);
        intent.putExtra("right_type", right);
    }

    public static void fillChartInfo(Intent intent, IBContract contract, ChartPeriod period) {
        // The contract is serialised as a string, which isChartDataMatch deserialises with
        // IBContract.fromString.
        intent.putExtra("contract", IBContract.toString(contract));
        intent.putExtra("period_type", period);
    }

    public static int getOneDayCountInFive(IBContract ibContract, List<List<Long>> openAndCloseTimeList) {
        int ret = 0;
        // An empty or null open/close list yields 0; otherwise the count comes from
        // StockMarket.OpenAndCloseTime.
        if (!CollectionUtil.isEmpty(openAndCloseTimeList)) {
            ret = StockMarket.OpenAndCloseTime.getOneDayMinutesCountInFiveDays(openAndCloseTimeList);
        }

        return ret;
    }

    public static int getOneDayCountInHourMin(IBContract ibContract, List<List<Long>> openAndCloseTimeList) {
        // CN and HK use fixed counts, 242 and 330; other markets derive the count from the
        // open/close list and use 390 when it is empty.
        if (ibContract.isCn()) {
            return 242;
        } else if (ibContract.isHk()) {
            return 330;
        } else {
            if (!CollectionUtil.isEmpty(openAndCloseTimeList)) {
                return StockMarket.OpenAndCloseTime.getMinutesCount(openAndCloseTimeList);
            }
            return 390;
        }
    }


    /**
     * 解析时分数据
     */
    public static float parseOneDayRealTime(
            double yesterdayClosePrice,
            List<RealTimeDot> items,
            List<TimeEntry> list,
            int xIndexOffset) throws NullPointerException {
        // Appends one TimeEntry per dot, indexed from xIndexOffset, and returns the last price, or
        // 0 for no dots. Example: previous close 10 and dots priced 10.5, 0 and 10.2 give entries
        // 10.5 rising, 10.5 rising (equal counts as rising) and 10.2 falling, returning 10.2.
        if (items.size() == 0) {
            return 0.f;
        }
        float currentPrice = (float) yesterdayClosePrice;
        int relativeXIndex = 0;
        // price of the previous dot, starting from yesterday's close
        double close = yesterdayClosePrice;
        double avgPrice = yesterdayClosePrice;
        for (RealTimeDot item : items) {
            long time = item.getTime();
            double volume = item.getVolume();
            double price = item.getPrice();
            double itemAvgPrice = item.getAvgPrice();
            double ytm = item.getYtm();
            // A zero price is replaced by the previous point's price, so a missing quote repeats
            // the last value instead of dropping to zero.
            if (price == 0) {
                price = close;
            }
            // A zero average keeps the last non-zero average, starting from the previous close.
            if (itemAvgPrice != 0) {
                avgPrice = itemAvgPrice;
            }
            currentPrice = (float) price;
            list.add(new TimeEntry(xIndexOffset + relativeXIndex, time, volume, price, avgPrice,
                    price >= close, ytm));
            relativeXIndex++;
            close = price;
        }
        return currentPrice;
    }

    /**
     * Builds one candle per item with its array position as x index; bond contracts keep ytm, mid
     * and weekday instead of prices. Missing numeric fields become NaN through optDouble.
     */
    public static List<CandleEntry> parseKLineData(IBContract contract, JSONObject root) throws JSONException, NullPointerException {
        final List<CandleEntry> list = new LinkedList<>();
        final JSONArray array = getKLineItems(root);
        for (int i = 0; i < array.length(); ++i) {
            final JSONObject item = array.getJSONObject(i);
            long time = item.optLong("time");
            long volume = item.optLong("volume");
            double open = item.optDouble("open");
            double close = item.optDouble("close");
            double high = item.optDouble("high");
            double low = item.optDouble("low");
            Double amount = item.optDouble("amount");
            Double ytm = item.optDouble("ytm");
            Double mid = item.optDouble("mid");
            int type = item.optInt("type");
            String dayOfWeek = item.optString("dayOfWeek");
            // Inverted ranges are repaired before clamping. Example: high 9 and low 10 become high
            // 10, and an open of 11 is then clamped to 10.
            if (high < low) {
                high = low;
            }
            // NaN compares false both ways in limitRange, so a missing open or close stays NaN.
            open = limitRange(open, high, low);
            close = limitRange(close, high, low);

            if (contract != null && contract.isBond()) {
                list.add(new CandleEntry(i, time, ytm, mid, dayOfWeek));
            } else {
                list.add(new CandleEntry(i, time, open, close, high, low, volume, amount, type));
            }


        }
        return list;
    }

    /**
     * Accepts items at the top level or under data; when neither exists, getJSONArray throws
     * JSONException, which callers catch as a failed parse.
     */
    private static JSONArray getKLineItems(final JSONObject root) throws JSONException, NullPointerException {
        if (root.has("items")) {
            return root.getJSONArray("items");
        } else if (root.has("data")) {
            return root.getJSONObject("data").getJSONArray("items");
        } else {
            return root.getJSONArray("items");
        }
    }


    /**
     * Clamps into [low, high]; the high test runs first, so with high below low a large value
     * returns high.
     */
    public static double limitRange(double value, double high, double low) {
        if (value > high) {
            return high;
        }
        if (value < low) {
            return low;
        }
        return value;
    }

    /**
     * Produces one ratio per P&L date in input order. A date matches the first parsed ratio on the
     * same day; unmatched dates repeat the previous result, and an unmatched first date gets ratio
     * 0. Example: dates Fri, Sat, Sun, Mon with quotes for Fri and Mon give Sat and Sun Friday's
     * ratio.
     */
    private static List<PnlRatio> fillWeekendData(final List<PnlRatio> pnlRatioList, final JSONArray items) throws JSONException {
        final List<PnlRatio> ratioList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(pnlRatioList)) {
            final List<PnlRatio> list = parseRatioData(items, pnlRatioList.get(0).getDate());
            for (int i = 0; i < pnlRatioList.size(); i++) {
                boolean success = false;
                for (final PnlRatio k : list) {
                    if (TimeUtil.isInSameDay(pnlRatioList.get(i).getDate(), k.getDate())) {
                        ratioList.add(i, k);
                        success = true;
                        break;
                    }
                }
                if (!success) {
                    if (i > 0) {
                        ratioList.add(i, ratioList.get(i - 1));
                    } else {
                        final PnlRatio ratio = new PnlRatio(0.0, pnlRatioList.get(i).getDate());
                        ratioList.add(i, ratio);
                    }
                }
            }
        }
        return ratioList;
    }

    /**
     * The base price is the close of the item on beginTime's day, and ratios start at that item;
     * if no item falls on that day, the first item's close is the base and all items are used.
     * Example: base 20 and a later close 22 give ratio 0.1.
     */
    private static List<PnlRatio> parseRatioData(final JSONArray items, long beginTime) throws JSONException {
        final List<PnlRatio> list = new LinkedList<>();
        if (items == null || items.length() <= 0) {
            return list;
        }
        int startIndex = 0;
        double lastPrice = 0;
        for (int i = 0; i < items.length(); ++i) {
            final JSONObject item = items.getJSONObject(i);
            if (i == 0) {
                // The first close is kept as a fallback base in case the loop finds no item on the
                // begin day.
                lastPrice = (float) item.optDouble("close");
            }
            if (TimeUtil.isInSameDay(item.optLong("time"), beginTime)) {
                lastPrice = (float) item.optDouble("close");
                startIndex = i;
                break;
            }
        }
        for (int i = startIndex; i < items.length(); ++i) {
            final JSONObject item = items.getJSONObject(i);
            long time = item.optLong("time");
            float close = (float) item.optDouble("close");
            double ratio = (close - lastPrice) / lastPrice;
            list.add(new PnlRatio(ratio, time));
        }
        return list;
    }

    /**
     * The whole body is parsed as hour-trading data; on success it is fed into
     * HourTradingTimeData's parser, and the broadcast is posted to the handler with the serialised
     * data or an error message.
     */
    public static void requestAStockOutsideRthData(final Event event, final IBContract contract) {
        String url = QuoteApi.getKCBHourTradingDataUrl(contract.getSymbol());
        HttpConnect.getInstance().getString(url, null, ((isOK, content, error) -> {
            final Response response = Responses.parse(isOK, error, content);
            boolean success = false;
            String msg = response.msg;
            if (response.success) {
                final HourTradingTimeData data = HourTradingTimeData.fromJson(content);
                if (data != null) {
                    msg = HourTradingTimeData.toJson(data);
                    success = true;
                    HourTradingTimeData.parseHourTradingTimeData(contract, data.getDetail().getPreClose(), data.getItems(), data.getTotalVolume());
                } else {
                    msg = IntentUtil.getErrorMsg();
                }
            }
            final boolean finalSuccess = success;
            final String finalMsg = msg;
            getHandler().post(() -> BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, finalSuccess, finalMsg)));
        }));
    }


    /**
     * 加载StockDetail 明细数据
     */
    public static void loadStockDetailData(final IBContract contract, final Event event) {

        // Branch order matters: BK symbols are recognised first, MLEG contracts load nothing and
        // send no broadcast, futures issue two requests (quote and contract) that
        // addFutureQuoteByHttp and addFutureContractByHttp pair up, and CN is tested before bonds
        // and forex.
        if (Contract.isBK(contract.getSymbol())) {
            loadBKStockDetailData(contract, event);
        } else if (contract.isMLEG()) {
            return;
        } else if (contract.isFuture()) {
            FutureQuoteModel.loadFutureQuoteDetail(contract, event);
            FutureQuoteModel.loadFutureContract(contract, event);
        } else if (contract.isDigiccy()) {
            loadDigiccyDetailData(contract, event);
        } else if (contract.isCn()) {
            loadAStockDetailData(contract, event);
        } else if (contract.isBondYield() || contract.isBond()) {
            //BOND
            loadBondStockDetailData(contract, event);
        } else if (contract.isForex()) {
            loadForexStockDetailData(contract, event);
        } else if (contract.isWI()) {
            WIModel.loadWIDetailData(contract, event);
        } else if (contract.isOption()) {
            OptionModel.loadOptionDetailData(contract, event);
        } else {
            loadStockDetailDataByRegion(contract, event);
        }

    }

    /**
     * Sends a single-leg complex quote request built from the detail with ratio 1. The intent's
     * success means only that no exception occurred; the first returned item, when present, is
     * attached as JSON under the contract extra.
     */
    public static void loadComplexOptionDetailData(OptionDetail optionDetail, final Event event) {
        final List<Legs> legsArray = new ArrayList<>();
        Legs optionLegs = new Legs(optionDetail.toContractLegs(), false, 1, true);
        legsArray.add(optionLegs);
        ComplexOptionRequest request = new ComplexOptionRequest(legsArray);
        OptionModel2.Companion.getOptionComplexQuote(request).whenComplete((r, e) -> {
            final Intent intent = IntentUtil.makeIntent(event, e == null, R.string.common_failed_to_load_stock_detail);
            if (r != null && r.getData() != null && r.getData().getItems().size() > 0) {
                intent.putExtra("contract", OptionDetail.toJson(r.getData().getItems().get(0)));
            }
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * Asks which strategy matches the option's legs; key, strategy and name extras are added only
     * when the reply carries a ret and a strategy.
     */
    public static void loadComplexOptionStrategy(OptionDetail optionDetail, Event event) {
        StrategyByOptionsRequest request = new StrategyByOptionsRequest(null, toStrategyByOptionsItem(optionDetail));
        OptionModel2.Companion.getStrategyByOptions(request).whenComplete((r, e) -> {
            final Intent intent = IntentUtil.makeIntent(event, e == null);
            if (r != null && r.getRet() != null && r.getStrategy() != null) {
                intent.putExtra("strategyKey", r.getStrategy().getStrategyKey());
                intent.putExtra("strategy", r.getStrategy().getKey());
                intent.putExtra("strategyName", r.getStrategy().getName());
            }
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * Builds one item per entry in the direction list. When the detail holds at most one expiry,
     * that single expiry serves every leg; otherwise each leg takes its own expiry by index.
     */
    public static List<StrategyByOptionsItem> toStrategyByOptionsItem(OptionDetail optionDetail) {
        List<StrategyByOptionsItem> items = new ArrayList<>();
        for (int i = 0; i < optionDetail.getComplexDirections().size(); i++) {
            String expiry;
            if (optionDetail.getExpiryList() == null || optionDetail.getExpiryList().size() <= 1) {
                expiry = optionDetail.getExpiry();
            } else {
                expiry = optionDetail.getExpiryList().get(i);
            }
            // A trailing W is removed before the expiry is converted to milliseconds in the
            // America/New_York zone.
            if (expiry.endsWith("W")) {
                expiry = expiry.substring(0, expiry.length() - 1);
            }
            items.add(new StrategyByOptionsItem(
                    optionDetail.getSymbol(),
                    OptRight.get(optionDetail.getComplexOptRight().get(i)).getValue().toUpperCase(),
                    IBContract.getExpiryLong(expiry, "America/New_York"),
                    optionDetail.getOptionComlpexStrike().get(i),
                    optionDetail.getComplexDirections().get(i),
                    optionDetail.getComplexOptSize(i)
            ));
        }

        return items;
    }


    /**
     * Digital currency details are fetched with a JSON POST; the first item under data.data is
     * parsed with replace true, and the broadcast carries the symbol.
     */
    private static void loadDigiccyDetailData(final IBContract contract, final Event event) {
        final String url = QuoteApi.getStockDetailUrl(contract);
        final JSONObject params = QuoteApi.makeCryptoDetailParams(contract);
        HttpConnect.getInstance().postJson(url, params, ((isOK, content, error) -> {
            final Response response = Responses.parse(isOK, error, content);
            boolean success = false;
            if (response.success) {
                final long serverTime = Responses.getServerTime(response);
                final JSONObject object = response.data.optJSONObject("data");
                if (object != null) {
                    final JSONArray items = object.optJSONArray("items");
                    if (items != null && parseIdcStockDetail(contract, serverTime, items.optJSONObject(0), true) != null) {
                        success = true;
                    }
                }
            }
            final Intent intent = IntentUtil.makeIntent(event, success, R.string.common_failed_to_load_stock_detail);
            IntentUtil.addExtraString(intent, contract.getSymbol());
            BroadcastUtil.sendBroadcast(intent);
        }));
    }

    /**
     * Stores into the grey map through the market argument; items sit at the top level of data,
     * unlike the digital currency reply.
     */
    public static void loadGreyDetail(final IBContract contract, final Event event) {
        final String url = QuoteApi.getGreyDetailUrl(contract);
        final Map<String, String> params = QuoteApi.makeGreyDetailParams(contract.getKey());
        HttpConnect.getInstance().getString(url, params, ((isOK, content, error) -> {
            final Response response = Responses.parse(isOK, error, content);
            boolean success = false;
            if (response.success) {
                final long serverTime = Responses.getServerTime(response);
                final JSONArray items = response.data.optJSONArray("items");
                if (items != null && parseIdcStockDetail(contract, serverTime, items.optJSONObject(0), true, QuoteMarket.GREY) != null) {
                    success = true;
                }
            }
            final Intent intent = IntentUtil.makeIntent(event, success, R.string.common_failed_to_load_stock_detail);
            IntentUtil.addExtraString(intent, contract.getSymbol());
            BroadcastUtil.sendBroadcast(intent);
        }));
    }

    /**
     * Same flow as loadGreyDetail but stored in the unit-share map.
     */
    public static void loadUnitShareDetail(final IBContract contract, final Event event) {
        final String url = QuoteApi.getUnitShareUrl(contract);
        final Map<String, String> params = QuoteApi.makeUnitShareDetailParams(contract.getKey());
        HttpConnect.getInstance().getString(url, params, ((isOK, content, error) -> {
            final Response response = Responses.parse(isOK, error, content);
            boolean success = false;
            if (response.success) {
                final long serverTime = Responses.getServerTime(response);
                final JSONArray items = response.data.optJSONArray("items");
                if (items != null && parseIdcStockDetail(contract, serverTime, items.optJSONObject(0), true, QuoteMarket.UNIT_SHARE) != null) {
                    success = true;
                }
            }
            final Intent intent = IntentUtil.makeIntent(event, success, R.string.common_failed_to_load_stock_detail);
            IntentUtil.addExtraString(intent, contract.getSymbol());
            BroadcastUtil.sendBroadcast(intent);
        }));
    }

    private static void loadBKStockDetailData(final IBContract contract, final Event event) {

        final java8.util.concurrent.CompletableFuture<retrofit2.Response<JsonObject>> completableFuture = UniversalQuoteModel.Companion.getPlateDetail(contract.getRegion(), contract.getSymbol());

        completableFuture.whenComplete((r, e) -> {
            // The body is read as soon as the future completes, and any exception thrown while
            // parsing items is caught so the failure broadcast still goes out.
            final Response response = Responses.parse(e == null, e, r.body().toString());
            boolean success = false;
            if (response.success) {
                try {
                    final long serverTime = Responses.getServerTime(response);
                    final JSONArray items = response.data.optJSONArray("items");
                    if (items != null) {
                        // parseBKStockDetail first copies bkCode into the contract's symbol, so
                        // the symbol check inside the parser compares against the code the server
                        // returned.
                        success = parseBKStockDetail(contract, serverTime, items.optJSONObject(0), true) != null;
                    }
                } catch (Exception e1) {
                    L.exception(e1);
                }

            }
            final Intent intent = IntentUtil.makeIntent(event, success, R.string.common_failed_to_loading_stock_details);
            IntentUtil.addExtraString(intent, contract.getSymbol());
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * A-stock details go through parseAStockDetail, which requires the returned symbol to equal
     * the contract's.
     */
    private static void loadAStockDetailData(final IBContract contract, final Event event) {
        String url = QuoteApi.getStockDetailUrl(contract);
        HttpConnect.getInstance().getString(url, null, ((isOK, content, error) -> {
            final Response response = Responses.parse(isOK, error, content);
            boolean success = false;
            if (response.success) {
                final JSONArray items = response.data.optJSONArray("items");
                if (items != null) {
                    JSONObject result = items.optJSONObject(0);
                    if (result != null) {
                        success = parseAStockDetail(contract.getSymbol(), result);
                    }
                }
            }

            final Intent intent = IntentUtil.makeIntent(event, success, R.string.common_failed_to_load_stock_detail);
            IntentUtil.addExtraString(intent, contract.getSymbol());
            BroadcastUtil.sendBroadcast(intent);
        }));
    }

    private static void loadBondStockDetailData(final IBContract contract, final Event event) {
        // The boolean passed to QuoteSymbols is true here and false for forex; both replies are
        // handled by handleBondForexResponse.
        final java8.util.concurrent.CompletableFuture<retrofit2.Response<JsonObject>> completableFuture = UniversalQuoteModel.Companion.getBondStockDetail(new QuoteSymbols<>(Collections.singletonList(contract.getSymbol()), true));

        handleBondForexResponse(contract, event, completableFuture);
    }

    /**
     * Callback variant: parses and caches the detail if present, then runs the runnable whether or
     * not the request or parse succeeded; no broadcast is sent.
     */
    public static void loadBondStockDetailData(final Contract contract, final Runnable runnable) {
        final java8.util.concurrent.CompletableFuture<retrofit2.Response<JsonObject>> completableFuture = UniversalQuoteModel.Companion.getBondStockDetail(new QuoteSymbols<>(Collections.singletonList(contract.getSymbol()), true));

        completableFuture.whenComplete((r, e) -> {
            final Response response = Responses.parse(e == null, e, r != null && r.body() != null ? r.body().toString() : null);
            if (response.success) {
                final long serverTime = Responses.getServerTime(response);
                final JSONObject data = response.data.optJSONObject("data");
                final JSONArray items = data != null ? data.optJSONArray("items") : null;
                if (items != null) {
                    parseIdcStockDetail(contract, serverTime, items.optJSONObject(0), true);
                }
            }
            runnable.run();
        });
    }

    private static void loadForexStockDetailData(final IBContract contract, final Event event) {
        final java8.util.concurrent.CompletableFuture<retrofit2.Response<JsonObject>> completableFuture = UniversalQuoteModel.Companion.getForexStockDetail(new QuoteSymbols<>(Collections.singletonList(contract.getSymbol()), false));

        handleBondForexResponse(contract, event, completableFuture);
    }

    /**
     * Bond and forex replies nest items under data.data; success requires the first item to parse
     * and be stored.
     */
    private static void handleBondForexResponse(IBContract contract, Event event, java8.util.concurrent.CompletableFuture<retrofit2.Response<JsonObject>> completableFuture) {
        completableFuture.whenComplete((r, e) -> {
            final Response response = Responses.parse(e == null, e, r != null && r.body() != null ? r.body().toString() : null);
            boolean success = false;
            if (response.success) {
                final long serverTime = Responses.getServerTime(response);
                final JSONObject data = response.data.optJSONObject("data");
                final JSONArray items = data != null ? data.optJSONArray("items") : null;
                if (items != null) {
                    success = parseIdcStockDetail(contract, serverTime, items.optJSONObject(0), true) != null;
                }
            }
            final Intent intent =
                    IntentUtil.makeIntent(event, success, R.string.common_failed_to_load_stock_detail);
            IntentUtil.addExtraString(intent, contract.getSymbol());
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * Region-based detail request for all remaining contracts; the AU flag and the overnight
     * preference are passed through to the server call.
     */
    private static void loadStockDetailDataByRegion(IBContract contract, Event event) {
        final java8.util.concurrent.CompletableFuture<retrofit2.Response<JsonObject>> completableFuture = UniversalQuoteModel.Companion
                .getStockDetail(contract.getRegion(),
                        new QuoteItems<>(Collections.singletonList(new QuoteSymbol(contract.getSymbol()))),
                        contract.isAu(),
                        QuotePrefs.isWithOvernight())
                ;

        completableFuture.whenComplete((r, e) -> {
            final Response response = Responses.parse(e == null, e, r != null && r.body() != null ? r.body().toString() : null);
            boolean success = false;
            if (response.success) {
                final long serverTime = Responses.getServerTime(response);
                final JSONArray items = response.data.optJSONArray("items");
                if (items != null) {
                    success = parseIdcStockDetail(contract, serverTime, items.optJSONObject(0), true) != null;
                }
            }
            final Intent intent = IntentUtil.makeIntent(event, success, R.string.common_failed_to_load_stock_detail);
            IntentUtil.addExtraString(intent, contract.getSymbol());
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * Parses an A-stock detail, attaches the optional HK brief and stores it with replace true;
     * returns false when parsing fails or the returned symbol differs from stockKey.
     */
    public static boolean parseAStockDetail(final String stockKey, final JSONObject data) {
        final StockMarket.AStockDetail newObj = StockMarket.AStockDetail.fromJson(data.toString());
        if (newObj != null && StringUtil.equals(stockKey, newObj.getSymbol())) {
            final StockDetail stockDetail = new StockDetail(newObj);
            final JSONObject object = data.optJSONObject("hkstockBrief");
            if (object != null) {
                stockDetail.setHkstockBrief(StockDetail.HKStockBrief.fromJson(object.toString()));
            }
            QuoteModel.addOrReplaceStockDetailByHttp(stockDetail, true);
            return true;
        }
        return false;
    }

    public static StockDetail parseIdcStockDetail(final Contract contract, long serverTime, final JSONObject data, boolean replace) {
        return parseIdcStockDetail(contract, serverTime, data, replace, QuoteMarket.NORMAL);
    }

    private static StockDetail parseBKStockDetail(Contract contract, long serverTime, final JSONObject data, boolean replace) {
        if (data != null) {
            // Mutates the caller's contract, so its symbol becomes the returned bkCode for any
            // later use.
            contract.setSymbol(data.optString("bkCode"));
        }
        return parseIdcStockDetail(contract, serverTime, data, replace);
    }

    /**
     * Converts a detail JSON object into a StockDetail and stores it in the map for market. A
     * non-empty symbol field that differs from the contract's returns null; an absent one is
     * accepted. Any exception, including a null data object, also returns null. The return value
     * is the instance left in the map.
     */
    private static StockDetail parseIdcStockDetail(final Contract c, long serverTime, final JSONObject data, boolean replace, final QuoteMarket market) {
        try {
            final String symbol = c.getSymbol();
            String checkSymbol = data.optString("symbol");
            if (!TextUtils.isEmpty(checkSymbol) && !checkSymbol.equals(symbol)) {
                return null;
            }

            // A missing timestamp falls back to the server time, and a missing market falls back
            // to the region derived from the symbol.
            final long time = data.optLong("timestamp", serverTime);
            final String marketOrRegion = data.optString("market", Region.getRegionStringBySymbol(symbol));
            final String secType = data.optString("secType");
            String nameCN = data.optString("nameCN");
            // When nameCN is empty the generic name field is used instead.
            if (TextUtils.isEmpty(nameCN)) {
                nameCN = data.optString("name");
            }
            String nameEN = data.optString("nameEN");
            final double shortable = data.optDouble("shortable", 3.);
            final String latestTime = data.optString("latestTime");
            final String marketStatus = data.optString("marketStatus");
            int tradingStatus = data.optInt("tradingStatus");
            final double latestPrice = data.optDouble("latestPrice");
            final double preClose = data.optDouble("preClose");
            final double floatShares = data.optDouble("floatShares");
            final double shares = data.optDouble("shares");
            // Grey-market replies provide earnings under ttmEps rather than eps.
            final double eps = data.optDouble(market.isGrey() ? "ttmEps" : "eps");
            final double open = data.optDouble("open");
            final double high = data.optDouble("high");
            double low = data.optDouble("low");
            final double volume = data.optDouble("volume");
            final double amount = data.optDouble("amount");
            final double askSize = data.optDouble("askSize");
            final double bidSize = data.optDouble("bidSize");
            final double askPrice = data.optDouble("askPrice");
            final double bidPrice = data.optDouble("bidPrice");
            final double amplitude = data.optDouble("amplitude");
            double week52High = data.optDouble("week52High");
            double week52Low = data.optDouble("week52Low");
            int lotSize = data.optInt("lotSize");
            int spreadScale = data.optInt("spreadScale");
            String currency = data.optString("currency");
            int halted = data.optInt("halted");
            // Integer.MIN_VALUE stands for a missing auction, up, flat or down count,
            // distinguishing absence from a real zero.
            int auction = data.optInt("auction", Integer.MIN_VALUE);
            int up = data.optInt("up", Integer.MIN_VALUE);
            int flat = data.optInt("flat", Integer.MIN_VALUE);
            int down = data.optInt("down", Integer.MIN_VALUE);
            int delay = data.optInt("delay", 0);
            double turnoverRate = data.optDouble("turnoverRate");
            double peRate = data.optDouble("peRate");
            double pbRate = data.optDouble("pbRate");
            double marketCap = data.optDouble("marketCap");
            double floatMarketCap = data.optDouble("floatMarketCap");
            String tradeCurrency = data.optString("tradeCurrency");
            String optionSymbol = data.optString("optionSymbol");
            // -1 marks an unknown listing date; NaN marks missing ADR rate, shares outstanding,
            // NAV and volume ratio.
            long listingDate = data.optLong("listingDate", -1L);
            double adjPreClose = data.optDouble("adjPreClose");
            double adrRate = data.optDouble("adrRate", Double.NaN);
            double sharesOutstanding = data.optDouble("sharesOutstanding", Double.NaN);
            double dividendRate = data.optDouble("dividendRate", 0.);
            double nav = data.optDouble("nav", Double.NaN);
            double volumeRatio = data.optDouble("volumeRatio", Double.NaN);
            final String exchange = data.optString("exchange");
            final boolean otc = data.optBoolean("otc", false);
            final boolean structuredFlag = data.optBoolean("structuredFlag", false);
            // Hour-trading values keep these NaN and -1 defaults when the reply has no hourTrading
            // block.
            String openAndCloseTimeList = null;
            String hourTradingTag = null;
            String hourTradingLatestTime = null;
            double hourTradingLatestPrice = Double.NaN;
            double hourTradingPreClose = Double.NaN;
            long hourTradingVolume = -1L;
            long hourTradingAmount = -1L;
            double etf = data.optDouble("etf");
            String referMainSymbol = data.optString("referMainSymbol");
            String referTempSymbol = data.optString("referTempSymbol");
            String riskRating = data.optString("riskRating");
            final String rawMarket = data.optString("market");
            data.optBoolean("overnightSupported");

            final JSONArray openAndCloseTimeArray = data.optJSONArray("openAndCloseTimeList");
            if (openAndCloseTimeArray != null) {
                openAndCloseTimeList = openAndCloseTimeArray.toString();
            }

            // Overwrites the defaults only when the hourTrading key is present; volume and amount
            // are read as longs.
            if (data.opt("hourTrading") != null) {
                final JSONObject hourTrading = data.getJSONObject("hourTrading");
                hourTradingTag = hourTrading.optString("tag");
                hourTradingLatestTime = hourTrading.optString("latestTime");
                hourTradingLatestPrice = hourTrading.optDouble("latestPrice");
                hourTradingPreClose = hourTrading.optDouble("preClose");
                hourTradingVolume = hourTrading.optLong("volume");
                hourTradingAmount = hourTrading.optLong("amount");
            }
            StockMarket.Rights rights = null;
            if (data.optJSONObject("rights") != null) {
                rights = StockMarket.Rights.fromJson(data.optJSONObject("rights").toString());
            }
            StockDetail.Notice notice = null;
            if (data.optJSONObject("notice") != null) {
                notice = StockDetail.Notice.fromJson(data.optJSONObject("notice").toString());
            }
            StockDetailOptionData optionData = null;
            if (data.optJSONObject("optionData") != null) {
                optionData = GsonHelper.fromJson(data.optJSONObject("optionData").toString(), StockDetailOptionData.class);
            }
            StockMarket.NextMarketStatus nextMarketStatus = null;
            if (data.optJSONObject("nextMarketStatus") != null) {
                nextMarketStatus = StockMarket.NextMarketStatus.fromJson(data.optJSONObject("nextMarketStatus").toString());
            }

            StockDetail.StockBrief stockBrief = null;
            // Only checks that the key exists before reading it as an object.
            if (data.has("astockBrief")) {
                String json = data.optJSONObject("astockBrief").toString();
                stockBrief = StockDetail.StockBrief.fromJson(json);
            }
            IpoDetail ipoDetail = null;
            if (data.optJSONObject("ipoDetail") != null) {
                ipoDetail = GsonHelper.fromJson(data.optJSONObject("ipoDetail").toString(), IpoDetail.class);
            }


            // Overnight values keep NaN, -1, an empty tag and a null time unless an
            // overnightTrading block is present.
            String symbolType = data.optString("symbolType");
            boolean overNightSupported = data.optBoolean("overnightSupported");
            long overnightTradingVolume = -1;
            String overnightTradingTag = "";
            String overnightTradingTime = null;
            double overnightTradingPrice = Double.NaN;
            double overnightTradingPreClose = Double.NaN;
            double overnightTradingAmount = Double.NaN;
            if (data.opt("overnightTrading") != null) {
                final JSONObject overnightTrading = data.getJSONObject("overnightTrading");
                overnightTradingPrice = overnightTrading.optDouble("latestPrice");
                overnightTradingPreClose = overnightTrading.optDouble("preClose");
                overnightTradingTime = overnightTrading.optString("latestTime");
                overnightTradingVolume = overnightTrading.optLong("volume");
                overnightTradingAmount = overnightTrading.optDouble("amount");
                overnightTradingTag = overnightTrading.optString("tag");
            }

            // The constructor takes the core quote fields; everything parsed afterwards is applied
            // through setters or direct field writes.
            StockDetail stockDetail = new StockDetail(serverTime, time, symbol, nameCN,
                    marketOrRegion, secType, shortable, latestTime, marketStatus, shares, eps,
                    open, high, low, latestPrice, preClose, floatShares, volume, amount,
                    askSize, bidSize, askPrice, bidPrice, hourTradingTag, hourTradingLatestTime, hourTradingLatestPrice,
                    hourTradingPreClose, hourTradingVolume, etf, notice, nextMarketStatus, stockBrief, halted, auction, adrRate, rights, referMainSymbol, referTempSymbol);
            stockDetail.setTradingStatus(tradingStatus);
            stockDetail.setWeek52High(week52High);
            stockDetail.setHourTradingAmount(hourTradingAmount);
            stockDetail.setWeek52Low(week52Low);
            stockDetail.setLotSize(lotSize);
            stockDetail.setSpreadScale(spreadScale);
            stockDetail.setVolumeRatio(volumeRatio);
            stockDetail.setTradeCurrency(tradeCurrency);
            stockDetail.setAmplitude(amplitude);
            stockDetail.setOptionData(optionData);
            stockDetail.setListingDate(listingDate);
            stockDetail.setAdjPreClose(adjPreClose);
            stockDetail.setExchange(exchange);
            stockDetail.setOtc(otc);
            stockDetail.setNameEN(nameEN);
            stockDetail.setIpoDetail(ipoDetail);
            stockDetail.setSharesOutstanding(sharesOutstanding);
            stockDetail.setNav(nav);
            stockDetail.setDividendRate(dividendRate);
            stockDetail.setOptionSymbol(optionSymbol);

            stockDetail.setUp(up);
            stockDetail.setFlat(flat);
            stockDetail.setDown(down);

            stockDetail.setTurnoverRate(turnoverRate);
            stockDetail.setPeRate(peRate);
            stockDetail.setPbRate(pbRate);
            stockDetail.setMarketCap(marketCap);
            stockDetail.setFloatMarketCap(floatMarketCap);
            stockDetail.setReferMainSymbol(referMainSymbol);
            stockDetail.setReferTempSymbol(referTempSymbol);
            stockDetail.setRiskRating(riskRating);
            stockDetail.setStructuredFlag(structuredFlag);
            stockDetail.setCurrency(currency);
            stockDetail.setDelay(delay);
            stockDetail.setMarket(rawMarket);
            stockDetail.setOvernightSupported(overNightSupported);
            stockDetail.overnightTradingTag = overnightTradingTag;
            stockDetail.setOvernightTradingPrice(overnightTradingPrice);
            stockDetail.setOvernightTradingPreClose(overnightTradingPreClose);
            stockDetail.overnightTradingTime = overnightTradingTime;
            stockDetail.setOvernightTradingAmount(overnightTradingAmount);
            stockDetail.setOvernightTradingVolume(overnightTradingVolume);
            // The open/close list is stored as its JSON text and converted here; a null text is
            // passed when the key was absent.
            stockDetail.setOpenAndCloseTimeArray(StockMarket.OpenAndCloseTime.fromJson(openAndCloseTimeList));
            stockDetail.setSymbolType(symbolType);
            // Optional nested objects are parsed only when their keys exist, leaving the detail's
            // own defaults otherwise.
            if (data.has("symbolChange")) {
                stockDetail.setSymbolChange(StockDetail.SymbolChange.fromJson(data.optJSONObject("symbolChange").toString()));
            }
            if (data.has("greyMarketDetail")) {
                String json = data.optJSONObject("greyMarketDetail").toString();
                stockDetail.setGreyMarketDetail(GreyDetail.fromJson(json));
            }
            if (data.has("relateForexBriefs")) {
                String json = data.optString("relateForexBriefs");
                stockDetail.relateForexBriefs = GsonHelper.listFromJson(json, StockDetail.RelateForexBrief.class);
            }

            // A JSON null is skipped as well as an absent key, so the field keeps its default
            // instead of the string form of null.
            if (data.has("monthLow") && !data.isNull("monthLow")) {
                stockDetail.monthLow = data.optString("monthLow");
            }
            if (data.has("monthHigh") && !data.isNull("monthHigh")) {
                stockDetail.monthHigh = data.optString("monthHigh");
            }
            // 香港窝轮字段
            if (data.has("maxScale") && !data.isNull("maxScale")) {
                stockDetail.maxScale = data.optInt("maxScale");
            }

            // Defaults: NaN intrinsic close, false dlc, 0 leverage and airbag, and -1 for expire,
            // last trading and final settlement dates.
            stockDetail.setIntrinsicClose(data.optDouble("intrinsicClose", Double.NaN));

            stockDetail.setDlc(data.optBoolean("dlc", false));
            stockDetail.setLeverage(data.optDouble("leverage", 0.));
            stockDetail.setDirection(data.optString("direction"));
            stockDetail.setAirbag(data.optDouble("airbag", 0.));
            stockDetail.setExpireDate(data.optLong("expireDate", -1L));
            stockDetail.setLastTradingDate(data.optLong("lastTradingDate", -1L));
            stockDetail.setFinalSettlementDate(data.optLong("finalSettlementDate", -1L));
            // The underlying brief is parsed as an IBContract from its JSON text.
            if (data.has("ulStockBrief")) {
                String json = data.optJSONObject("ulStockBrief").toString();
                stockDetail.setUlStockBrief(IBContract.fromString(json));
            }

            // Bond fields are written only when their keys are present, so stock replies leave
            // them untouched.
            if (data.has("ytm")) {
                // BOND
                stockDetail.setYtm(data.optDouble("ytm", 0.));
            }
            if (data.has("askYield")) {
                stockDetail.setAskYield(data.optDouble("askYield", 0.));
            }
            if (data.has("bidYield")) {
                stockDetail.setBidYield(data.optDouble("bidYield", 0.));
            }
            if (data.has("couponFrequency")) {
                stockDetail.setCouponFrequency(data.optString("couponFrequency"));
            }
            if (data.has("remains")) {
                stockDetail.remains = data.optString("remains");
            }
            if (data.has("accruedInterest")) {
                stockDetail.setAccruedInterest(data.optDouble("accruedInterest", 0.));
            }
            if (data.has("macDuration")) {
                stockDetail.setMacDuration(data.optDouble("macDuration", 0.));
            }
            if (data.has("modDuration")) {
                stockDetail.setModDuration(data.optDouble("modDuration", 0.));
            }
            if (data.has("convexity")) {
                stockDetail.setConvexity(data.optDouble("convexity", 0.));
            }
            if (data.has("couponDate")) {
                stockDetail.setCouponDate(data.optLong("couponDate", -1L));
            }
            if (data.has("maturityDate")) {
                stockDetail.setMaturityDate(data.optLong("maturityDate", -1L));
            }
            if (data.has("redeemable")) {
                // Passes whether the JSON value was null, letting the detail tell an explicit
                // false apart from a missing value.
                stockDetail.setRedeemable(data.optBoolean("redeemable", false), data.isNull("redeemable"));
            }
            if (data.has("priority")) {
                stockDetail.priority = data.optString("priority");
            }
            if (data.has("issuer")) {
                stockDetail.issuer = data.optString("issuer");
            }
            if (data.has("parValue")) {
                stockDetail.parValue = data.optDouble("parValue");
            }
            if (data.has("couponRate")) {
                stockDetail.couponRate = data.optDouble("couponRate");
            }
            if (data.has("sector")) {
                stockDetail.sector = data.optString("sector");
            }
            if (data.has("bondType")) {
                stockDetail.bondType = data.optString("bondType");
            }
            if (data.has("bondTypeName")) {
                stockDetail.bondTypeName = data.optString("bondTypeName");
            }
            if (data.has("issueSize")) {
                stockDetail.issueSize = data.optDouble("issueSize");
            }
            if (data.has("issueDate")) {
                stockDetail.issueDate = data.optLong("issueDate");
            }
            if (data.has("riskLocation")) {
                stockDetail.riskLocation = data.optString("riskLocation");
            }
            // Stored with the caller's replace flag; with replace false an existing detail is
            // updated in place and that instance is returned.
            return addOrReplaceStockDetailByHttp(stockDetail, replace, market);
        } catch (Exception e) {

            return null;
        }

    }

    /**
     * 加载A股五档行情
     */
    public static void loadAStockMarketFive(final IBContract contract, final Event event) {
        // The whole body is parsed as a tape and tagged with the symbol; the success flag comes
        // from the HTTP parse, independent of whether the tape parsed.
        String url = QuoteApi.makeMarketFiveApi(contract);
        HttpConnect.getInstance().getString(url, null, ((isOK, content, error) -> {
            final Response response = Responses.parse(isOK, error, content);
            final MarketAskBidTape marketAskBidTape = GsonHelper.fromJson(content, MarketAskBidTape.class);
            if (marketAskBidTape != null) {
                marketAskBidTape.setSymbol(contract.getSymbol());
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success,
                    GsonHelper.toJson(marketAskBidTape)));
        }));
    }

    /**
     * 加载港股10档行情
     */
    public static void loadHKStockMarketTen(final IBContract contract, final Event event) {
        // The contract key is URL-encoded before being sent as the HK symbol parameter.
        final java8.util.concurrent.CompletableFuture<retrofit2.Response<JsonObject>> completableFuture = UniversalQuoteModel.Companion
                .getHKMarketTenWithBroker(Region.HK, UriConfigs.encode(contract.getKey()));
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        final Intent intentTrack = new Intent(LocalBroadcastMonitorTrackEvent.TRACK_STOCK_DETAIL_MARKET_TEN);
        localBroadcastManager.sendBroadcast(intentTrack);
        completableFuture.whenComplete((r, e) -> {
            final Response response = Responses.parse(e == null, e, r.body().toString());
            // Only successful replies are broadcast; a failed request sends nothing.
            if (response.isSuccess()) {
                final MarketAskBidTape marketAskBidTape = GsonHelper.fromJson(response.msg, MarketAskBidTape.class);
                marketAskBidTape.setSymbol(contract.getSymbol());
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success,
                        GsonHelper.toJson(marketAskBidTape)));
            }
        });
    }

    /**
     * 加载暗盘买卖盘
     */
    public static void loadGreyTradingAskBid(final IBContract contract, final Event event) {
        // Same handling as loadAStockMarketFive, against the grey-trading ask/bid URL.
        String url = QuoteApi.makeGreyTradingAskBidApi(contract);
        HttpConnect.getInstance().getString(url, null, ((isOK, content, error) -> {
            final Response response = Responses.parse(isOK, error, content);
            final MarketAskBidTape marketAskBidTape = GsonHelper.fromJson(content, MarketAskBidTape.class);
            if (marketAskBidTape != null) {
                marketAskBidTape.setSymbol(contract.getSymbol());
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success,
                    GsonHelper.toJson(marketAskBidTape)));
        }));
    }

    /**
     * 股票买卖单占比分布图
     */
    public static void loadStockMarketDistribution(final IBContract contract, int modelType) {
        // Normal-market distribution; delegates with isGreyTrading false.
        loadStockMarketDistribution(contract, modelType, false);
    }

    public static void loadStockMarketDistribution(final IBContract contract, int modelType, boolean isGreyTrading) {
        // Only HK, UK, US, SI, AU, NZ and digital currency contracts that are not indexes request
        // a distribution; others return without a broadcast.
        if ((!contract.isHk() && !contract.isUk() &&
                !contract.isUs() && !contract.isSi() && !contract.isAu() && !contract.isNz() && !contract.isDigiccy())
                || contract.isIndex()) {
            return;
        }
        String url = isGreyTrading ? QuoteApi.makeGreyTradingStockDistributionApi(contract) : QuoteApi.makeStockDistributionApi(contract);

        // null leaves the overnight parameter unset; it is set to true only for AU or NZ accounts
        // at level 0.
        Boolean overnight = null;
        if ((contract.isAu() && AccountKernelModel.isAuLv0()) || (contract.isNz() && AccountKernelModel.isNzLv0())) {
            overnight = true;
        }
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        final Intent intentTrack = new Intent(LocalBroadcastMonitorTrackEvent.TRACK_STOCK_DETAIL_MARKET_DISTRIBUTION);
        localBroadcastManager.sendBroadcast(intentTrack);
        UniversalQuoteModel.Companion.getTradeDistribution(url, modelType, overnight)
                .whenComplete((r, e) -> {
                    final Response response = Responses.parse(e == null, e, r.body().toString());
                    // The result always goes out as STOCK_DETAIL_MARKET_DISTRIBUTION, regardless
                    // of the caller or the grey flag.
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_MARKET_DISTRIBUTION, response.success,
                            response.msg));
                });
    }

    public static void loadStockTransactionMain(final IBContract contract, int type) {
        // Only non-index HK, UK and US contracts are requested; validation and broadcasting under
        // STOCK_DETAIL_MARKET_TRANSACTION_MAIN are left to HttpResultUtils.
        if ((!contract.isHk() && !contract.isUk() && !contract.isUs())
                || contract.isIndex()) {
            return;
        }
        String url = QuoteApi.getFundRelatedUrl(contract);
        UniversalQuoteModel.Companion.getFundRelated(url, true, null, null,
                        null, null, null, null, null)
                .whenComplete((r, e) -> {
                    HttpResultUtils.INSTANCE.validateResponse(e == null, r.body().toString(), e,
                            Event.STOCK_DETAIL_MARKET_TRANSACTION_MAIN);
                });
    }

    /**
     * A股分红提示
     */
    public static void loadAStockDividendNotice(final IBContract contract) {
        // Applies to CN contracts with a non-empty symbol; the raw message is broadcast as
        // STOCK_DETAIL_A_STOCK_DIVIDEND.
        if (!contract.isCn() || TextUtils.isEmpty(contract.getSymbol())) {
            return;
        }
        String url = QuoteApi.getAStockDividendNoticeUrl(contract.getSymbol());
        HttpConnect.getInstance().getString(url, null, ((isOK, content, error) -> {
            final Response response = Responses.parse(isOK, error, content);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_A_STOCK_DIVIDEND, response.success,
                    response.msg));
        }));
    }

    /**
     * 股票买卖单流水
     */
    public static void loadStockTradeTick(final IBContract contract, final Event event, int tickId, int pageSize,
                                          boolean isUk, boolean isUs) {
        // US contracts use hkType 0, parsed as pre-plus-post; other contracts use 2, parsed as
        // plain hourMinute.
        loadStockTradeTick(contract, event, tickId, pageSize, false, isUk, isUs, contract.isUs() ? 0 : 2);
    }

    public static void loadStockTradeTick(final IBContract contract, final Event event, int tickId, int pageSize, int hkType) {
        // Convenience overload: normal market, compatible and excludeSpecialTrade false, with the
        // given hkType.
        loadStockTradeTick(contract, event, tickId, pageSize, false, false, false, hkType);
    }

    public static void loadStockTradeTick(final IBContract contract,
                                          final Event event, int tickId,
                                          int pageSize, boolean isGreyTrading,
                                          boolean compatible, boolean excludeSpecialTrade, Integer hkType) {

        // The grey flag picks the URL only; the reply is parsed the same way either way.
        String url = isGreyTrading ? QuoteApi.makeGreyTradingStockTradeTickApi(contract) : QuoteApi.makeStockTradeTickApi(contract);
        Boolean overnight = null;
        // Same AU/NZ level-0 rule as the distribution request: overnight is true for those
        // accounts and otherwise left null.
        if ((contract.isAu() && AccountKernelModel.isAuLv0()) || (contract.isNz() && AccountKernelModel.isNzLv0())) {
            overnight = true;
        }

        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        final Intent intentTrack = new Intent(LocalBroadcastMonitorTrackEvent.TRACK_STOCK_DETAIL_TRADE_TICK);
        localBroadcastManager.sendBroadcast(intentTrack);
        UniversalQuoteModel.Companion.getTradeTick(url, tickId, pageSize, compatible, excludeSpecialTrade, overnight, hkType)
                .whenComplete((r, e) -> {
                    final Response response = Responses.parse(e == null, e, r.body().toString());

                    ChartPeriod chartPeriod = ChartPeriod.hourMinute;
                    // hkType also tells MarketTradeTick which session the ticks belong to; any
                    // value other than 5, 1, 3 or 0 falls back to hourMinute.
                    switch (hkType) {
                        case 5:
                            chartPeriod = ChartPeriod.overnight;
                            break;
                        case 1:
                            chartPeriod = ChartPeriod.preHourMinute;
                            break;
                        case 3:
                            chartPeriod = ChartPeriod.postHourMinute;
                            break;
                        case 0:
                            chartPeriod = ChartPeriod.prePostHourMinute;
                            break;
                        default:
                            chartPeriod = ChartPeriod.hourMinute;
                    }
                    final MarketTradeTick marketTradeTick = MarketTradeTick.fromString(response.msg, contract, chartPeriod);
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success,
                            GsonHelper.toJson(marketTradeTick)));
                });
    }

    /**
     * Fetches ticks around a given time, passing the contract's overnight support flag; the reply
     * is always parsed as an hourMinute session.
     */
    public static void loadStockTradeTickInTime(IBContract contract, final Event event, long time, boolean uk) {
        String url = QuoteApi.getStockDetailInTimeUrl(contract);
        UniversalQuoteModel.Companion
                .getTradeDetailInTime(url, contract.getSymbol(),
                        time, uk, contract.overnightSupported)
                .whenComplete((r, e) -> {
                    final Response response = Responses.parse(e == null, e, r.body().toString());
                    final MarketTradeTick marketTradeTick = MarketTradeTick.fromString(response.msg, contract, ChartPeriod.hourMinute);
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success,
                            GsonHelper.toJson(marketTradeTick)));
                });
    }

    /**
     * 美股IPO下的买卖盘数据
     */
    public static void loadUSIPOAskBidMarket(final Event event, String mStockSymbol) {
        // The symbol is URL-encoded before the IPO ask/bid call, and the raw message is broadcast
        // with the HTTP outcome.
        final java8.util.concurrent.CompletableFuture<retrofit2.Response<JsonObject>> completableFuture = UniversalQuoteModel.Companion
                .getUSIPOAskBid(UriConfigs.encode(mStockSymbol));
        completableFuture.whenComplete((r, e) -> {
            final Response response = Responses.parse(e == null, e, r.body().toString());
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success,
                    response.msg));
        });
    }

    public static void loadChipsDistribution(final Event event, final IBContract contract, long timeStamp) {
        String url = QuoteApi.loadChipsDistribution(contract);
        // An empty URL means no request; a timestamp of -1 sends no parameters, otherwise a
        // timestamp parameter is built.
        if (!TextUtils.isEmpty(url)) {
            HttpConnect.getInstance().getString(url, timeStamp == -1 ? null : QuoteApi.makeTimestampParams(timeStamp), ((isOK, content, err) -> {
                // Broadcasting is left to HttpResultUtils, which reads the payload under the item
                // key.
                HttpResultUtils.INSTANCE.validateResponse(isOK, content, err,
                        event, "item", true);
            }));
        }
    }

    /**
     * 加载大宗盘口
     */
    public static void loadUSAskBidMarketAllType(final Event event, String symbol) {
        // Big-order depth uses the all-type endpoint with the merge preference from QuotePrefs;
        // both branches broadcast the raw message with the HTTP outcome.
        String url = QuoteApi.loadUSAskBidAllBig(symbol);
        Boolean dataMerge = QuotePrefs.getUSDepthDataMerge();
        UniversalQuoteModel.Companion
                .getLv2AskBidAllWithUrl(url, "askBidBig", dataMerge)
                .whenComplete((r, e) -> {
                    final Response response = Responses.parse(e == null, e, r.body().toString());
                    if (response.success) {
                        MarketLv2BigOrder.fromJson(response.msg);
                        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success,
                                response.msg));
                    } else {
                        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success,
                                response.msg));
                    }
                });
    }

    /**
     * 加载场外Lv2深度图
     */
    public static void loadOTCAskBidMarketDepth(final Event event, final String symbol) {
        String url = QuoteApi.loadOTCAskBidMarket(symbol);
        JSONObject otcDepthParams = QuoteApi.makeOTCDepthParams(symbol);
        HttpConnect.getInstance().postJson(url, otcDepthParams, ((isOK, content, error) -> {
            final Response response = Responses.parse(isOK, error, content);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success,
                    response.msg));
        }));
    }

    /**
     * 美股Lv2盘口深度数据请求
     */
    public static void loadUSAskBidMarketBigDepth(final Event event, final String account, String symbol) {
        // Depth and history share the URL built from the account source and symbol; only the type
        // argument, askBidDepth here, differs.
        final String url = QuoteApi.loadUSAskBidMarket(account, symbol);

        loadUSAskBidMarketData(event, url, symbol, "askBidDepth");
    }

    public static void loadUSAskBidMarketChartData(final Event event, final String account, String symbol) {
        // Same URL as loadUSAskBidMarketBigDepth, requesting askBidHist for the depth chart.
        final String url = QuoteApi.loadUSAskBidMarket(account, symbol);

        loadUSAskBidMarketData(event, url, symbol, "askBidHist");
    }

    /**
     * Nothing is requested for an empty URL. A parsed reply is tagged with the symbol and
     * re-serialised; if it cannot be parsed, the raw message is forwarded instead.
     */
    private static void loadUSAskBidMarketData(final Event event, final String url, String symbol, String type) {
        if (!TextUtils.isEmpty(url)) {
            Boolean dataMerge = QuotePrefs.getUSDepthDataMerge();
            UniversalQuoteModel.Companion.getLv2AskBidWithUrl(url, type, dataMerge)
                    .whenComplete((r, e) -> {
                        final Response response = Responses.parse(e == null, e, r.body().toString());
                        final MarketAskBidUsLV2 marketAskBidUsLV2 = MarketAskBidUsLV2.Companion.fromJson(response.msg);
                        if (marketAskBidUsLV2 != null) {
                            marketAskBidUsLV2.setSymbol(symbol);
                            final String json = GsonHelper.toJson(marketAskBidUsLV2);
                            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success,
                                    json));
                        } else {
                            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event,
                                    response.success, response.msg));
                        }
                    });
        }
    }

    /**
     * 数字货币深度图
     */
    public static void loadDigiccyAskBidMarketData(final Event event, String mStockSymbol) {
        // Success requires the data object to parse into an ask/bid bean, which is wrapped in a US
        // Lv2 model with the symbol and the response timestamp; otherwise the raw message is sent
        // with success false.
        String url = QuoteApi.makeDigiccyAskBidMarket(mStockSymbol);
        if (!TextUtils.isEmpty(url)) {
            HttpConnect.getInstance().getString(url, null, ((isOK, content, error) -> {
                boolean success = false;
                final Response response = Responses.parse(isOK, error, content);
                String msg = response.msg;
                final JsonObject data = GsonHelper.getAsJsonObject(response.msg, "data");
                if (data != null) {
                    final MarketAskBidUsLV2.AskBidBean askBidBean = MarketAskBidUsLV2.AskBidBean.fromJson(data.toString());
                    if (askBidBean != null) {
                        MarketAskBidUsLV2 marketAskBidUsLV2 = new MarketAskBidUsLV2();
                        marketAskBidUsLV2.setSymbol(mStockSymbol);
                        marketAskBidUsLV2.setAskBidDepth(askBidBean);
                        marketAskBidUsLV2.setTimestamp(response.timestamp);
                        msg = GsonHelper.toJson(marketAskBidUsLV2);
                        success = true;
                    }
                }
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success,
                        msg));
            }));
        }


    }

    /**
     * 加载au，nz，si的仓位深度图
     */
    public static void loadAUAksBidMarketData(final Event event, String mStockSymbol) {
        // Success depends on the HTTP status and a non-null body; a body without depth data still
        // counts as success and serialises null.
        UniversalQuoteModel.Companion.getAUAskBid(Region.AU, mStockSymbol, true).whenComplete((r, e) -> {
            String msg = null;
            boolean success = false;
            if (r.isSuccessful() && r.body() != null) {
                final AUAskBidDepth data = r.body().getAskBidDepth();
                if (data != null) {
                    data.setSymbol(mStockSymbol);
                }
                msg = GsonHelper.toJson(data);
                success = true;

            }

            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success, msg));
        });
    }

    public static void loadNZAksBidMarketData(final Event event, String mStockSymbol) {
        // Same as the AU request but for NZ, without tagging the depth with the symbol.
        UniversalQuoteModel.Companion.getNZAskBid(Region.NZ, mStockSymbol, true).whenComplete((r, e) -> {
            String msg = null;
            boolean success = false;
            if (r.isSuccessful() && r.body() != null) {
                msg = GsonHelper.toJson(r.body().getAskBidDepth());
                success = true;

            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success, msg));
        });
    }

    public static void loadSIAskBidMarketData(final Event event, String mStockSymbol) {
        // The whole SI reply body is serialised as the payload.
        UniversalQuoteModel.Companion.getSIAskBid(Region.SI, mStockSymbol).whenComplete((r, e) -> {
            String msg = null;
            boolean success = false;
            if (r.isSuccessful() && r.body() != null) {
                msg = GsonHelper.toJson(r.body());
                success = true;

            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, success, msg));
        });
    }


    // load AskBid information
    public static void loadAskBidData(final IBContract contract) {

        // The first matching branch wins: HK options before HK stocks, US options before US
        // stocks, and each branch needs its own permission. Contracts matching no branch load
        // nothing.
        if (contract.isCn()) {
            loadAStockMarketFive(contract, Event.STOCK_DETAIL_MARKET_FIVE);
        } else if (contract.isHKOption() && AccountKernelModel.getInstance().isHkOptionLv2()) {
            OptionModel.loadOptionQuoteLv2Data(Event.STOCK_DETAIL_MARKET_TEN, contract);
        } else if (contract.isHk() && AccountKernelModel.getInstance().isHkLv2()) {
            loadHKStockMarketTen(contract, Event.STOCK_DETAIL_MARKET_TEN);
        } else if (contract.isUsOption() && AccountKernelModel.getInstance().isUsOptionLv2()) {
            OptionModel.loadOptionQuoteLv2Data(Event.STOCK_DETAIL_OPTION_QUOTE_LV2, contract);
        } else if (contract.isUs() && AccountKernelModel.getInstance().isUsLv2()) {
            final StockDetail stockDetail = getStockDetail(contract.getKey());
            // OTC stocks use the OTC depth endpoint; other US stocks issue two requests, depth and
            // big orders.
            if (stockDetail != null && stockDetail.isOTC()) {
                loadOTCAskBidMarketDepth(Event.STOCK_DETAIL_US_OTC_ASK_BID_DEPTH, contract.getSymbol());
            } else {
                // The data source is chosen through the contract's overnight support, so an active
                // overnight switch affects only contracts that support it.
                loadUSAskBidMarketBigDepth(Event.STOCK_DETAIL_US_LV2_ASK_BID_MARKET, getCurrentLv2DataSource(contract.overnightSupported).toParams(), contract.getSymbol());
                loadUSAskBidMarketAllType(Event.STOCK_DETAIL_US_LV2_ASK_BID_MARKET_BIG, contract.getSymbol());
            }
        } else if (contract.isDigiccy() && AccountKernelModel.getInstance().isDigiccyQuoteLv2()) {
            loadDigiccyAskBidMarketData(Event.STOCK_DETAIL_DIGICCY_LV2_ASK_BID_MARKET, contract.getSymbol());
        } else if (contract.isAu() && AccountKernelModel.isAuLv2OrL0()) {
            loadAUAksBidMarketData(Event.STOCK_DETAIL_AU_LV2_ASK_BID_MARKET, contract.getSymbol());
        } else if (QuoteModel.isNZLv2(contract.getRegion())) {
            loadNZAksBidMarketData(Event.STOCK_DETAIL_NZ_LV2_ASK_BID_MARKET, contract.getSymbol());
        } else if (contract.isSi() && AccountKernelModel.getInstance().isSiLv2()) {
            loadSIAskBidMarketData(Event.STOCK_DETAIL_SI_LV2_ASK_BID_MARKET, contract.getSymbol());
        }
    }

    /**
     * 暗盘模式下请求AskBid
     */
    public static void loadGreyTradingAskBidData(final IBContract contract) {
        // Grey-mode ask/bid reuses the five-level event, so the same receiver handles both modes.
        loadGreyTradingAskBid(contract, Event.STOCK_DETAIL_MARKET_FIVE);
    }

    /**
     * The returned future is completed only when the reply contains a data object; the
     * US_STOCK_BANNERS broadcast is sent either way, with the raw message when parsing fails.
     */
    public static java8.util.concurrent.CompletableFuture<String> loadStockBanners(final IBContract contract) {
        final java8.util.concurrent.CompletableFuture<String> stockBanner = new java8.util.concurrent.CompletableFuture<>();
        UniversalQuoteModel.Companion.getCorporateActions(
                contract.getRegion().toString(), contract.getSymbol()
        ).whenComplete((r, e) -> {
            final Response response = Responses.parse(e == null, e, r.body().toString());
            boolean isSuccess = false;
            String msg = response.msg;
            try {
                // A message that is not valid JSON is caught silently, leaving isSuccess false and
                // the future uncompleted.
                JSONObject responseObj = new JSONObject(response.msg);
                JSONObject dataObj = responseObj.optJSONObject("data");
                if (dataObj != null) {
                    msg = dataObj.toString();
                    stockBanner.complete(msg);
                    isSuccess = true;
                }

            } catch (Exception e1) {
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.US_STOCK_BANNERS, isSuccess, msg));
        });
        return stockBanner;
    }

    public static Map<String, ?> makeHistoricalChartDataParams(IBContract contract, long endTime,
                                                               ChartPeriod period, boolean isManualRefresh, Right right){
        // History params: endTime bounds the page, CN contracts repeat it under end, HK and AU add
        // manualRefresh, and right is always included.
        final Map<String, Object> params = UriConfigs.newParams();
        params.put("endTime", endTime);
        params.put("symbol", contract.getSymbol());
        params.put("period", period.toString());
        params.put("withOvernight", QuotePrefs.isWithOvernight());
        params.put("withHourTrading", QuotePrefs.isWithHourtrading());
        if (contract.isCn()) {
            params.put("end", endTime);
        } else if (contract.isHk() || contract.isAu()) {
            params.put("manualRefresh", isManualRefresh);
        }
        params.put("right", right.toString());
        return params;
    }

    public static Map<String, Object> makeNewChartDataParams(IBContract contract, long beginTime,
                                                             ChartPeriod period, boolean isManualRefresh, Right right) {
        // Fetches the MA index parameter, which can raise the K-line limit in the full builder.
        return makeNewChartDataParams(contract, beginTime, period, isManualRefresh, right, GarviDexProvider.getInstance().getMaMaxIndexParam());
    }

    /**
     * For custom periods, counts back from the start of today in the contract's time zone by fixed
     * day counts: 30, 90, 180, 365 and 1825 days, or uses the start of the year. Example:
     * THREE_MONTH subtracts 7,776,000,000 ms, which is 90 days. Unknown custom values and
     * non-custom periods return -1.
     */
    public static long getCustomPeriodBeginTime(ChartPeriod chartPeriod, String timeZone) {
        if (ChartPeriod.isCustomPeriod(chartPeriod)) {
            long time = TimeUtil.getStartTimeOfDay(BaseQuoteTime.getServerTime(), timeZone);
            switch (chartPeriod) {
                case ONE_MONTH:
                    time = time - 2592000000L;
                    break;
                case THREE_MONTH:
                    time = time - 7776000000L;
                    break;
                case SIX_MONTH:
                    time = time - 15552000000L;
                    break;
                case FROM_START_OF_YEAR:
                    time = TimeUtil.getStartTimeOfYear(BaseQuoteTime.getServerTime(), timeZone);
                    break;
                case ONE_YEAR:
                    time = time - 31536000000L;
                    break;
                case FIVE_YEAR:
                    time = time - 157680000000L;
                    break;
                default:
                    time = -1;
            }
            return time;
        }
        return -1;
    }


    public static Map<String, Object> makeNewChartDataParams(IBContract contract, long beginTime,
                                                             ChartPeriod period, boolean isManualRefresh, Right right, int modeTypeForMa) {
        // Starts from the shared parameter set with symbol and the overnight and hour-trading
        // preferences; manualRefresh is added only for HK and AU.
        final Map<String, Object> params = UriConfigs.newParams();
        params.put("symbol", contract.getSymbol());
        params.put("withOvernight", QuotePrefs.isWithOvernight());
        params.put("withHourTrading", QuotePrefs.isWithHourtrading());
        if (contract.isHk() || contract.isAu()) {
            params.put("manualRefresh", isManualRefresh);
        }
        if (ChartPeriod.isKLine(period)) {
            params.put("right", right.toString());
            // A large MA setting widens the K-line window. Example: 200 gives limit 280; 170 or
            // less adds no limit.
            if (modeTypeForMa > 170) {
                params.put("limit", modeTypeForMa + 80);
            }
        }

        ChartPeriod chartPeriod;
        // A custom period is sent as its underlying period with a computed begin time and a limit
        // of 1000, overriding the caller's beginTime and any MA-based limit.
        if (ChartPeriod.isCustomPeriod(period)) {

            chartPeriod = ChartPeriod.parseCustomPeriod(period);
            params.put("beginTime", getCustomPeriodBeginTime(period, contract.getTimeZone()));
            params.put("limit", 1000);
        } else {
            params.put("beginTime", beginTime);
            chartPeriod = period;
        }


        params.put("period", chartPeriod.toString());
        // Bond K-lines rename month to 1month and quarter to 3month; other periods are sent as
        // their own string.
        if (contract.isBond() && ChartPeriod.isKLine(period)) {

            final String symbol = contract.getSymbol();
            params.put("symbol", symbol);
            switch (period.toString()) {
                case "month":
                    params.put("period", "1month");
                    break;
                case "quarter":
                    params.put("period", "3month");
                    break;

                default:
                    params.put("period", period.toString());
            }
        }
        return params;
    }

    public static boolean isGreyTrading(final String stockKey) {
        // Grey status depends on the cached detail, so it reads false until a detail with grey
        // market data has been stored.
        final StockDetail stockDetail = getStockDetail(stockKey);
        return stockDetail != null && stockDetail.getGreyMarketDetail() != null;
    }

    public static boolean isAULv2(Region region) {
        // Null regions and non-AU regions return false; AU requires full Lv2.
        return region != null && region.isAu() && AccountKernelModel.isAuLv2();
    }

    public static boolean isNZLv2(Region region) {
        // Null regions and non-NZ regions return false; NZ requires full Lv2.
        return region != null && region.isNZ() && AccountKernelModel.isNzLv2();
    }

    /**
     * 循环获取行情
     */
    public static boolean isQuoteLoopLoad(Region region) {
        // AU depends on full Lv2 and CN on the A-share Lv1 flag; a null region or any other region
        // loops.
        if (region != null && region.isAu()) {
            //LV2 循环获取行情
            //LV1 不循环
            return isAULv2(region);
        } else if (region != null && region.isCn()) {
            return AccountKernelModel.getInstance().isAQuoteLv1();
        } else {
            return true;
        }
    }

    public static boolean isQuoteLoopLoad(Contract contract) {
        // A null contract never loops and non-stock contracts always do; stocks defer to the
        // region rule.
        if (contract == null) {
            return false;
        } else if (contract.isStock()) {
            return isQuoteLoopLoad(contract.getRegion());
        } else {
            return true;
        }
    }


    /**
     * Maps times to minute slots counted from startTime, so entries can be placed and found by
     * timestamp.
     */
    public static class TimeEntryFix<T extends TimeEntry> {

        /**
         * One slot per minute; the generic array is created as TimeEntry[] and cast, so T is used
         * only for reading and writing elements.
         */
        T[] timeEntries;

        long startTime;

        /**
         * Sizes the array to cover end inclusively. Example: end 390 minutes after start gives
         * index 390 and 391 slots.
         */
        public TimeEntryFix(long end, long start) {
            this.startTime = start;
            this.timeEntries = (T[]) new TimeEntry[getIndexByTime(end) + 1];
        }

        public TimeEntryFix(long end, long start, int extra) {
            this.startTime = start;
            // extra replaces the default +1, so the array holds index(end)+extra slots.
            this.timeEntries = (T[]) new TimeEntry[getIndexByTime(end) + extra];
        }

        public int getIndexByTime(long newTime) {
            // Integer minute division rounds toward zero, so times within the same minute share a
            // slot; times before startTime give negative indexes.
            return (int) ((newTime - startTime) / 60000L);
        }

        public void put(long newTime, T newData) {
            // No bounds check here: a time outside the array's range throws
            // ArrayIndexOutOfBoundsException, unlike get.
            timeEntries[getIndexByTime(newTime)] = newData;
        }

        public T get(long newTime) {
            int index = getIndexByTime(newTime);
            // Out-of-range times, including those before startTime, return null instead of
            // throwing.
            if (index < timeEntries.length && index >= 0) {
                return timeEntries[index];
            }
            return null;
        }
    }
}
