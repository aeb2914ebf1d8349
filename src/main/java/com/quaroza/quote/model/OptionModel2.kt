/*
 * Declares the option server's Retrofit endpoints and, in the companion, both the delegate that
 * carries out those calls and one shared trade-tick loader. Every call except scenario analysis
 * returns a CompletableFuture; scenario analysis is a suspend function that returns its parsed
 * reply directly. The loader's load picks the market path from the contract and calls
 * getTradeTick. When that future finishes, it turns the outcome into an intent broadcast as
 * Event.STOCK_DETAIL_TRADE_TICK, so nothing is handed back to the caller. The US and HK variants
 * of the chain, ask/bid and thumbnail calls differ only in the path prefix and in which query
 * flags they send.
 */
package com.quaroza.quote.model

import base.stock.consts.Event
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import com.google.gson.JsonObject
import com.quaroza.common.TradeDetailReq
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.ComplexOptionChartRequest
import com.quaroza.kernel.data.ComplexOptionRequest
import com.quaroza.kernel.data.quote.MarketTrendResponse
import com.quaroza.kernel.data.quote.OptionChainOriginalAskBid
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.OptionScenarioAnalysisData
import com.quaroza.kernel.network.Responses
import com.quaroza.kernel.retrofit.ResponseData
import com.quaroza.kernel.retrofit.ResponseItems
import com.quaroza.kernel.retrofit.RetrofitService
import com.quaroza.quote.data.OptionAnalysis
import com.quaroza.quote.data.OptionAskBidRequestBody
import com.quaroza.quote.data.OptionChainRequestBody
import com.quaroza.quote.data.StrategyByOptionsRequest
import com.quaroza.quote.data.StrategyByOptionsResponse
import com.quaroza.quote.data.ThumbChartRequestOption
import com.quaroza.quote.data.ThumbChartResponse
import java8.util.concurrent.CompletableFuture
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Option server endpoints (Api.BASE_OPTION_URL): chains, ask/bid by expiry, combinations,
 * strategies, analysis and thumbnails. Java callers use OptionModel2.Companion.
 */
interface OptionModel2 {

    /**
     * price and strikeSize are nullable, and when they are null Retrofit leaves them out of the
     * URL. The Boolean flags and version are non-null, so they are always sent, e.g.
     * withDetail=false.
     */
    @GET("/option/composite_chain/{symbol}")
    fun getOptionChain(@Path("symbol") symbol: String,
                       @Query("withDetail") withDetail: Boolean,
                       @Query("price") price: Double?,
                       @Query("strikeSize") strikeSize: Int?,
                       @Query("isPartial") isPartial: Boolean,
                       @Query("withMarket") withMarket: Boolean,
                       @Query("version") version: String): CompletableFuture<Response<JsonObject>>

    /**
     * HK counterpart of getOptionChain under /hkoption; it sends no withMarket and no version
     * parameter.
     */
    @GET("/hkoption/composite_chain/{symbol}")
    fun getHKOptionChain(@Path("symbol") symbol: String,
                         @Query("withDetail") withDetail: Boolean,
                         @Query("price") price: Double?,
                         @Query("strikeSize") strikeSize: Int?,
                         @Query("isPartial") isPartial: Boolean): CompletableFuture<Response<JsonObject>>

    /**
     * Ask/bid rows of one expiry. expiry is a non-null Long, so it is always in the query, next to
     * the same nullable price and strikeSize as the chain call.
     */
    @GET("/option/ab/{symbol}")
    fun getOptionAb(@Path("symbol") symbol: String,
                    @Query("expiry") expiry: Long,
                    @Query("withDetail") withDetail: Boolean,
                    @Query("price") price: Double?,
                    @Query("strikeSize") strikeSize: Int?,
                    @Query("isPartial") isPartial: Boolean,
                    @Query("withMarket") withMarket: Boolean): CompletableFuture<Response<JsonObject>>

    /**
     * HK counterpart of getOptionAb under /hkoption, without the withMarket flag.
     */
    @GET("/hkoption/ab/{symbol}")
    fun getHKOptionAb(@Path("symbol") symbol: String,
                      @Query("expiry") expiry: Long,
                      @Query("withDetail") withDetail: Boolean,
                      @Query("price") price: Double?,
                      @Query("strikeSize") strikeSize: Int?,
                      @Query("isPartial") isPartial: Boolean): CompletableFuture<Response<JsonObject>>

    /**
     * strategy, width and periodTag are omitted when null. price and stockPrice are primitive
     * Doubles, so both are always sent and callers must supply them.
     */
    @GET("/option/complex_chain/{symbol}")
    fun getOptionComplexChain(@Path("symbol") symbol: String,
                              @Query("strategy") strategy: String?,
                              @Query("width") width: Int?,
                              @Query("periodTag") periodTag: String?,
                              @Query("price") price: Double,
                              @Query("stockPrice") stockPrice: Double,
                              @Query("isPartial") isPartial: Boolean,
                              @Query("version") version: String): CompletableFuture<Response<JsonObject>>

    /**
     * The symbol goes into the path and the rest of the request into the POST body built from
     * OptionChainRequestBody.
     */
    @POST("/option/complex_ab/{symbol}")
    fun getOptionComplexAb(@Path("symbol") symbol: String, @Body body: OptionChainRequestBody): CompletableFuture<Response<JsonObject>>

    /**
     * Unlike the raw JsonObject calls, the reply is parsed into OptionDetail items inside
     * ResponseData, so the caller receives typed objects.
     */
    @POST("/option/complex_quote")
    fun getOptionComplexQuote(@Body body: ComplexOptionRequest): CompletableFuture<ResponseData<ResponseItems<OptionDetail>>>

    @POST("/option/complex_ask_bid")
    fun getOptionComplexAskBid(@Body body: OptionAskBidRequestBody): CompletableFuture<ResponseData<OptionChainOriginalAskBid>>

    /**
     * getOptionChartDataMLeg and loadOptionRealTimeMLeg post the same ComplexOptionChartRequest
     * type and differ only in the endpoint, complex_kline or complex_time_trend.
     */
    @POST("/option/complex_kline")
    fun getOptionChartDataMLeg(@Body body: ComplexOptionChartRequest): CompletableFuture<Response<JsonObject>>

    @POST("/option/complex_time_trend")
    fun loadOptionRealTimeMLeg(@Body body: ComplexOptionChartRequest): CompletableFuture<Response<JsonObject>>

    /**
     * The reply is parsed straight into StrategyByOptionsResponse without a Response wrapper, so
     * the caller gets the body but not the HTTP status.
     */
    @POST("/option/strategy")
    fun getStrategyByOptions(@Body body: StrategyByOptionsRequest): CompletableFuture<StrategyByOptionsResponse>

    /**
     * As a suspend function it returns the parsed ResponseData itself. strike and right are
     * omitted from the query when null, while symbol and expiry are always sent.
     */
    @GET("/option/scenario_analysis")
    suspend fun getOptionScenarioAnalysis(@Query("symbol") symbol: String,
                                          @Query("expiry") expiry: Long,
                                          @Query("strike") strike: String?,
                                          @Query("right") right: String?): ResponseData<OptionScenarioAnalysisData>

    /**
     * market is "option" or "hkoption"; contractSymbol narrows the IV skewness to one contract
     * and expiry; the flags leave out the parts a page does not show.
     */
    @GET("/{market}/option_analysis/{symbol}")
    fun loadOptionAnalysis(@Path("market") market: String,
                           @Path("symbol") symbol: String?,
                           @Query("contractSymbol") contractSymbol: String?,
                           @Query("noSkewness") noSkewness: Boolean,
                           @Query("noSentiment") noSentiment: Boolean,
                           @Query("noVolume") noVolume: Boolean,
                           @Query("noBulkOrder") noBulkOrder: Boolean,
                           @Query("noVolUnusual") noVolUnusual: Boolean,
                           @Query("size") size: Int,
                           @Query("expiry") expiry: Long = 0L): CompletableFuture<OptionAnalysis>

    /**
     * Takes no parameters; the reply is parsed into MarketTrendResponse without a Response
     * wrapper.
     */
    @GET("/option/market_trend")
    fun getMarketTrend(): CompletableFuture<MarketTrendResponse>

    /**
     * getThumbChartsOptionUs and getThumbChartsOptionHk post the same ThumbChartRequestOption and
     * differ only in the /option or /hkoption prefix.
     */
    @POST("/option/thumbnail")
    fun getThumbChartsOptionUs(@Body body: ThumbChartRequestOption): CompletableFuture<ThumbChartResponse>

    @POST("/hkoption/thumbnail")
    fun getThumbChartsOptionHk(@Body body: ThumbChartRequestOption): CompletableFuture<ThumbChartResponse>

    /**
     * The companion's trade-tick loader uses this call. market fills the first path segment, a
     * null strike or right is dropped from the query, and expiry, beginIndex and endIndex are
     * always sent.
     */
    @GET("/{market}/trade_tick/{symbol}")
    fun getTradeTick(@Path("market") market: String,
                     @Path("symbol") symbol: String,
                     @Query("expiry") expiry: Long,
                     @Query("strike") strike: String?,
                     @Query("right") right: String?,
                     @Query("beginIndex") beginIndex: Int,
                     @Query("endIndex") endIndex: Int): CompletableFuture<Response<JsonObject>>

    /**
     * Each OptionModel2 method called on the companion forwards to the object RetrofitService
     * returns. The base URL is handed to it as a lambda rather than as a value.
     */
    companion object : OptionModel2 by RetrofitService({ Api.BASE_OPTION_URL }) {

        // One anonymous TradeDetailReq is shared by every caller of getTradeReq. It keeps no
        // fields, so separate loads share no request state.
        private val tradeReq = object : TradeDetailReq {
            // Returns nothing; the caller learns the outcome only from the broadcast sent when the
            // request finishes.
            override fun load(contract: IBContract, beginIndex: Int, endIndex: Int) {
                // An HK contract (contract.isHk) goes to /hkoption/trade_tick/{symbol} and any
                // other contract to /option/trade_tick/{symbol}. right is turned into a string
                // only when it is non-null, otherwise it stays null and is omitted. whenComplete
                // runs on success and on failure alike, receiving either the Response r or the
                // throwable e.
                getTradeTick(if (contract.isHk) "hkoption" else "option", contract.symbol, contract.expiryLong, contract.strike,
                        contract.right?.toString(), beginIndex, endIndex).whenComplete { r, e ->
                    val response = Responses.parse(e == null, e, r?.body()?.toString())
                    // Responses.parse gets success as e == null, which tells only whether the
                    // future completed normally; the HTTP status is not checked here. A missing
                    // body reaches parse as null. Its success and msg are what makeIntent puts
                    // into the broadcast.
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_TRADE_TICK, response.success, response.msg))
                }
            }
        }

        /**
         * Loads the trade ticks of an option; the reply is broadcast as STOCK_DETAIL_TRADE_TICK.
         */
        @JvmStatic
        fun getTradeReq(): TradeDetailReq = tradeReq
    }
}
