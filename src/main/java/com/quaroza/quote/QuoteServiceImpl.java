/*
 * Exposes the quote features of the app through IQuoteService by forwarding each call to static or
 * singleton model objects. Watchlist and group calls go to PortfolioModel, and detail and chart
 * loads go to QuoteModel and QuoteModelKt. Push subscriptions go to QuoteConnectModel as sub/unsub
 * pairs, futures calls go to FutureQuoteModel and the FutureDataStorage singleton, and option
 * calls go to OptionModel and the option calculation helpers. Network requests that return a
 * CompletableFuture go through UniversalQuoteModel and similar companions, and settings go through
 * QuotePrefs. The class keeps no state of its own, so all shared data lives in those models.
 */
package com.quaroza.quote;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;

import base.stock.consts.Event;
import base.stock.data.ChartPeriod;
import base.stock.data.CryptoInfo;
import base.stock.data.Region;
import base.stock.data.Right;
import base.stock.data.contract.Contract;
import base.stock.data.contract.FutureContract;
import base.stock.data.contract.FutureQuote;
import base.stock.data.contract.OptRight;
import base.stock.tools.component.NotificationUtil;
import base.stock.tools.network.HttpConnect;

import com.google.gson.JsonObject;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.PnlRatio;
import com.quaroza.kernel.data.QuoteMarket;
import com.quaroza.kernel.data.SimpleResponse;
import com.quaroza.kernel.data.quote.LatestReportResponse;
import com.quaroza.kernel.data.quote.OptionDetail;
import com.quaroza.kernel.data.quote.OptionResult;
import com.quaroza.kernel.data.quote.PortfolioGroup;
import com.quaroza.kernel.data.quote.PortfolioGroupType;
import com.quaroza.kernel.data.quote.StockBriefResponse;
import com.quaroza.kernel.data.quote.StockDetail;
import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.kernel.data.quote.WIDetail;
import com.quaroza.kernel.data.quote.fundamental.DirectorExecutive;
import com.quaroza.kernel.retrofit.ResponseData;
import com.quaroza.kernel.search.ContractSuggestionsProvider;
import com.quaroza.kernel.services.IQuoteService;
import com.quaroza.quote.data.QuoteConfigSync;
import com.quaroza.quote.model.CryptoModelRetrofit;
import com.quaroza.quote.model.FundamentalApi;
import com.quaroza.quote.model.FundamentalModel;
import com.quaroza.quote.model.FutureDataStorage;
import com.quaroza.quote.model.FutureQuoteModel;
import com.quaroza.quote.model.MarketModel;
import com.quaroza.quote.model.OptionModel;
import com.quaroza.quote.model.OptionModel2;
import com.quaroza.quote.model.PortfolioModel;
import com.quaroza.quote.model.QuoteConnectModel;
import com.quaroza.quote.model.QuoteItems;
import com.quaroza.quote.model.QuoteModel;
import com.quaroza.quote.model.QuoteModelKt;
import com.quaroza.quote.model.QuoteSymbol;
import com.quaroza.quote.model.UniversalQuoteModel;
import com.quaroza.quote.model.WIModel;
import com.quaroza.quote.option.MlegCalcUtils;
import com.quaroza.quote.option.OptionCalcHelper;
import com.quaroza.quote.option.OptionCalcUtils;
import com.elmerio.optionCalculation.CalcOptionComboStrategyParam;
import com.elmerio.optionCalculation.CalcOptionComboStrategyResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.concurrent.CompletableFuture;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import retrofit2.Response;

/**
 * Has no fields, so every instance behaves the same, and the results of each call depend only on
 * the static models behind it.
 */
public class QuoteServiceImpl implements IQuoteService {

    @Override
    public void init() {
        // Starts the futures, portfolio, quote and config-sync models in this fixed order on every
        // call; no guard here prevents a second call from running them again.
        FutureQuoteModel.init();
        PortfolioModel.init();
        QuoteModel.init();
        QuoteConfigSync.init();
    }

    @Override
    public void togglePortfolio(IBContract contract, boolean focus) {
        PortfolioModel.togglePortfolio(contract, focus);
    }

    @Override
    public void addPortfolioWithSymbol(List<String> keys) {
        PortfolioModel.addPortfolioWithSymbol(keys);
    }

    @Override
    public CompletableFuture<HashMap<String, StockMarket>> loadQuickSwitchListByKeys(List<String> keys) {
        // The returned future yields a map from key to StockMarket that is built by
        // PortfolioModel, not by this method.
        return PortfolioModel.loadQuickSwitchListByKeys(keys);
    }

    @Override
    public void loadStockDetailData(IBContract contract, Event event) {
        QuoteModel.loadStockDetailData(contract, event);
    }

    @Override
    public void loadRelativeStockDetail(IBContract contract, Event event) {
        // The option detail is looked up by key before the region check, so the lookup runs for
        // every contract; a null result simply falls through to the else branch.
        OptionDetail optionDetail = OptionModel.getOptionDetail(contract.getKey());
        // Only a Hong Kong option with a cached OptionDetail is redirected to its underlying. For
        // example, an HK option whose detail names underlying U loads a new IBContract(U, "") with
        // region HK.
        if (contract.isHKOption() && optionDetail != null) {
            String underlyingSymbol = optionDetail.getUnderlyingSymbol();
            IBContract phkContract = new IBContract(underlyingSymbol, "");
            phkContract.setRegion(Region.HK);
            // The caller's event argument is not used on either branch; both branches load under
            // Event.STOCK_DETAIL_DATA.
            QuoteModel.loadStockDetailData(phkContract, Event.STOCK_DETAIL_DATA);
        } else {
            // Any other contract, including an HK option with no cached detail, reloads by its own
            // symbol, with an empty second constructor argument and no region set here.
            QuoteModel.loadStockDetailData(new IBContract(contract.getSymbol(), ""), Event.STOCK_DETAIL_DATA);
        }
    }

    @Override
    public void loadOptionsQuote(List<? extends IBContract> contracts, Event event) {
        OptionModel.loadOptionsQuote(contracts, event);
    }

    @Override
    public void loadPeriodDayKChartData(IBContract contract, long serverTime, int maxCount, Event event) {
        QuoteModel.loadPeriodDayKChartData(contract, serverTime, maxCount, event);
    }

    @Override
    public void loadNewChartData(IBContract contract, ChartPeriod chartPeriod, Right right, boolean isOldData, boolean enableOutsideRTH) {
        QuoteModel.loadNewChartData(contract, chartPeriod, right, isOldData, enableOutsideRTH);
    }

    @Override
    public void requestOutsideRthData(Event detailData, IBContract contract, boolean outside) {
        // Calls the Kotlin model as a static function, unlike loadStockFundamentalDetail, which
        // goes through QuoteModelKt.INSTANCE.
        QuoteModelKt.requestOutsideRthData(detailData, contract, outside);
    }


    @Override
    public void loadNewChartData(IBContract contract, ChartPeriod chartPeriod, Right right, boolean isOldData, boolean enableOutsideRTH, boolean isAdjust) {
        // Makes the same QuoteModel.loadNewChartData call as the five-argument overload, with the
        // same five arguments.
        QuoteModel.loadNewChartData(contract, chartPeriod, right, isOldData, enableOutsideRTH);
    }

    @Override
    public void loadHistoryChartData(IBContract contract, ChartPeriod chartPeriod, Right right, long endTime) {
        // The endTime bound is handed to QuoteModel unchanged, so its unit and range are whatever
        // QuoteModel expects.
        QuoteModel.loadHistoryChartData(contract, chartPeriod, right, endTime);
    }

    @Override
    public boolean isChartDataMatch(Intent intent, IBContract contract, ChartPeriod chartPeriod) {
        return QuoteModel.isChartDataMatch(intent, contract, chartPeriod);
    }

    @Override
    public List<String> getAllWatchListKeys() {
        return PortfolioModel.getAllWatchListKeys();
    }

    @Override
    public List<String> getWatchListKeysByGroup(PortfolioGroupType groupType) {
        return PortfolioModel.getWatchListKeysByGroup(groupType);
    }

    @Override
    public List<StockMarket> getAllUnsortedWatchList() {
        // Reads the ALL group in stored order; getAllSortedWatchList reads the same group through
        // the sorted accessor.
        return PortfolioModel.getWatchlistByGroupUnSort(PortfolioGroupType.ALL);
    }

    @Override
    public List<StockMarket> getAllSortedWatchList() {
        return PortfolioModel.getWatchlistByGroupSorted(PortfolioGroupType.ALL);
    }

    @Override
    public void enableAddPortfolioTips(boolean enable) {
        // Writes a preference only; nothing in this class reads it back.
        QuotePrefs.enableAddPortfolioTips(enable);
    }

    @Override
    public void loadCustomPortfolioGroups() {
        PortfolioModel.loadPortfolioGroups();
    }

    @Override
    public List<String> getPortfolioKeysByRegion(Region region) {
        return PortfolioModel.getPortfolioKeysByRegion(region);
    }

    @Override
    public OptionDetail getOptionDetail(String key) {
        return OptionModel.getOptionDetail(key);
    }

    @Override
    public int getPortfolioNum() {
        // Counts the entries of the watchlist map, so each key is counted once however many groups
        // hold it, and an empty watchlist gives zero.
        return PortfolioModel.getWatchListMap().size();
    }

    @Override
    public StockDetail getStockDetail(String key) {
        return QuoteModel.getStockDetail(key);
    }

    @Override
    public CompletableFuture<LatestReportResponse> loadFinanceEstimateLatest(IBContract contract) {
        return QuoteModel.loadFinanceEstimateLatest(contract);
    }

    @Override
    public StockDetail getStockDetailByMarket(String key, QuoteMarket quotemarket) {
        return QuoteModel.getStockDetailByMarket(key, quotemarket);
    }

    @Override
    public StockDetail getGreyDetail(String key) {
        return QuoteModel.getGreyDetail(key);
    }

    @Override
    public StockDetail getUnitShareDetail(String key) {
        return QuoteModel.getUnitShareDetail(key);
    }

    @Override
    public boolean isInPortfolio(String key) {
        return PortfolioModel.isInPortfolio(key);
    }

    @Override
    public boolean isPortfolioEmpty() {
        return PortfolioModel.isEmpty();
    }

    @Override
    public WIDetail getWIDetail(String key) {
        return WIModel.getWIDetail(key);
    }

    @Override
    public boolean isWIExpired(String key) {
        return WIModel.isExpired(key);
    }

    @Override
    public boolean isOptionExpired(String key) {
        return OptionModel.isExpired(key);
    }

    @Override
    public ChartPeriod getPeriodInfo(Intent intent) {
        return QuoteModel.getPeriodInfo(intent);
    }

    @Override
    public void onPositionUpdate() {
        PortfolioModel.onPositionUpdate();
    }

    @Override
    public void loadNewChartDataAsPnl(Event event, IBContract contract, List<PnlRatio> pnlRatios) {
        QuoteModel.loadNewChartDataAsPnl(event, contract, pnlRatios);
    }

    @Override
    public void subQuoteSimple(Collection<String> keys) {
        // Plain stock quote subscription; crypto keys use subCCQuoteSimple and index keys use
        // subQuoteIndex, each with its own unsubscribe counterpart.
        QuoteConnectModel.subQuote(keys);
    }

    @Override
    public void unsubQuoteSimple(Collection<String> keys) {
        QuoteConnectModel.unsubQuote(keys);
    }

    @Override
    public void subCCQuoteSimple(Collection<String> keys) {
        QuoteConnectModel.subCCQuote(keys);
    }

    @Override
    public void unsubCCQuoteSimple(Collection<String> keys) {
        QuoteConnectModel.unsubCCQuote(keys);
    }

    @Override
    public void loadOptionQuoteLv2Data(Event event, IBContract contract) {
        OptionModel.loadOptionQuoteLv2Data(event, contract);
    }

    @Override
    public void subQuoteIndex(Collection<String> keys) {
        // Index subscriptions have their own pair, so unSubQuoteIndex must be given the same keys
        // that were subscribed here.
        QuoteConnectModel.subQuoteIndex(keys);
    }

    @Override
    public void unSubQuoteIndex(Collection<String> keys) {
        QuoteConnectModel.unSubQuoteIndex(keys);
    }

    @Override
    public void subHKDepthQuote(String symbol) {
        // Each depth feed (HK, AU, NZ, OTC) subscribes by bare symbol and has a matching
        // unsubscribe that must get the same symbol.
        QuoteConnectModel.subHKDepthQuote(symbol);
    }

    @Override
    public void unsubHKDepthQuote(String symbol) {
        QuoteConnectModel.unsubHKDepthQuote(symbol);
    }

    @Override
    public void subAUDepthQuote(String symbol) {
        QuoteConnectModel.subAUDepthQuote(symbol);
    }

    @Override
    public void unsubAUDepthQuote(String symbol) {
        QuoteConnectModel.unsubAUDepthQuote(symbol);
    }

    @Override
    public void subNZDepthQuote(String symbol) {
        QuoteConnectModel.subNZDepthQuote(symbol);
    }

    @Override
    public void unsubNZDepthQuote(String symbol) {
        QuoteConnectModel.unsubNZDepthQuote(symbol);
    }

    @Override
    public void subFutureLv2Tape(String symbol) {
        QuoteConnectModel.subFutureLv2Tape(symbol);
    }

    @Override
    public void unsubFutureLv2Tape(String symbol) {
        QuoteConnectModel.unsubFutureLv2Tape(symbol);
    }

    @Override
    public void subStockDetail(String symbol) {
        QuoteConnectModel.subStockDetail(symbol);
    }

    @Override
    public void unsubStockDetail(String symbol) {
        QuoteConnectModel.unsubStockDetail(symbol);
    }

    @Override
    public void subCCDetail(String symbol) {
        QuoteConnectModel.subCCDetail(symbol);
    }

    @Override
    public void unsubCCDetail(String symbol) {
        QuoteConnectModel.unsubCCDetail(symbol);
    }

    @Override
    public void subTick(String symbol, Boolean isPhkBoeTick) {
        // The boxed Boolean is forwarded as is, so a null flag reaches QuoteConnectModel
        // unchanged.
        QuoteConnectModel.subTick(symbol, isPhkBoeTick);
    }

    @Override
    public void unsubTick(String symbol, Boolean isPhkBoeTick) {
        QuoteConnectModel.unsubTick(symbol, isPhkBoeTick);
    }

    @Override
    public void subUsLv2Tape(String symbol) {
        QuoteConnectModel.subUsLv2Tape(symbol);
    }

    @Override
    public void unsubUsLv2Tape(String symbol) {
        QuoteConnectModel.unsubUsLv2Tape(symbol);
    }

    @Override
    public void subUsLv2Tape(String symbol, Boolean enableOutsideTape) {
        // This overload adds the outside-tape flag; the one-argument pair above calls the
        // one-argument model methods, so a subscription should be undone with the same overload.
        QuoteConnectModel.subUsLv2Tape(symbol, enableOutsideTape);
    }

    @Override
    public void unsubUsLv2Tape(String symbol, Boolean enableOutsideTape) {
        QuoteConnectModel.unsubUsLv2Tape(symbol, enableOutsideTape);
    }

    @Override
    public void loadQuoteBriefByKeys(List<String> list, HttpConnect.Callback callback) {
        // Results come back through the HttpConnect callback, not as a return value.
        PortfolioModel.loadStockBriefByKeys(list, callback);
    }

    @Override
    public CompletableFuture<List<StockMarket>> loadStockBriefData(Collection<String> collection, boolean enableOutsideRth, boolean enableAdjust) {
        return QuoteModelKt.loadStockBriefData(collection, enableOutsideRth, enableAdjust);
    }

    @Override
    public CompletableFuture<StockBriefResponse> getStockBriefData(boolean needHkOption, boolean enableOutsideRth, List<String> keys) {
        // Builds the request body from the key list with
        // StockBriefResponse.Request.generateRequest; the last two boolean arguments are always
        // true here.
        return UniversalQuoteModel.Companion.getStockBriefData(
                needHkOption,
                enableOutsideRth,
                StockBriefResponse.Request.generateRequest(keys),
                true,
                true);
    }

    @Override
    public CompletableFuture<Response<Object>> getOwnerShareHolderNav(String id, String key, String params) {
        return UniversalQuoteModel.Companion.getOwnerShareHolderNav(id, key, params);
    }

    @Override
    public PortfolioGroupType getCurrentGroup() {
        return PortfolioModel.getCurrentGroupType();
    }

    @Override
    public PortfolioGroup getCurrentCustomGroup() {
        return PortfolioModel.getCurrentGroupInfo();
    }

    @Override
    public boolean isSelectGroupCustom() {
        return PortfolioModel.isSelectGroupCustom();
    }

    @Override
    public boolean hasCustomGroup() {
        return PortfolioModel.hasCustomGroup();
    }

    @Override
    public String getCustomGroupId() {
        // The custom group's id is returned only when a custom group is selected, and that relies
        // on getCurrentGroupInfo being non-null in that state.
        if (PortfolioModel.isSelectGroupCustom()) {
            return PortfolioModel.getCurrentGroupInfo().getId();
        }
        // The string "0" is returned whenever the selected group is not custom.
        return "0";
    }

    @Override
    public List<StockMarket> getWatchlistByGroup(PortfolioGroupType groupType) {
        return PortfolioModel.getWatchlistByGroup(groupType);
    }

    @Override
    public boolean isMarketHKLegalEnable() {
        // Reads the static field directly, so each call sees whatever value MarketModel holds at
        // that moment.
        return MarketModel.isMarketHKLegalEnable;
    }

    @Override
    public void subQuoteGreyMarket(String symbol) {
        QuoteConnectModel.subQuoteGreyMarket(symbol);
    }

    @Override
    public void unsubQuoteGreyMarket(String symbol) {
        QuoteConnectModel.unsubQuoteGreyMarket(symbol);
    }

    @Override
    public void subHKBroker(String symbol) {
        QuoteConnectModel.subHKBroker(symbol);
    }

    @Override
    public void unsubHKBroker(String symbol) {
        QuoteConnectModel.unsubHKBroker(symbol);
    }

    @Override
    public void subOTCDepth(String symbol) {
        QuoteConnectModel.subOTCDepth(symbol);
    }

    @Override
    public void unsubOTCDepth(String symbol) {
        QuoteConnectModel.unsubOTCDepth(symbol);
    }

    @Override
    public void subOptionLv2Tape(String symbol, Region region) {
        // Option tape subscriptions are keyed by both symbol and region, so the unsubscribe must
        // pass the same pair.
        QuoteConnectModel.subOptionLv2Tape(symbol, region);
    }

    @Override
    public void unsubOptionLv2Tape(String symbol, Region region) {
        QuoteConnectModel.unsubOptionLv2Tape(symbol, region);
    }

    @Override
    public void subCCTapeLv2(String symbol) {
        QuoteConnectModel.subCCTapeLv2(symbol);
    }

    @Override
    public void unsubCCTapeLv2(String symbol) {
        QuoteConnectModel.unsubCCTapeLv2(symbol);
    }

    @Override
    public void subMarket(Region region) {
        // Market-wide subscriptions are per Region rather than per symbol.
        QuoteConnectModel.subMarket(region);
    }

    @Override
    public void unsubMarket(Region region) {
        QuoteConnectModel.unsubMarket(region);
    }

    @Override
    public void subOptionChain(String segType, String symbol) {
        // Keyed by segment type plus symbol; unsubOptionChain needs both values to match.
        QuoteConnectModel.subOptionChain(segType, symbol);
    }

    @Override
    public void unsubOptionChain(String segType, String symbol) {
        QuoteConnectModel.unsubOptionChain(segType, symbol);
    }

    @Override
    public List<String> attachQuotes(Collection<? extends Contract> futureQuotes, Collection<? extends Contract> futureContracts, boolean isDelay) {
        // Every futures storage call goes to the one instance from
        // FutureDataStorage.getInstance(), so getFutureQuotes and getFutureContracts read from the
        // same store that these attach calls target.
        return FutureDataStorage.getInstance().attachQuotes(futureQuotes, futureContracts, isDelay);
    }

    @Override
    public List<String> attachContracts(Collection<? extends Contract> futureQuotes, Collection<? extends Contract> futureContracts, boolean isDelay) {
        return FutureDataStorage.getInstance().attachContracts(futureQuotes, futureContracts, isDelay);
    }

    @Override
    public List<String> attachFutureQuote(Contract quote, boolean isDelay) {
        // The single-contract and collection overloads of attachFutureQuote and
        // attachFutureContract both forward to the matching storage overload and return its list
        // unchanged.
        return FutureDataStorage.getInstance().attachFutureQuote(quote, isDelay);
    }

    @Override
    public List<String> attachFutureContract(Contract quote, boolean isDelay) {
        return FutureDataStorage.getInstance().attachFutureContract(quote, isDelay);
    }

    @Override
    public List<String> attachFutureContract(Collection<? extends Contract> quote, boolean isDelay) {
        return FutureDataStorage.getInstance().attachFutureContract(quote, isDelay);
    }

    @Override
    public List<String> attachFutureQuote(Collection<? extends Contract> quote, boolean isDelay) {
        return FutureDataStorage.getInstance().attachFutureQuote(quote, isDelay);
    }

    @Override
    public Map<String, FutureQuote> getFutureQuotes() {
        return FutureDataStorage.getInstance().getFutureQuotes();
    }

    @Override
    public Map<String, FutureContract> getFutureContracts() {
        return FutureDataStorage.getInstance().getFutureContracts();
    }

    @Override
    public boolean isInTradingTime(IBContract contract) {
        return FutureQuoteModel.isInTradingTime(contract);
    }

    @Override
    public void loadMainRelativeContract(IBContract contract) {
        FutureQuoteModel.loadMainRelativeContract(contract);
    }

    @Override
    public void loadThumbChartData(List<? extends StockMarket> list, Lifecycle lifecycle, Function0<Unit> function0) {
        // The Lifecycle and the Kotlin callback are handed to PortfolioModel unchanged.
        PortfolioModel.loadThumbChartData(list, lifecycle, function0);
    }

    @Override
    public String getZoneId(IBContract contract) {
        return FutureQuoteModel.getZoneId(contract);
    }

    @Override
    public void loadExchanged(String ib) {
        FutureQuoteModel.loadExchanged(ib);
    }

    @Override
    public void loadFutureMargin(IBContract contract) {
        FutureQuoteModel.loadFutureMargin(contract);
    }

    @Override
    public void loadNextMarketStatus(IBContract contract) {
        FutureQuoteModel.loadNextMarketStatus(contract);
    }

    @Override
    public void loadTradingTime(IBContract contract) {
        FutureQuoteModel.loadTradingTime(contract);
    }

    @Override
    public void loadTradeTickDetail(IBContract contract, Event event, int levels, int size) {
        // The levels and size values are passed through without range checks.
        FutureQuoteModel.loadTradeTickDetail(contract, event, levels, size);
    }

    @Override
    public void saveRecentSearches(Context context, IBContract contract) {
        // Uses the given Context for the suggestion provider's storage rather than the application
        // context from KernelService.
        ContractSuggestionsProvider.saveRecentSearches(context, contract);
    }

    @Override
    public void clearRecentSearches(Context context) {
        ContractSuggestionsProvider.clearRecentSearches(context);
    }

    @Override
    public void loadGreyDetail(IBContract contract, Event event) {
        QuoteModel.loadGreyDetail(contract, event);
    }

    @Override
    public void loadUnitShareDetail(IBContract contract, Event event) {
        QuoteModel.loadUnitShareDetail(contract, event);
    }

    @Override
    public boolean isMarketSortEnable() {
        return QuotePrefs.isMarketSortEnable();
    }

    @Override
    public void getOptionTradeTick(IBContract contract, int beginIndex, int endIndex) {
        // Fetches the shared trade request object from the OptionModel2 companion and loads the
        // tick range from beginIndex to endIndex for the contract.
        OptionModel2.Companion.getTradeReq().load(contract, beginIndex, endIndex);
    }

    @Override
    public void loadAskBidData(IBContract contract) {
        QuoteModel.loadAskBidData(contract);
    }

    @Override
    public void loadOptionComplexAskBid(IBContract contract, Event event) {
        OptionModel.loadComplexAskBid(contract, event);
    }

    @Override
    public void loadUSStockAddiOptionDetail(IBContract contract, double strike, String date, OptRight right, String currency, Event event) {
        OptionModel.loadUSStockAddiOptionDetail(contract, strike, date, right, currency, event);
    }

    @Override
    public void loadAskBidDepthData(Event event, IBContract contract) {
        FutureQuoteModel.loadAskBidDepthData(event, contract);
    }

    @Override
    public void hasOption(String symbol, Event successEventSource) {
        OptionModel.hasOption(symbol, successEventSource);
    }

    @Override
    public void loadHKStockMarketTen(IBContract contract, Event event) {
        QuoteModel.loadHKStockMarketTen(contract, event);
    }

    @Override
    public void loadGreyTradingAskBid(IBContract contract, Event event) {
        QuoteModel.loadGreyTradingAskBid(contract, event);
    }

    @Override
    public void loadAStockMarketFive(IBContract contract, Event event) {
        QuoteModel.loadAStockMarketFive(contract, event);
    }

    @Override
    public void loadUSAskBidMarketBigDepth(IBContract contract, String market, Event event) {
        // The model takes its arguments in a different order (event, market, symbol), and only the
        // contract's symbol is sent, not the whole contract.
        QuoteModel.loadUSAskBidMarketBigDepth(event, market, contract.getSymbol());
    }

    @Override
    public void loadAUAksBidMarketData(IBContract contract, Event event) {
        // Only the symbol is passed; loadAUAskBidMarketData below reaches the same model method
        // when the caller already has a bare symbol.
        QuoteModel.loadAUAksBidMarketData(event, contract.getSymbol());
    }

    @Override
    public void loadSIAskBidMarketData(IBContract contract, Event successEventSource) {
        // The result is tagged with Event.STOCK_DETAIL_SI_LV2_ASK_BID_MARKET; the
        // successEventSource argument is not forwarded, and only the symbol is sent.
        QuoteModel.loadSIAskBidMarketData(Event.STOCK_DETAIL_SI_LV2_ASK_BID_MARKET, contract.getSymbol());
    }

    @Override
    public void loadWIDetailData(IBContract contract, Event event) {
        WIModel.loadWIDetailData(contract, event);
    }

    @Override
    public void loadOptionDetailData(IBContract contract, Event event) {
        OptionModel.loadOptionDetailData(contract, event);
    }

    @Override
    public void loadDetailAndChart(IBContract contract, ChartPeriod chartPeriod, boolean isOldData, boolean enableOutsideRTH) {
        // Only the contract, period and isOldData flag are forwarded to OptionModel.
        OptionModel.loadDetailAndChart(contract, chartPeriod, isOldData);
    }

    @Override
    public void loadFuturePositionChartData(IBContract contract, Event event) {
        FutureQuoteModel.loadFuturePositionChartData(contract, event);
    }

    @Override
    public boolean isQuoteLoopLoad(Contract contract) {
        return QuoteModel.isQuoteLoopLoad(contract);
    }

    @Override
    public void requestStockCompanyProfile(IBContract contract) {
        FundamentalModel.loadStockCompanyProfile(contract);
    }

    @Override
    public CompletableFuture<DirectorExecutive> requestDirectorExecutiveTab(String symbol, String region) {
        // Region is passed as a string here, unlike most methods, which take a Region value.
        return FundamentalApi.Companion.requestDirectorExecutiveTab(symbol, region);
    }

    @Override
    public CompletableFuture<CalcOptionComboStrategyResult> calcOptionComboStrategy(List<? extends List<Long>> input, Region region, CalcOptionComboStrategyParam param) {
        // Each inner list of longs is one input row for the combo calculation, and the result
        // arrives asynchronously.
        return OptionCalcHelper.Companion.calcOptionComboStrategy(input, region, param);
    }

    @Override
    public CompletableFuture<OptionResult> calcOptionComboStrategy(Contract contract, StockMarket market) {
        // This overload computes the option result from a contract and its market data, through
        // MlegCalcUtils instead of OptionCalcHelper.
        return MlegCalcUtils.Companion.calcOptionComboStrategy(contract, market);
    }

    @Override
    public void loadAUAskBidMarketData(Event event, String symbol) {
        // Same QuoteModel target as loadAUAksBidMarketData, for callers that already hold the
        // event and a bare symbol.
        QuoteModel.loadAUAksBidMarketData(event, symbol);
    }

    @Override
    public OptionResult calcOptionIndex(boolean isPut, List<? extends List<Long>> input, long etime, double targetPrice, double volatility, double extrinsicBase, double investRate, double dividendRate, OptRight optRight, Region libOptType, double paramC3) {
        // All eleven arguments are forwarded in the same order, and the calculation runs
        // synchronously on the calling thread; libOptType is a Region value.
        return OptionCalcUtils.calcOptionIndex(isPut, input, etime, targetPrice, volatility, extrinsicBase, investRate, dividendRate, optRight, libOptType, paramC3);
    }

    @Override
    public double calcTargetPrice(double price, double strike) {
        // A synchronous pass-through of price and strike to OptionCalcUtils.
        return OptionCalcUtils.calcTargetPrice(price, strike);
    }

    @Override
    public void loadBondStockDetailData(Contract contract, Runnable runnable) {
        // The Runnable is handed to QuoteModel, so when it runs is decided there.
        QuoteModel.loadBondStockDetailData(contract, runnable);
    }

    @Override
    public void loadStockFundamentalDetail(IBContract contract) {
        // Called on the QuoteModelKt singleton instance rather than as a static function.
        QuoteModelKt.INSTANCE.loadStockFundamentalDetail(contract);
    }

    @Override
    public CompletableFuture<Response<SimpleResponse>> getQuoteProbeFuture() {
        // The future completes with the raw Retrofit response, so the caller must check its status
        // and body.
        return UniversalQuoteModel.Companion.quoteProbe();
    }

    /**
     * The refresh argument is replaced with true and groupType with ALL, so the network load is
     * the same for any values of those two parameters.
     */
    @Override
    public CompletableFuture<StockBriefResponse> loadWatchlistFromNetwork(boolean refresh, boolean includeOutsideRth, boolean includeAdjust, boolean includeOption, PortfolioGroupType groupType) {
        // Always loads the whole watchlist, whatever the requested group
        return PortfolioModel.loadWatchlistFromNetwork(true, includeOutsideRth, includeAdjust, includeOption, PortfolioGroupType.ALL);
    }

    @Override
    public CompletableFuture<ResponseData<List<CryptoInfo>>> loadAllCrypto() {
        // Returns the crypto list wrapped in ResponseData without unwrapping it.
        return CryptoModelRetrofit.Companion.getAllCrypto();
    }

    @Override
    public boolean isPriceAlertEnabled() {
        // The && short-circuits, so the system notification check runs only when the app-level
        // price alert preference is on; either being off gives false.
        return QuotePrefs.isAppPriceAlertEnable() &&
                NotificationUtil.isNotificationEnabled(KernelService.getAndroidService().getContext());
    }

    @Override
    public void setOptionChainShowType(int type) {
        // The stored value is what getOptionChainShowType returns later, since both go to
        // QuotePrefs.
        QuotePrefs.setOptionChainShowType(type);
    }

    @Override
    public int getOptionChainShowType() {
        return QuotePrefs.getOptionChainShowType();
    }

    @Override
    public CompletableFuture<Response<JsonObject>> getStockBriefAll(List<String> symbols, boolean enableOutsideRth, boolean enableAdjust, boolean needOptionCompany) {
        // Each plain symbol is wrapped in a QuoteSymbol, keeping the input order; an empty list
        // gives an empty QuoteItems, and the loop dereferences symbols, so a null list fails here.
        List<QuoteSymbol> symbolList = new ArrayList<>();
        for (String symbol : symbols) {
            QuoteSymbol quoteSymbol = new QuoteSymbol(symbol);
            symbolList.add(quoteSymbol);
        }
        // The raw JSON response is returned as is.
        return UniversalQuoteModel.Companion.getStockBriefAll(new QuoteItems<>(symbolList), enableOutsideRth, enableAdjust, needOptionCompany);
    }

    @Override
    public CompletableFuture<StockBriefResponse> getStockBriefData(boolean supportOption, boolean enableAhMarket, boolean supportOvernight, boolean isRealName, boolean isHkStockConnect, StockBriefResponse.Request request) {
        // Forwards the caller's five flags and request, and always appends three further true
        // arguments.
        return UniversalQuoteModel.Companion.getStockBriefData(supportOption, enableAhMarket, supportOvernight, isRealName, isHkStockConnect, request, true, true, true);
    }
}
