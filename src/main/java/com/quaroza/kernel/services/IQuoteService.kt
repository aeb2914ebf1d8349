/*
 * Declares the market-data service. It offers synchronous detail lookups keyed by string,
 * watchlist and portfolio-group queries, and batch quote snapshots delivered through
 * CompletableFuture. Each sub* method for a real-time stream has an unsub* twin with the same
 * parameters, so whatever was passed to subscribe must be passed again to unsubscribe. Many load*
 * methods return Unit and take an Event, so their results never come back as return values.
 * Several option calculations are synchronous and take long runs of positional Doubles.
 */
package com.quaroza.kernel.services

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import base.stock.consts.Event
import base.stock.data.ChartPeriod
import base.stock.data.CryptoInfo
import base.stock.data.Region
import base.stock.data.Right
import base.stock.data.contract.Contract
import base.stock.data.contract.FutureContract
import base.stock.data.contract.FutureQuote
import base.stock.data.contract.OptRight
import base.stock.tools.network.HttpConnect
import com.google.gson.JsonObject
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.PnlRatio
import com.quaroza.kernel.data.QuoteMarket
import com.quaroza.kernel.data.SimpleResponse
import com.quaroza.kernel.data.quote.LatestReportResponse
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.OptionResult
import com.quaroza.kernel.data.quote.PortfolioGroup
import com.quaroza.kernel.data.quote.PortfolioGroupType
import com.quaroza.kernel.data.quote.StockBriefResponse
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.kernel.data.quote.fundamental.DirectorExecutive
import com.quaroza.kernel.retrofit.ResponseData
import com.elmerio.optionCalculation.CalcOptionComboStrategyParam
import com.elmerio.optionCalculation.CalcOptionComboStrategyResult
import java8.util.concurrent.CompletableFuture
import retrofit2.Response

interface IQuoteService {
    fun init()
    fun enableAddPortfolioTips(enable: Boolean)
    /**
     * Both the key and the result are nullable, so callers must handle a missing detail. The
     * getters that follow have the same shape, except that getWIDetail takes a symbol rather than
     * a key.
     */
    fun getStockDetail(key: String?): StockDetail?
    fun getStockDetailByMarket(key: String?, market: QuoteMarket?): StockDetail?
    fun getOptionDetail(key: String?): OptionDetail?
    fun getWIDetail(symbol: String?): WIDetail?
    fun getUnitShareDetail(key: String?): StockDetail?
    fun getGreyDetail(key: String?): StockDetail?
    fun getFutureQuotes(): MutableMap<String, FutureQuote>?
    fun getFutureContracts(): MutableMap<String, FutureContract>
    /**
     * The symbol list may be null.
     */
    fun addPortfolioWithSymbol(symbols: List<String>?)
    /**
     * Takes a delayed flag along with the contract. Use isInPortfolio to read the current
     * membership of a key.
     */
    fun togglePortfolio(contract: IBContract?, delayed: Boolean)
    /**
     * Returns a non-null group type. It can be passed to getWatchlistByGroup,
     * getWatchListKeysByGroup and loadWatchlistFromNetwork.
     */
    fun getCurrentGroup(): PortfolioGroupType
    fun isInPortfolio(key: String?): Boolean

    /**
     * An Int setting that getOptionChainShowType reads back.
     */
    fun setOptionChainShowType(type: Int)
    /**
     * Reads the chart period from an Intent. The result is non-null.
     */
    fun getPeriodInfo(intent: Intent): ChartPeriod
    /**
     * The period may be null; the Intent and contract may not.
     */
    fun isChartDataMatch(intent: Intent, contract: IBContract, chartPeriod: ChartPeriod?): Boolean

    /**
     * Accepts a null group but always returns a non-null list.
     */
    fun getWatchlistByGroup(currentGroup: PortfolioGroupType?): List<StockMarket>

    fun getAllSortedWatchList(): List<StockMarket>

    fun getAllUnsortedWatchList(): List<StockMarket>
    /**
     * This overload takes a plain symbol list. The next overload takes a request body and defaults
     * lite, hkDelay, usDelay and refreshOptFut to false and withIndices to true. So calling it
     * with only body means a full, non-delayed request that includes indices. By contrast,
     * loadStockBriefData defaults withIndices to false and withOptFut to true.
     */
    fun getStockBriefData(withIndices: Boolean, refreshOptFut: Boolean, symbols: List<String>): CompletableFuture<StockBriefResponse>

    /**
     * 返回行情快照
     */
    fun getStockBriefData(
        lite: Boolean = false,
        hkDelay: Boolean = false,
        usDelay: Boolean = false,
        refreshOptFut: Boolean = false,
        withIndices: Boolean = true,
        body: StockBriefResponse.Request
    ): CompletableFuture<StockBriefResponse>

    /**
     * load all the crypto
     **/
    fun loadAllCrypto(): CompletableFuture<ResponseData<List<CryptoInfo?>?>?>?
    fun getStockBriefAll(
        symbols: List<String?>?,
        lite: Boolean,
        withIndices: Boolean,
        refreshOptFut: Boolean
    ): CompletableFuture<Response<JsonObject?>?>?

    fun loadStockBriefData(
        symbols: Collection<String>,
        withOptFut: Boolean = true,
        withIndices: Boolean = false
    ): CompletableFuture<List<StockMarket>>

    /**
     * attachQuotes below has exactly the same signature. Keep the argument order: orders first,
     * holdings second. Both collections, and their elements, may be null.
     */
    fun attachContracts(
        orders: Collection<Contract?>?, holdings: Collection<Contract?>?, load: Boolean
    ): List<String?>

    fun attachQuotes(
        orders: Collection<Contract?>?, holdings: Collection<Contract?>?, load: Boolean
    ): List<String?>

    /**
     * Future-contract attach comes in two overloads, one for a collection and one for a single
     * contract. The quote variants below follow the same pattern, but with the parameters in a
     * different order.
     */
    fun attachFutureContract(holdings: Collection<Contract?>?, load: Boolean): List<String?>
    fun attachFutureContract(contract: Contract?, load: Boolean): List<String?>
    fun attachFutureQuote(contract: Contract?, load: Boolean): List<String?>
    fun attachFutureQuote(contracts: Collection<Contract?>?, load: Boolean): List<String?>
    fun isQuoteLoopLoad(contract: Contract?): Boolean
    /**
     * Delivers its result through a nullable HttpConnect.Callback, not a future.
     */
    fun loadQuoteBriefByKeys(keys: List<String?>?, callback: HttpConnect.Callback?)
    /**
     * The returned future yields a HashMap from string to StockMarket.
     */
    fun loadQuickSwitchListByKeys(keys: List<String>): CompletableFuture<HashMap<String, StockMarket>>

    fun onPositionUpdate()
    /**
     * Returns a nullable zone id string, so callers must handle null.
     */
    fun getZoneId(contract: IBContract?): String?

    /**
     * 判断是否在交易时间段内
     * @return true: 在交易
     * false：休盘
     */
    fun isInTradingTime(contract: IBContract?): Boolean
    fun isPriceAlertEnabled(): Boolean
    /**
     * isOptionExpired and isWIExpired take a symbol, not a key.
     */
    fun isOptionExpired(symbol: String?): Boolean
    fun isWIExpired(symbol: String?): Boolean

    /**
     * The load* methods here all take a nullable IBContract and return Unit.
     */
    fun loadTradingTime(ibContract: IBContract?)

    fun loadNextMarketStatus(ibContract: IBContract?)

    fun loadMainRelativeContract(contract: IBContract?)

    fun loadFutureMargin(ibContract: IBContract?)

    /**
     * Unlike the nearby loaders, the Event here is non-null.
     */
    fun loadRelativeStockDetail(contract: IBContract?, event: Event)

    /**
     * turn on real-time quotes
     */
    fun subQuoteSimple(keys: Collection<String?>?)

    /**
     * deactivate real-time quotes
     */
    fun unsubQuoteSimple(keys: Collection<String?>?)

    /**
     * turn on index real-time quotes
     */
    fun subQuoteIndex(markets: Collection<String?>?)

    /**
     * unsubscribe index real-time quotes
     */
    fun unSubQuoteIndex(markets: Collection<String?>?)

    /**
     * market subscription
     */
    fun subMarket(region: Region?)

    /**
     * unsubscribe market
     */
    fun unsubMarket(region: Region?)

    /**
     * subscribe grey market real-time quotes
     */
    fun subQuoteGreyMarket(key: String?)

    /**
     * unsubscribe grey market real-time quotes
     */
    fun unsubQuoteGreyMarket(key: String?)

    /**
     * The overnightSupported flag is a nullable Boolean, so it has three states: true, false and
     * null. Unsubscribe with the matching overload and the same flag.
     */
    fun subUsLv2Tape(key: String?)
    fun subUsLv2Tape(key: String?, overnightSupported: Boolean?)

    fun unsubUsLv2Tape(key: String?)
    fun unsubUsLv2Tape(key: String?, overnightSupported: Boolean?)
    fun subNZDepthQuote(key: String?)
    fun unsubNZDepthQuote(key: String?)
    /**
     * Takes a collection of keys like subQuoteSimple, instead of the single key most subscriptions
     * here take.
     */
    fun subCCQuoteSimple(keys: Collection<String?>?)
    fun unsubCCQuoteSimple(keys: Collection<String?>?)
    fun subHKBroker(symbol: String?)
    fun unsubHKBroker(symbol: String?)
    fun subHKDepthQuote(key: String?)
    fun unsubHKDepthQuote(key: String?)
    fun subOTCDepth(symbol: String?)
    fun unsubOTCDepth(symbol: String?)
    fun subFutureLv2Tape(key: String?)
    fun unsubFutureLv2Tape(key: String?)
    fun subAUDepthQuote(key: String?)
    fun unsubAUDepthQuote(key: String?)
    fun subCCTapeLv2(symbol: String?)
    fun unsubCCTapeLv2(symbol: String?)
    fun subCCDetail(key: String?)
    fun unsubCCDetail(key: String?)
    /**
     * Option tape subscriptions also take a region. Unsubscribe must pass the same symbol and
     * region.
     */
    fun subOptionLv2Tape(symbol: String?, region: Region?)
    fun unsubOptionLv2Tape(symbol: String?, region: Region?)
    fun subStockDetail(key: String?)
    fun unsubStockDetail(key: String?)
    fun hasCustomGroup(): Boolean
    /**
     * The group id is nullable, so callers must handle a null id.
     */
    fun getCustomGroupId(): String?
    fun getCurrentCustomGroup(): PortfolioGroup?
    fun loadCustomPortfolioGroups()
    /**
     * Both the context and the contract may be null.
     */
    fun saveRecentSearches(context: Context?, contract: IBContract?)
    fun clearRecentSearches(context: Context?)

    /**
     * 加载和更新逐笔成交数据
     */
    fun loadTradeTickDetail(
        contract: IBContract?,
        event: Event?,
        startIndex: Int,
        endIndex: Int
    )

    /**
     * 订阅逐笔成交数据
     */
    fun subTick(key: String?, future: Boolean?)

    /**
     * 取消订阅逐笔成交数据
     */
    fun unsubTick(key: String?, future: Boolean?)

    fun loadStockDetailData(contract: IBContract?, event: Event?)

    fun loadFuturePositionChartData(contract: IBContract?, stockChartDataNew: Event?)

    /**
     * Completion is signalled through a Runnable rather than an Event. It also takes a plain
     * Contract instead of an IBContract.
     */
    fun loadBondStockDetailData(contract: Contract?, action: Runnable?)

    fun loadWIDetailData(contract: IBContract?, wiDetailData: Event?)

    fun loadUnitShareDetail(contract: IBContract?, event: Event?)

    fun loadGreyDetail(contract: IBContract?, event: Event?)

    fun loadOptionDetailData(
        contract: IBContract?,
        optionDetailFundamentalData: Event?
    )

    fun loadOptionsQuote(holdings: List<IBContract?>?, event: Event?)
    /**
     * Runs synchronously and returns a non-null OptionResult. Seven of its arguments are Doubles
     * given by position, so swapping, for example, latestPrice and targetPrice still compiles. The
     * open and close times are a nested list of nullable Longs.
     */
    fun calcOptionIndex(
        index: Boolean,
        openAndCloseTimeList: List<List<Long?>?>?,
        expiryLong: Long,
        ratesBonds: Double,
        latestPrice: Double,
        targetPrice: Double,
        stockImpliedVolatility: Double,
        strikePrice: Double,
        right: OptRight?,
        region: Region?,
        optionLatestPrice: Double
    ): OptionResult

    /**
     * Both arguments are Doubles. The order is ask first, then bid.
     */
    fun calcTargetPrice(askPrice: Double, bidPrice: Double): Double
    /**
     * The future's result is nullable. The overload below takes a parameter object and its future
     * holds a non-null result.
     */
    fun calcOptionComboStrategy(
        contract: Contract?,
        stockMarket: StockMarket?
    ): CompletableFuture<OptionResult?>

    fun calcOptionComboStrategy(
        openAndCloseTimeList: List<List<Long?>?>?,
        region: Region?,
        param: CalcOptionComboStrategyParam?
    ): CompletableFuture<CalcOptionComboStrategyResult>
    /**
     * Reads back the value set by setOptionChainShowType.
     */
    fun getOptionChainShowType(): Int


    fun loadNewChartDataAsPnl(
        stockChartDataNewAsPnl: Event?,
        diffContract: IBContract?,
        pnlRatios: List<PnlRatio?>?
    )

    /**
     * 加载历史数据
     */
    fun loadHistoryChartData(
        contract: IBContract?,
        chartPeriod: ChartPeriod?,
        right: Right?,
        startTime: Long
    )

    /**
     * The overload below adds an isGreyMarket flag and is otherwise the same.
     */
    fun loadNewChartData(
        contract: IBContract?,
        period: ChartPeriod?,
        right: Right?,
        all: Boolean,
        manualRefresh: Boolean
    )

    fun loadNewChartData(
        contract: IBContract?,
        period: ChartPeriod?,
        right: Right?,
        all: Boolean,
        manualRefresh: Boolean,
        isGreyMarket: Boolean
    )

    /**
     * Takes a begin time as a Long and a count as an Int, with the Event passed last.
     */
    fun loadPeriodDayKChartData(
        contract: IBContract?,
        beginTime: Long,
        count: Int,
        event: Event?
    )

    /**
     * Unlike most loaders here, the contract must be non-null.
     */
    fun loadDetailAndChart(
        contract: IBContract,
        chartPeriod: ChartPeriod?,
        loadAll: Boolean,
        chartData: Boolean
    )

    /**
     * The list and the Lifecycle are non-null. onComplete is a plain Kotlin lambda with no
     * arguments.
     */
    fun loadThumbChartData(list: List<StockMarket>, lifecycle: Lifecycle, onComplete: () -> Unit)
    /**
     * Both the list and its entries may be null.
     */
    fun getAllWatchListKeys(): List<String?>?
    fun getPortfolioNum(): Int
    fun getPortfolioKeysByRegion(region: Region?): List<String>
    fun isMarketHKLegalEnable(): Boolean
    fun isMarketSortEnable(): Boolean
    /**
     * The future may be null, and so may the response it holds.
     */
    fun getQuoteProbeFuture(): CompletableFuture<Response<SimpleResponse?>?>?


    fun loadAStockMarketFive(contract: IBContract?, event: Event)

    /**
     * Four Boolean flags come in a row, by position, so their order matters. The future and its
     * response are both nullable.
     */
    fun loadWatchlistFromNetwork(
        loadAll: Boolean,
        isLoadOptions: Boolean,
        isLoadFutures: Boolean,
        isLoadDigiccy: Boolean,
        loadGroup: PortfolioGroupType?
    ): CompletableFuture<StockBriefResponse?>?

    fun isPortfolioEmpty(): Boolean
    fun isSelectGroupCustom(): Boolean
    /**
     * Like getWatchlistByGroup, but returns keys, and the list and its entries are nullable.
     */
    fun getWatchListKeysByGroup(currentGroup: PortfolioGroupType?): List<String?>?

    fun loadFinanceEstimateLatest(contract: IBContract?): CompletableFuture<LatestReportResponse?>
    fun loadUSStockAddiOptionDetail(
        contract: IBContract?,
        limitPrice: Double,
        addiOptionOrderMoneyness: String?,
        addiOptionOrderRight: OptRight?,
        fullRaw: String?,
        tradeAddiOptionDetail: Event?
    )
    fun loadHKStockMarketTen(contract: IBContract?, event: Event?)
    /**
     * Takes the Event first and the contract second. That is the reverse of most loaders here, as
     * are loadAskBidDepthData, loadAUAskBidMarketData and loadOptionQuoteLv2Data.
     */
    fun requestOutsideRthData(event: Event?, contract: IBContract?, isOvernight: Boolean)
    /**
     * The response body is typed as Any?, so callers must cast it themselves.
     */
    fun getOwnerShareHolderNav(id: String?, type: String?, pointPeriod: String?): CompletableFuture<Response<Any?>?>?
    fun subOptionChain(
        symbol: String?,
        currentDate: String?
    )
    /**
     * Pass the same symbol and date that were given to subOptionChain.
     */
    fun unsubOptionChain(
        symbol: String?,
        currentDate: String?
    )
    /**
     * Takes the same start and end indices as loadTradeTickDetail, but no Event.
     */
    fun getOptionTradeTick(contract: IBContract?, startIndex: Int, endIndex: Int)
    fun requestStockCompanyProfile(contract: IBContract?)
    fun requestDirectorExecutiveTab(symbol: String?, market: String?): CompletableFuture<DirectorExecutive?>
    fun hasOption(symbol: String?, event: Event?)
    fun loadStockFundamentalDetail(contract: IBContract?)
    fun loadAskBidData(contract: IBContract?)
    fun loadAskBidDepthData(event: Event?, contract: IBContract?)
    /**
     * A separate member from loadAUAskBidMarketData below. That one takes an event and a symbol
     * string instead of a contract.
     */
    fun loadAUAksBidMarketData(contract: IBContract?, event: Event?)
    fun loadOptionComplexAskBid(contract: IBContract?, event: Event?)
    fun loadAUAskBidMarketData(event: Event?, symbol: String?)
    fun loadSIAskBidMarketData(contract: IBContract?, event: Event?)
    fun loadOptionQuoteLv2Data(event: Event?, contract: IBContract?)
    /**
     * The type string is passed between the contract and the event.
     */
    fun loadUSAskBidMarketBigDepth(contract: IBContract?, type: String?, event: Event?)
    fun loadGreyTradingAskBid(contract: IBContract?, event: Event?)
    fun loadExchanged(exchangeId: String?)
}
