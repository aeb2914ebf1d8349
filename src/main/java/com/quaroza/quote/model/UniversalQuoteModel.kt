/*
 * Describes the quote server's HTTP API as a Retrofit interface, together with the small request
 * and response types it uses. Request bodies are built from QuoteSymbol, QuoteItems and
 * QuoteSymbols. Replies come back typed, wrapped in ItemResponse, or as a raw JsonObject inside
 * Response for the caller to parse. Non-suspend calls return a CompletableFuture, while suspend
 * calls return the parsed value itself. The companion forwards all methods to the object made by
 * UniversalQuoteModelCompanionSpecial, except the three-argument getNetInflow, which it reroutes
 * to getNetInflowOfPeriod. The companion also holds the symbol list that loadStockDetails sends by
 * default.
 */
package com.quaroza.quote.model

import base.stock.data.Region
import com.google.gson.JsonObject
import com.quaroza.kernel.data.MainBusinessDetail
import com.quaroza.kernel.data.MainBusinessSummary
import com.quaroza.kernel.data.SimpleResponse
import com.quaroza.kernel.data.quote.AUAskBidDepth
import com.quaroza.kernel.data.quote.BondData
import com.quaroza.kernel.data.quote.BondRankData
import com.quaroza.kernel.data.quote.CommonRankListData
import com.quaroza.kernel.data.quote.FCNDataResponse
import com.quaroza.kernel.data.quote.FilterIndex
import com.quaroza.kernel.data.quote.ForexItem
import com.quaroza.kernel.data.quote.Indices
import com.quaroza.kernel.data.quote.IndustryAndConceptResponse
import com.quaroza.kernel.data.quote.GlobalData
import com.quaroza.kernel.data.quote.InvestFilter
import com.quaroza.kernel.data.quote.InvestRequestBody
import com.quaroza.kernel.data.quote.MarketAUTradeTickResponse
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.data.quote.MarketUSIndex
import com.quaroza.kernel.data.quote.RecommendationResponse
import com.quaroza.kernel.data.quote.RelatedContract
import com.quaroza.kernel.data.quote.StockBriefResponse
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.fundamental.CompanyAction
import com.quaroza.kernel.data.quote.fundamental.CompanyProfile
import com.quaroza.kernel.data.quote.fundamental.MaterialTabData
import com.quaroza.kernel.data.quote.fundamental.ShareHolderCount
import com.quaroza.kernel.data.quote.fundamental.ShortSelling
import com.quaroza.kernel.data.quote.fundamental.ShortVolume
import com.quaroza.kernel.data.structurednotes.FCNDetail
import com.quaroza.kernel.retrofit.ResponseData
import com.quaroza.kernel.retrofit.ResponseItems
import com.quaroza.kernel.retrofit.ResponseUtils
import com.quaroza.quote.data.BoardFlowConnect
import com.quaroza.quote.data.BondZoneData
import com.quaroza.quote.data.BulkOrderData
import com.quaroza.quote.data.BulkOrderRequestBody
import com.quaroza.quote.data.DailyMarketConnect
import com.quaroza.quote.data.DayHourMin
import com.quaroza.quote.data.ETFMall
import com.quaroza.quote.data.FCNHotResponse
import com.quaroza.quote.data.FutureRelateQuote
import com.quaroza.quote.data.HeatMapDetail
import com.quaroza.quote.data.HomeStockResponse
import com.quaroza.quote.data.HkStockMarketData
import com.quaroza.quote.data.InvestResultContract
import com.quaroza.quote.data.MarketConnect
import com.quaroza.quote.data.MarketConnectConstituent
import com.quaroza.quote.data.MarketConnectHoldingRatio
import com.quaroza.quote.data.MarketConnectInflow
import com.quaroza.quote.data.MarketConnectTurnOverTop10
import com.quaroza.quote.data.MarketIndicesCarouseData
import com.quaroza.quote.data.OptionBulkOrderAndRankingResponse
import com.quaroza.quote.data.OptionRankingResponse
import com.quaroza.quote.data.OverNightRankData
import com.quaroza.quote.data.PortfolioItemParam
import com.quaroza.quote.data.PortfolioSymbolParam
import com.quaroza.quote.data.StockChinaAndStarData
import com.quaroza.quote.data.TargetPriceForecast
import com.quaroza.quote.data.ThumbChartRequest
import com.quaroza.quote.data.ThumbChartResponse
import java8.util.concurrent.CompletableFuture
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * One symbol of a quote request body.
 */
data class QuoteSymbol(val symbol: String)

/**
 * Request body that carries a list of symbols (or symbol objects) under "items".
 */
data class QuoteItems<T>(val items: List<T>)

/**
 * Request body for bond and forex quotes: the symbols, and whether the bond fields are wanted.
 */
data class QuoteSymbols<T> @JvmOverloads constructor(val symbols: List<T>, val bond: Boolean = false)

/**
 * A response whose payload sits under "item".
 */
class ItemResponse<T> : ResponseUtils() {
    /**
     * Starts as null and is set only by whatever reads the reply into this object, so callers
     * check it before use.
     */
    var item: T? = null
}

/**
 * One page of the investment filter results.
 */
class InvestResultPage {
    /**
     * Starts as an empty list rather than null, so a page built without results can be iterated
     * directly.
     */
    var results: List<InvestResultContract> = emptyList()
    /**
     * The counts start at zero. totalCount, page and totalPage are taken as the server sends them
     * and are not checked against the size of results here.
     */
    var totalCount: Int = 0
    var page: Int = 0
    var totalPage: Int = 0
}

/**
 * Quote server endpoints (HTTP). The companion implements the interface, so callers use
 * UniversalQuoteModel.getXxx directly (UniversalQuoteModel.Companion.getXxx from Java). The host is
 * read from Api.BASE_QUOTE_URL on every call; methods taking a @Url go to the address they are given.
 */
interface UniversalQuoteModel {

    // ---- brief, detail and charts ----

    @POST("/stock_info/brief")
    fun getStockBriefData(@Query("withIndices") withIndices: Boolean,
                          @Query("refreshOptFut") refreshOptFut: Boolean,
                          @Body body: StockBriefResponse.Request,
                          @Query("includeOutsideRth") includeOutsideRth: Boolean,
                          @Query("includeAdjust") includeAdjust: Boolean = true): CompletableFuture<StockBriefResponse>

    /**
     * This overload differs from the one above: it takes lite, hkDelay and usDelay, and the body
     * is its sixth argument. Kotlin fills in the defaults before Retrofit sees the call, so
     * includeOutsideRth, includeAdjust and includeOption are always sent, as true unless
     * overridden. Java callers must pass all nine arguments.
     */
    @POST("/stock_info/brief")
    fun getStockBriefData(@Query("lite") lite: Boolean,
                          @Query("hkDelay") hkDelay: Boolean,
                          @Query("usDelay") usDelay: Boolean,
                          @Query("refreshOptFut") refreshOptFut: Boolean,
                          @Query("withIndices") withIndices: Boolean,
                          @Body body: StockBriefResponse.Request,
                          @Query("includeOutsideRth") includeOutsideRth: Boolean = true,
                          @Query("includeAdjust") includeAdjust: Boolean = true,
                          @Query("includeOption") includeOption: Boolean = true): CompletableFuture<StockBriefResponse>

    @POST("/stock_info/brief/all")
    fun getStockBriefAll(@Body body: QuoteItems<QuoteSymbol>,
                         @Query("includeOutsideRth") includeOutsideRth: Boolean?,
                         @Query("includeAdjust") includeAdjust: Boolean,
                         @Query("includeOption") includeOption: Boolean): CompletableFuture<Response<JsonObject>>

    @POST("/stock_info/detail/all")
    fun getStockDetailData(@Query("tag") tag: Boolean,
                           @Query("fundFlow") loadFundFlow: Boolean,
                           @Query("capitalDistribution") loadCapitalDist: Boolean,
                           @Query("info") loadInfo: Boolean,
                           @Query("bond") loadBond: Boolean,
                           @Query("futureExtra") loadFutureExtra: Boolean,
                           @Query("preHoursHalt") loadPreHoursHalt: Boolean,
                           @Body body: StockBriefResponse.Request): CompletableFuture<StockBriefResponse>

    /**
     * market fills the path through Region's string form. au and overnight default to false and,
     * being non-null, are still sent as au=false and overnight=false.
     */
    @POST("/{market}/stock_info/detail")
    fun getStockDetail(@Path("market") market: Region,
                       @Body body: QuoteItems<QuoteSymbol>,
                       @Query("au") isAu: Boolean = false,
                       @Query("overnight") withOvernight: Boolean = false): CompletableFuture<Response<JsonObject>>

    /**
     * Called with no argument, the body is rebuilt on each call from the companion's
     * GLOBAL_MAP_SYMBOLS, with one PortfolioSymbolParam per symbol, nine in all.
     */
    @POST("/stock_info/detail/batch")
    fun loadStockDetails(@Body body: PortfolioItemParam<PortfolioSymbolParam> = PortfolioItemParam(GLOBAL_MAP_SYMBOLS.map { PortfolioSymbolParam(it) })): CompletableFuture<ResponseItems<StockDetail>>

    /**
     * Posts the same QuoteItems<QuoteSymbol> body as getStockDetail, but to the description
     * endpoint of the given market.
     */
    @POST("/{market}/stock_info/description")
    fun getStockDesc(@Path("market") market: Region, @Body body: QuoteItems<QuoteSymbol>): CompletableFuture<Response<JsonObject>>

    /**
     * Both market and symbol are path segments; the raw JsonObject is left for the caller to
     * parse.
     */
    @GET("/{market}/stock_info/fundamental/{symbol}")
    fun getStockFundamental(@Path("market") market: Region, @Path("symbol") symbol: String): CompletableFuture<Response<JsonObject>>

    @GET
    fun getStockChartData(@Url url: String,
                          @Query("beginTime") beginTime: Long?,
                          @Query("period") period: String?,
                          @Query("manualRefresh") manualRefresh: Boolean?,
                          @Query("withHourTrading") withHourTrading: Boolean,
                          @Query("right") right: String?,
                          @Query("limit") limit: Int?,
                          @Query("symbol") symbol: String?,
                          @Query("withOvernight") withOvernight: Boolean): CompletableFuture<Response<JsonObject>>

    /**
     * hoursTradingType goes out as type and is always sent; beginTime is omitted when null.
     */
    @GET("/stock_info/time_trend/hour_trading/{symbol}")
    fun getStockChartPrePostData(@Path("symbol") symbol: String,
                                 @Query("type") hoursTradingType: Int,
                                 @Query("beginTime") beginTime: Long?): CompletableFuture<Response<JsonObject>>

    /**
     * getTimeTrendHourTrading and getOvernightTimeTrendHourTrading take only the symbol and differ
     * in the hour_trading_detail or overnight_detail path segment.
     */
    @GET("/stock_info/time_trend/hour_trading_detail/{symbol}")
    fun getTimeTrendHourTrading(@Path("symbol") symbol: String): CompletableFuture<Response<JsonObject>>

    @GET("/stock_info/time_trend/overnight_detail/{symbol}")
    fun getOvernightTimeTrendHourTrading(@Path("symbol") symbol: String): CompletableFuture<Response<JsonObject>>

    /**
     * All six values are required: market, period and symbol go into the path, and beginTime,
     * endTime and limit into the query.
     */
    @GET("/{market}/stock_info/candle_stick/{period}/{symbol}")
    fun getCandleStick(@Path("market") market: Region,
                       @Path("period") period: String,
                       @Path("symbol") symbol: String,
                       @Query("beginTime") beginTime: Long,
                       @Query("endTime") endTime: Long,
                       @Query("limit") limit: Int): CompletableFuture<Response<JsonObject>>

    /**
     * date and right are non-null strings and always sent; the reply is parsed into DayHourMin
     * rather than kept raw.
     */
    @GET("/{market}/stock_info/day_hour_min/{symbol}")
    fun getDayHourMin(@Path("market") market: Region,
                      @Path("symbol") symbol: String,
                      @Query("date") date: String,
                      @Query("right") right: String): CompletableFuture<DayHourMin>

    /**
     * Takes no parameters; the reply is a ResponseItems of plain strings.
     */
    @GET("/stock_info/fractional_shares")
    fun getUSFractionalSharesData(): CompletableFuture<ResponseItems<String>>

    /**
     * Wrapped in Response so the caller can read the HTTP status as well as the SimpleResponse
     * body.
     */
    @GET("/probe")
    fun quoteProbe(): CompletableFuture<Response<SimpleResponse>>

    /**
     * Stock counterpart of the option thumbnail calls; it posts a ThumbChartRequest to
     * /stock_info/thumbnail.
     */
    @POST("/stock_info/thumbnail")
    fun getThumbChartsStock(@Body body: ThumbChartRequest): CompletableFuture<ThumbChartResponse>

    // ---- trade ticks, distribution and order book ----

    @GET
    fun getTradeTick(@Url url: String,
                     @Query("beginIndex") tickId: Int,
                     @Query("pageSize") pageSize: Int,
                     @Query("compatible") compatible: Boolean,
                     @Query("excludeSpecialTrade") excludeSpecialTrade: Boolean,
                     @Query("overnight") overnight: Boolean?,
                     @Query("tradeSession") hkType: Int?): CompletableFuture<Response<JsonObject>>

    /**
     * modelType is always sent; overnight is left out when null, so null and false differ on the
     * wire.
     */
    @GET
    fun getTradeDistribution(@Url url: String,
                             @Query("modelType") modelType: Int,
                             @Query("overnight") overnight: Boolean?): CompletableFuture<Response<JsonObject>>

    /**
     * All five values are non-null, so symbol, time, uk and overnight are always in the query on
     * the caller's URL.
     */
    @GET
    fun getTradeDetailInTime(@Url url: String,
                             @Query("symbol") symbol: String,
                             @Query("time") time: Long,
                             @Query("uk") uk: Boolean,
                             @Query("overnight") overnight: Boolean): CompletableFuture<Response<JsonObject>>

    /**
     * getLv2AskBidWithUrl and getLv2AskBidAllWithUrl take the same parameters, so only the URL the
     * caller passes tells them apart. type and dataMerge are omitted when null.
     */
    @GET
    fun getLv2AskBidWithUrl(@Url url: String,
                            @Query("type") type: String?,
                            @Query("dataMerge") dataMerge: Boolean?): CompletableFuture<Response<JsonObject>>

    @GET
    fun getLv2AskBidAllWithUrl(@Url url: String,
                               @Query("type") type: String?,
                               @Query("dataMerge") dataMerge: Boolean?): CompletableFuture<Response<JsonObject>>

    /**
     * There is no market segment in this path, and the reply stays raw JSON.
     */
    @GET("/stock_info/ipo_ask_bid/{symbol}")
    fun getUSIPOAskBid(@Path("symbol") symbol: String): CompletableFuture<Response<JsonObject>>

    /**
     * getAUAskBid and getNZAskBid share one path and signature, and both parse into
     * MarketAUTradeTickResponse. Which market is queried comes only from the Region passed; depth
     * is always sent.
     */
    @GET("/{market}/stock_info/ask_bid/{symbol}")
    fun getAUAskBid(@Path("market") market: Region,
                    @Path("symbol") symbol: String,
                    @Query("depth") depth: Boolean): CompletableFuture<Response<MarketAUTradeTickResponse>>

    @GET("/{market}/stock_info/ask_bid/{symbol}")
    fun getNZAskBid(@Path("market") market: Region,
                    @Path("symbol") symbol: String,
                    @Query("depth") depth: Boolean): CompletableFuture<Response<MarketAUTradeTickResponse>>

    /**
     * Uses the same ask_bid path as the AU and NZ calls, but sends no depth parameter and keeps
     * the reply as raw JSON.
     */
    @GET("/{market}/stock_info/ask_bid/{symbol}")
    fun getSIAskBid(@Path("market") market: Region, @Path("symbol") symbol: String): CompletableFuture<Response<JsonObject>>

    /**
     * The Kotlin parameter key fills the {symbol} segment.
     */
    @GET("/{market}/stock_info/ask_bid_broker/{symbol}")
    fun getHKMarketTenWithBroker(@Path("market") market: Region, @Path("symbol") key: String): CompletableFuture<Response<JsonObject>>

    /**
     * The path segment here is broker_ask_bid, against ask_bid_broker in getHKMarketTenWithBroker.
     */
    @GET("/{market}/stock_info/broker_ask_bid/{symbol}")
    fun getHKAskBidBroker(@Path("market") market: Region, @Path("symbol") symbol: String): CompletableFuture<Response<JsonObject>>

    // ---- bonds, forex, plates ----

    @POST("/api/bond/brief")
    fun getBondBrief(@Body body: QuoteSymbols<String>): CompletableFuture<Response<JsonObject>>

    /**
     * The bond and forex brief and detail calls all post a QuoteSymbols<String>. bond is false
     * unless the caller passes true, and the same body type serves both the bond and the forex
     * endpoints.
     */
    @POST("/api/forex/brief")
    fun getForexBrief(@Body body: QuoteSymbols<String>): CompletableFuture<Response<JsonObject>>

    /**
     * Detail counterpart of getBondBrief, on /api/bond/detail.
     */
    @POST("/api/bond/detail")
    fun getBondStockDetail(@Body body: QuoteSymbols<String>): CompletableFuture<Response<JsonObject>>

    @POST("/api/forex/detail")
    fun getForexStockDetail(@Body body: QuoteSymbols<String>): CompletableFuture<Response<JsonObject>>

    /**
     * market and symbol both go into the path, and the plate detail comes back as raw JSON.
     */
    @GET("/{market}/stock_info/plate/detail/{symbol}")
    fun getPlateDetail(@Path("market") market: Region, @Path("symbol") symbol: String): CompletableFuture<Response<JsonObject>>

    /**
     * A suspend call with no parameters that returns the parsed ResponseData; no future is
     * involved.
     */
    @GET("/market/bond/zone")
    suspend fun getBondZoneData(): ResponseData<BondZoneData>

    /**
     * market defaults to Region.US.name, and Kotlin fills that default in, so Java callers pass
     * market themselves. subType, ytmRange, couponRateRange, tenorRange, rankId and rankOrder are
     * omitted when null, while page and pageSize are always sent.
     */
    @GET("/market/bond/rank")
    suspend fun getBondsRankData(@Query("market") market: String = Region.US.name,
                                 @Query("subType") subType: String?,
                                 @Query("ytmRange") ytmRange: String?,
                                 @Query("couponRateRange") couponRateRange: String?,
                                 @Query("tenorRange") tenorRange: String?,
                                 @Query("rankId") rankId: String?,
                                 @Query("rankOrder") rankOrder: String?,
                                 @Query("page") page: Int,
                                 @Query("pageSize") pageSize: Int): ResponseData<BondRankData>

    // ---- company material ----

    @GET("/fundamental/company/profile/{market}/{symbol}")
    fun getProfile(@Path("market") market: Region, @Path("symbol") symbol: String): CompletableFuture<Response<ResponseItems<CompanyProfile>>>

    /**
     * This getProfile overload takes the caller's full URL and an optional market query. It
     * returns raw JSON instead of typed CompanyProfile items.
     */
    @GET
    fun getProfile(@Url url: String, @Query("market") market: String?): CompletableFuture<Response<JsonObject>>

    /**
     * symbol is a required query on the caller's URL.
     */
    @GET
    fun getDigiccyProfile(@Url url: String, @Query("symbol") symbol: String): CompletableFuture<Response<JsonObject>>

    /**
     * getCompanyDetailProfile and getCompanyContracts both take symbol and then market as required
     * query strings.
     */
    @GET("/fundamental/company/profile/detail")
    fun getCompanyDetailProfile(@Query("symbol") symbol: String, @Query("market") market: String): CompletableFuture<Response<JsonObject>>

    @GET("/stock_info/company_contracts")
    fun getCompanyContracts(@Query("symbol") symbol: String, @Query("market") market: String): CompletableFuture<Response<JsonObject>>

    /**
     * limit, order and upcoming are always sent, and the reply is typed as CompanyAction items
     * inside ResponseData.
     */
    @GET("/fundamental/corporate_actions")
    fun getCorporateActions(@Query("symbol") symbol: String,
                            @Query("limit") limit: Int,
                            @Query("market") market: String,
                            @Query("order") order: String,
                            @Query("upcoming") upcoming: Boolean): CompletableFuture<ResponseData<ResponseItems<CompanyAction>>>

    /**
     * The banner overload takes market first and symbol second, the reverse of the list overload.
     * Both are Strings, so the compiler does not catch a swap.
     */
    @GET("/fundamental/corporate_actions/banner")
    fun getCorporateActions(@Query("market") market: String, @Query("symbol") symbol: String): CompletableFuture<Response<JsonObject>>

    /**
     * A path-only call that returns raw JSON; the industry_concept call below returns a typed
     * reply instead.
     */
    @GET("/market/plate/belonged/{symbol}")
    fun getMarketPlate(@Path("symbol") symbol: String): CompletableFuture<Response<JsonObject>>

    @GET("/market/plate/industry_concept/{symbol}")
    fun getMarketBelongedIndustryAndConcept(@Path("symbol") symbol: String): CompletableFuture<IndustryAndConceptResponse>

    /**
     * The reply is typed as ShareHolderCount inside Response, so both the status and the body are
     * available.
     */
    @GET("/fundamental/owner/summary")
    fun getOwnerSummary(@Query("symbol") symbol: String, @Query("market") market: String): CompletableFuture<Response<ShareHolderCount>>

    @GET("/fundamental/owner/holder/list")
    fun getOwnerHolderList(@QueryMap(encoded = false) queries: Map<String, @JvmSuppressWildcards Any?>): CompletableFuture<Response<JsonObject>>

    /**
     * The same map rules as getOwnerHolderList apply; encoded is not set here, and Retrofit's
     * default for it is also false.
     */
    @GET("/fundamental/owner/holder/detail")
    fun getOwnerHolderDetail(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): CompletableFuture<Response<JsonObject>>

    /**
     * id, key and params are sent as id, type and pointPeriod, each omitted when null. The body is
     * read as Any, so its shape is left to the caller.
     */
    @GET("/fundamental/owner/holder/nav")
    fun getOwnerShareHolderNav(@Query("id") id: String?, @Query("type") key: String?, @Query("pointPeriod") params: String?): CompletableFuture<Response<Any>>

    /**
     * getOrgHold and getOrgHoldJson hit the same endpoint; one parses into OrganizationHolding and
     * the other keeps raw JSON.
     */
    @GET("/fundamental/org_hold/{symbol}")
    fun getOrgHold(@Path("symbol") symbol: String): CompletableFuture<Response<MaterialTabData.OrganizationHolding>>

    @GET("/fundamental/org_hold/{symbol}")
    fun getOrgHoldJson(@Path("symbol") symbol: String): CompletableFuture<Response<JsonObject>>

    /**
     * Doubly wrapped: Response for the HTTP layer, then ResponseData around MaterialTabData.
     */
    @GET("/fundamental/publicity/research")
    fun getPublicityResearch(@Query("symbol") symbol: String, @Query("market") market: String): CompletableFuture<Response<ResponseData<MaterialTabData>>>

    @GET("/fundamental/analyst/recommend")
    fun getAnalystRecommend(@Query("symbol") symbol: String, @Query("market") market: String): CompletableFuture<Response<RecommendationResponse>>

    /**
     * Unlike getAnalystRecommend, the reply has no Response wrapper; it is typed as
     * TargetPriceForecast inside ResponseData.
     */
    @GET("/fundamental/analyst/target_price")
    fun loadEstimateTargetPrice(@Query("symbol") symbol: String, @Query("market") market: String): CompletableFuture<ResponseData<TargetPriceForecast>>

    /**
     * getShortInterest takes no market and returns a typed ShortSelling. getShortInterestJson
     * below adds the market path segment and keeps the reply as raw JSON.
     */
    @GET("/fundamental/short_interest/{symbol}")
    fun getShortInterest(@Path("symbol") symbol: String): CompletableFuture<Response<ShortSelling>>

    @GET("/{market}/fundamental/short_interest/{symbol}")
    fun getShortInterestJson(@Path("market") market: Region, @Path("symbol") symbol: String): CompletableFuture<Response<JsonObject>>

    /**
     * No market segment in the path; the reply is a typed list of ShortVolume inside Response.
     */
    @GET("/fundamental/short_volume/{symbol}")
    fun getShortVolumeUS(@Path("symbol") symbol: String): CompletableFuture<Response<ResponseItems<ShortVolume>>>

    /**
     * type picks the last path segment, symbol and market go into the query, and the body is kept
     * as a JsonObject inside ResponseData.
     */
    @GET("/fundamental/earnings/{type}")
    fun getEarningsTable(@Path("type") type: String, @Query("symbol") symbol: String, @Query("market") market: String): CompletableFuture<Response<ResponseData<JsonObject>>>

    @GET("/fundamental/segment/summary")
    fun getMainBusinessSummary(@Query("symbol") symbol: String, @Query("market") market: String): CompletableFuture<ResponseData<MainBusinessSummary>>

    /**
     * dataType is sent as type and is always present; period is dropped when null.
     */
    @GET("/fundamental/segment/detail")
    fun getMainBusinessDetail(@Query("symbol") symbol: String,
                              @Query("market") market: String,
                              @Query("period") period: String?,
                              @Query("type") dataType: Int): CompletableFuture<ResponseData<MainBusinessDetail>>

    @GET
    fun getFundRelated(@Url url: String,
                       @Query("capitalDistribution") capitalDistribution: Boolean?,
                       @Query("fundFlowBar") fundFlowBar: Boolean?,
                       @Query("period") period: String?,
                       @Query("fundFlowLine") fundFlowLine: Boolean?,
                       @Query("bigOrder") bigOrder: Boolean?,
                       @Query("bigOrderDetail") bigOrderDetail: Boolean?,
                       @Query("fiveDayBigOrder") fiveDayBigOrder: Boolean?,
                       @Query("limit") limit: Int?): CompletableFuture<Response<JsonObject>>

    // ---- ETF ----

    @GET("/{market}/etf/depth/{symbol}")
    fun getETFDepth(@Path("market") market: Region, @Path("symbol") symbol: String): CompletableFuture<Response<JsonObject>>

    /**
     * market and symbol fill the path, and the reply is kept as raw JSON for the caller.
     */
    @GET("/{market}/etf/info/{symbol}")
    fun getETFInfo(@Path("market") market: Region, @Path("symbol") symbol: String): CompletableFuture<Response<JsonObject>>

    /**
     * Unlike the other ETF calls, it has no market segment in its path.
     */
    @GET("/etf/analysis/{symbol}")
    fun getETFAnalysisData(@Path("symbol") symbol: String): CompletableFuture<Response<JsonObject>>

    /**
     * getEtfStyleTags, getEtfConstituentChange and getEtfConstituent return a bare JsonObject with
     * no Response wrapper, so only the body reaches the caller.
     */
    @GET("/{market}/etf/style/{symbol}")
    fun getEtfStyleTags(@Path("market") market: Region, @Path("symbol") symbol: String): CompletableFuture<JsonObject>

    @GET("/{market}/etf/constituent/change/{symbol}")
    fun getEtfConstituentChange(@Path("market") market: Region, @Path("symbol") symbol: String): CompletableFuture<JsonObject>

    @GET("/{market}/etf/constituent/{symbol}")
    fun getEtfConstituent(@Path("market") market: Region, @Path("symbol") symbol: String): CompletableFuture<JsonObject>

    /**
     * id is omitted when null; the reply is typed as ETFMall.
     */
    @GET("/market/etf/mall")
    fun getETFMallList(@Query("id") id: String?): CompletableFuture<ResponseData<ETFMall>>

    // ---- markets and rankings ----

    @GET("/{market}/v2/market")
    fun getV2Market(@Path("market") market: Region,
                    @Query("rankSize") rankSize: Int,
                    @Query("boardSize") boardSize: Int,
                    @Query("leverageFilter") leverageFilter: Boolean,
                    @Query("withIndices") withIndices: Boolean,
                    @Query("withRank") withRank: Boolean,
                    @Query("withBoard") withBoard: Boolean,
                    @Query("withAdr") withAdr: Boolean,
                    @Query("withEtf") withEtf: Boolean,
                    @Query("withHourTrading") withHourTrading: Boolean,
                    @Query("withIpo") withIpo: Boolean,
                    @Query("withWarrant") withWarrant: Boolean,
                    @Query("board") board: String?,
                    @Query("plate") plate: String?,
                    @Query("sortType") sortType: String?,
                    @Query("version") version: String,
                    @Query("withHeatMap") withHeatMap: Boolean,
                    @Query("heatMapSize") heatMapSize: Int,
                    @Query("withFundFlow") withFundFlow: Boolean,
                    @Query("withPackages") withPackages: Boolean,
                    @Query("attr") attr: String?,
                    @Query("attrSize") attrSize: Int,
                    @Query("plateSize") plateSize: Int,
                    @Query("withTopic") withTopic: Boolean): CompletableFuture<Response<JsonObject>>

    /**
     * packageId fills the path. order is sent as sortField and omitted when null, while page,
     * pageSize and sortDir are always sent.
     */
    @GET("/{market}/market/package/{packageId}")
    fun getMarket(@Path("market") market: Region,
                  @Path("packageId") packageId: String,
                  @Query("page") page: Int,
                  @Query("pageSize") pageSize: Int,
                  @Query("sortDir") sortDir: String,
                  @Query("sortField") order: String?): CompletableFuture<Response<JsonObject>>

    /**
     * All four sort and paging values are required and appended to the caller's URL.
     */
    @GET
    fun getIndexConstituent(@Url url: String,
                            @Query("sortDir") sortDir: String,
                            @Query("sortField") sortField: String,
                            @Query("page") page: Int,
                            @Query("pageSize") pageSize: Int): CompletableFuture<Response<JsonObject>>

    /**
     * area is omitted when null; the two filter flags are always sent, as true or false.
     */
    @GET("/{market}/market/today")
    fun getTodayMarketTopDrop(@Path("market") market: Region,
                              @Query("area") area: String?,
                              @Query("page") page: Int,
                              @Query("pageSize") pageSize: Int,
                              @Query("sortDir") sortDir: String,
                              @Query("filterPrice") filterPrice: Boolean,
                              @Query("filterMarketCapital") filterMarketCapital: Boolean): CompletableFuture<Response<JsonObject>>

    /**
     * rankType is omitted when null; page, pageSize and sortDir always go out.
     */
    @GET("/{market}/explore/rank/all")
    fun getExploreRankAll(@Path("market") market: Region,
                          @Query("rankType") rankType: String?,
                          @Query("page") page: Int,
                          @Query("pageSize") pageSize: Int,
                          @Query("sortDir") sortDir: String): CompletableFuture<Response<JsonObject>>

    /**
     * A POST that carries both query parameters and a QuoteItems body; stockCodes is omitted when
     * null.
     */
    @POST("/{market}/market/option/ranking")
    fun getMarketOptionRanking(@Path("market") market: Region,
                               @Query("rankType") rankType: String?,
                               @Query("page") page: Int,
                               @Query("pageSize") pageSize: Int,
                               @Query("sortDir") sortDir: String,
                               @Query("stockCodes") stockCodes: String?,
                               @Body symbols: QuoteItems<QuoteSymbol>): CompletableFuture<Response<JsonObject>>

    /**
     * getHotBoard and getHotConceptBoard read the body as a String inside Response rather than as
     * JSON.
     */
    @GET("/{market}/market/board/hot/{plate}")
    fun getHotBoard(@Path("market") market: Region, @Path("plate") plate: String): CompletableFuture<Response<String>>

    @GET("/{market}/market/board/hot_concept/{plate}")
    fun getHotConceptBoard(@Path("market") market: Region, @Path("plate") plate: String): CompletableFuture<Response<String>>

    /**
     * item is sent as sortField and dropped when null; sortDir is required.
     */
    @GET("/{market}/market/ranking/{plate}")
    fun getRanking(@Path("market") market: Region,
                   @Path("plate") plate: String,
                   @Query("page") page: Int,
                   @Query("pageSize") pageSize: Int,
                   @Query("sortField") item: String?,
                   @Query("sortDir") sortDir: String): CompletableFuture<Response<JsonObject>>

    /**
     * All three filters are nullable and omitted when null, so a call with only nulls sends no
     * query at all.
     */
    @GET("/market/plate/ranking")
    fun getPlateRanking(@Query("plateType") plateType: String?,
                        @Query("sortType") sortType: String?,
                        @Query("plate") plate: String?): CompletableFuture<Response<JsonObject>>

    /**
     * Typed HomeStockResponse reply with no Response wrapper, so only the body reaches the caller.
     */
    @GET("/{market}/market/home_stocks")
    fun getHomeStocks(@Path("market") market: Region): CompletableFuture<HomeStockResponse>

    @GET("/market/notice")
    fun getMarketNotice(): CompletableFuture<Response<JsonObject>>

    /**
     * Takes no parameters and returns GlobalData inside ResponseData.
     */
    @GET("/market/global")
    fun loadMarketGlobalData(): CompletableFuture<ResponseData<GlobalData>>

    /**
     * compareField and sortState are sent as sortField and sortDir. id defaults to null and is
     * then left out, so Kotlin callers may drop it.
     */
    @GET("/market/global/indices")
    fun loadMarketGlobalIndices(@Query("sortField") compareField: String?,
                                @Query("sortDir") sortState: String?,
                                @Query("id") id: String? = null): CompletableFuture<ResponseItems<Indices>>

    /**
     * The reply is a ResponseData holding a list of MarketUSIndex.
     */
    @GET("/market/global/us_index")
    fun loadMarketUSStockGlobalIndex(): CompletableFuture<ResponseData<List<MarketUSIndex>>>

    /**
     * loadGlobalBondData and loadGlobalForexData take the same parameters and differ only in their
     * reply types. id, the sort field and the sort direction are omitted when null, while page and
     * pageSize are always sent.
     */
    @GET("/market/global/bond")
    fun loadGlobalBondData(@Query("id") id: String?,
                           @Query("sortField") compareField: String?,
                           @Query("sortDir") sortState: String?,
                           @Query("page") page: Int,
                           @Query("pageSize") pageSize: Int): CompletableFuture<ResponseData<BondData>>

    @GET("/market/global/forex")
    fun loadGlobalForexData(@Query("id") id: String?,
                            @Query("sortField") compareField: String?,
                            @Query("sortDir") sortState: String?,
                            @Query("page") page: Int,
                            @Query("pageSize") pageSize: Int): CompletableFuture<ResponseData<ResponseItems<ForexItem>>>

    /**
     * Here market is a plain String query, not a Region path segment as in most calls of this
     * interface.
     */
    @GET("/market/indices")
    fun getMarketIndices(@Query("market") market: String, @Query("withName") withName: Boolean): CompletableFuture<MarketIndicesCarouseData>

    /**
     * market fills the path, and rankSize and period are required query values.
     */
    @GET("/{market}/market/heat_map")
    fun loadHeatMapDetail(@Path("market") market: Region,
                          @Query("rankSize") rankSize: Int,
                          @Query("period") period: String): CompletableFuture<HeatMapDetail>

    /**
     * Despite its name this is a GET. id fills the path, sortField is omitted when null, and the
     * rest are always sent.
     */
    @GET("/{market}/market/custom/{id}")
    fun postCustomQuoteRequest(@Path("market") market: Region,
                               @Path("id") id: String,
                               @Query("sortField") sortField: String?,
                               @Query("page") page: Int,
                               @Query("pageSize") pageSize: Int,
                               @Query("withDelay") withDelay: Boolean,
                               @Query("sortDir") sortDir: String): CompletableFuture<StockChinaAndStarData>

    /**
     * A suspend call that returns OverNightRankData itself, not wrapped in ResponseData; every
     * query value is required.
     */
    @GET("/{market}/market/overnight/rank")
    suspend fun getOverNightRankData(@Path("market") market: Region,
                                     @Query("sortField") sortField: String,
                                     @Query("page") page: Int,
                                     @Query("pageSize") pageSize: Int,
                                     @Query("sortDir") sortDir: String): OverNightRankData

    /**
     * compare, order and size go out as sortField, sortDir and pageSize. type, topicId, withTopic,
     * compare, order and size are dropped when null; page is always sent.
     */
    @GET("/market/rank/common")
    suspend fun getCommonRanListData(@Query("market") market: String,
                                     @Query("type") type: String?,
                                     @Query("topicId") topicId: String?,
                                     @Query("withTopic") withTopic: Boolean?,
                                     @Query("sortField") compare: String?,
                                     @Query("sortDir") order: String?,
                                     @Query("page") page: Int,
                                     @Query("pageSize") size: Int?): ResponseData<CommonRankListData>

    /**
     * size is always sent; market and symbol fill the path.
     */
    @GET("/{market}/market/index/long_short_compare/{symbol}")
    fun getHkMarketIndexLongShortCompare(@Path("market") market: Region,
                                         @Path("symbol") symbol: String,
                                         @Query("size") size: Int): CompletableFuture<Response<JsonObject>>

    /**
     * getRelateContract and getRelateContracts hit different paths, related and related_contracts,
     * and return different types.
     */
    @GET("/stock_info/related/{symbol}")
    fun getRelateContract(@Path("symbol") symbol: String): CompletableFuture<FutureRelateQuote>

    @GET("/stock_info/related_contracts/{symbol}")
    fun getRelateContracts(@Path("symbol") symbol: String): CompletableFuture<ResponseItems<RelatedContract>>

    // ---- HK stock connect ----

    @GET("/{market}/market/connect/{id}")
    fun getMarketConnect(@Path("market") market: Region, @Path("id") id: String, @Query("connectId") connectId: String): CompletableFuture<MarketConnect>

    /**
     * Uses the same path as getNetInflowOfPeriod below, but sends no period and parses into
     * DailyMarketConnect instead of MarketConnectInflow.
     */
    @GET("/{market}/market/connect/inflow/{id}")
    fun getNetInflow(@Path("market") market: Region, @Path("id") id: String): CompletableFuture<DailyMarketConnect>

    /**
     * id fills the path and comes second, and period is a query. The companion's three-argument
     * getNetInflow reorders its arguments into this call.
     */
    @GET("/{market}/market/connect/inflow/{id}")
    fun getNetInflowOfPeriod(@Path("market") market: Region, @Path("id") id: String, @Query("period") period: String): CompletableFuture<MarketConnectInflow>

    /** Retrofit takes no @Path after a @Query, so the companion sends this through getNetInflowOfPeriod. */
    fun getNetInflow(market: Region, period: String, id: String): CompletableFuture<MarketConnectInflow>

    /**
     * type is required; period and id are dropped when null, while page and pageSize are always
     * sent.
     */
    @GET("/{market}/market/connect/board_flow")
    fun getBoardFlowFund(@Path("market") market: Region,
                         @Query("type") type: String,
                         @Query("period") period: String?,
                         @Query("id") id: String?,
                         @Query("page") page: Int,
                         @Query("pageSize") pageSize: Int): CompletableFuture<BoardFlowConnect>

    /**
     * sortDir is omitted when null; id fills the path and page and pageSize are required.
     */
    @GET("/{market}/market/connect/constituent/{id}")
    fun getMarketConnectConstituent(@Path("market") market: Region,
                                    @Path("id") id: String,
                                    @Query("page") page: Int,
                                    @Query("pageSize") pageSize: Int,
                                    @Query("sortDir") sortDir: String?): CompletableFuture<MarketConnectConstituent>

    /**
     * getHoldingRatio and getNetBuyIn take identical parameters and both parse into
     * MarketConnectHoldingRatio; only the path segment differs. connectId, sortDir and sortField
     * are omitted when null.
     */
    @GET("/{market}/market/connect/holding_ratio/{id}")
    fun getHoldingRatio(@Path("market") market: Region,
                        @Path("id") id: String,
                        @Query("page") page: Int,
                        @Query("pageSize") pageSize: Int,
                        @Query("connectId") connectId: String?,
                        @Query("sortDir") sortDir: String?,
                        @Query("sortField") sortField: String?): CompletableFuture<MarketConnectHoldingRatio>

    @GET("/{market}/market/connect/net_buy_in/{id}")
    fun getNetBuyIn(@Path("market") market: Region,
                    @Path("id") id: String,
                    @Query("page") page: Int,
                    @Query("pageSize") pageSize: Int,
                    @Query("connectId") connectId: String?,
                    @Query("sortDir") sortDir: String?,
                    @Query("sortField") sortField: String?): CompletableFuture<MarketConnectHoldingRatio>

    /**
     * size is required; connectId and date are dropped when null.
     */
    @GET("/{market}/market/connect/turnover_top10/{id}")
    fun getTurnOverTop10(@Path("market") market: Region,
                         @Path("id") id: String,
                         @Query("size") size: Int,
                         @Query("connectId") connectId: String?,
                         @Query("date") date: String?): CompletableFuture<MarketConnectTurnOverTop10>

    @GET("/{market}/market/stock_market")
    fun getHKStockMarket(@Path("market") market: Region): CompletableFuture<HkStockMarketData>

    /**
     * getHKStockThroughHolding and its Json variant share one path; one parses into
     * OrganizationHolding and the other keeps raw JSON.
     */
    @GET("/{market}/stock_info/hk_cross_volume/{symbol}")
    fun getHKStockThroughHolding(@Path("market") market: Region, @Path("symbol") symbol: String): CompletableFuture<Response<MaterialTabData.OrganizationHolding>>

    @GET("/{market}/stock_info/hk_cross_volume/{symbol}")
    fun getHKStockThroughHoldingJson(@Path("market") market: Region, @Path("symbol") symbol: String): CompletableFuture<Response<JsonObject>>

    @GET("/{market}/stock_info/hk_cross_ratio/{symbol}")
    fun getHKStockThroughHoldingRatio(@Path("market") market: Region, @Path("symbol") symbol: String): CompletableFuture<Response<JsonObject>>

    /**
     * limit and pageSize are both required query values.
     */
    @GET("/{market}/stock_info/org_holding/{symbol}")
    fun getHKOrganizationHolding(@Path("market") market: Region,
                                 @Path("symbol") symbol: String,
                                 @Query("limit") limit: Int,
                                 @Query("pageSize") pageSize: Int): CompletableFuture<Response<JsonObject>>

    /**
     * brokerId is omitted when null; limit is required.
     */
    @GET("/{market}/stock_info/org_position_change/{symbol}")
    fun getHKOrganizationPositionChange(@Path("market") market: Region,
                                        @Path("symbol") symbol: String,
                                        @Query("limit") limit: Int,
                                        @Query("brokerId") brokerId: String?): CompletableFuture<Response<JsonObject>>

    /**
     * region is a required query string, separate from the market Region in the path.
     */
    @GET("/{market}/stock_info/org_ratio/{symbol}")
    fun getStockHKOrganizationRatio(@Path("market") market: Region,
                                    @Path("symbol") symbol: String,
                                    @Query("limit") limit: Int,
                                    @Query("region") region: String): CompletableFuture<Response<JsonObject>>

    /**
     * symbol is a query here, not a path segment, and brokerId is dropped when null; page and
     * region are required.
     */
    @GET("/{market}/stock_info/org_holding_detail")
    fun getHKOrganizationHoldingDetail(@Path("market") market: Region,
                                       @Query("brokerId") brokerId: String?,
                                       @Query("symbol") symbol: String,
                                       @Query("page") page: Int,
                                       @Query("region") region: String): CompletableFuture<Response<JsonObject>>

    /**
     * The symbol is sent twice: encodedSymbol fills the path and symbol the query, so callers
     * supply both.
     */
    @GET("/{market}/stock_info/buy_back/{symbol}")
    fun getHKStockBuyBack(@Path("market") market: Region,
                          @Path("symbol") encodedSymbol: String,
                          @Query("symbol") symbol: String,
                          @Query("page") page: Int): CompletableFuture<Response<JsonObject>>

    // ---- HK warrants ----

    @GET("/{market}/warrant/filter/{symbol}")
    fun getHkWarrantFilter(@Path("market") market: Region,
                           @Path("symbol") encodedSymbol: String,
                           @Query("underlying") symbol: String?,
                           @Query("sortField") compare: String?,
                           @Query("sortDir") order: String?,
                           @Query("type") type: Int,
                           @Query("issuer") issuer: String?,
                           @Query("expiry") expireDate: String?,
                           @Query("page") page: Int?,
                           @Query("pageSize") size: Int?,
                           @Query("state") state: Int?,
                           @Query("c5") inOutPrice: String?,
                           @Query("c6") strikePriceMin: String?,
                           @Query("c7") strikePriceMax: String?,
                           @Query("c8") gearingMin: String?,
                           @Query("c9") gearingMax: String?,
                           @Query("c10") realGearingMin: String?,
                           @Query("c11") realGearingMax: String?,
                           @Query("c12") callPriceMin: String?,
                           @Query("c13") callPriceMax: String?,
                           @Query("c14") osMin: String?,
                           @Query("c15") osMax: String?,
                           @Query("c16") premiumMin: String?,
                           @Query("c17") premiumMax: String?,
                           @Query("c18") ivMin: String?,
                           @Query("c19") ivMax: String?): CompletableFuture<Response<JsonObject>>

    /**
     * The five warrant stat calls take only the market and differ in the last path segment:
     * amount, stocks, brief, os or ratio.
     */
    @GET("/{market}/warrant/stat/amount")
    fun getHKWarrantStatAmount(@Path("market") market: Region): CompletableFuture<Response<JsonObject>>

    @GET("/{market}/warrant/stat/stocks")
    fun getHKWarrantStatStocks(@Path("market") market: Region): CompletableFuture<Response<JsonObject>>

    @GET("/{market}/warrant/stat/brief")
    fun getHKWarrantStatBrief(@Path("market") market: Region): CompletableFuture<Response<JsonObject>>

    @GET("/{market}/warrant/stat/os")
    fun getHKWarrantStatOs(@Path("market") market: Region): CompletableFuture<Response<JsonObject>>

    @GET("/{market}/warrant/stat/ratio")
    fun getHKWarrantStatRatio(@Path("market") market: Region): CompletableFuture<Response<JsonObject>>

    /**
     * filterFlag is sent as filter and is always present; secondRegion and firstRegion are omitted
     * when null.
     */
    @GET("/{market}/warrant/os/region_detail/{symbol}")
    fun getHKWarrantOsRegionDetail(@Path("market") market: Region,
                                   @Path("symbol") symbol: String,
                                   @Query("filter") filterFlag: Boolean,
                                   @Query("secondRegion") secondRegion: String?,
                                   @Query("firstRegion") firstRegion: String?): CompletableFuture<Response<JsonObject>>

    @GET("/{market}/warrant/os/uls")
    fun getHKWarrantOsUls(@Path("market") market: Region): CompletableFuture<Response<JsonObject>>

    @GET("/{market}/warrant/os/history/{symbol}")
    fun getHKWarrantOsHistory(@Path("market") market: Region, @Path("symbol") symbol: String): CompletableFuture<Response<JsonObject>>

    /**
     * count is required. sortField and sortOrder, the latter sent as sortDir, are dropped when
     * null.
     */
    @GET("/{market}/warrant/ivs/{symbol}")
    fun getHKWarrantIvsDetails(@Path("market") market: Region,
                               @Path("symbol") symbol: String,
                               @Query("count") count: Int,
                               @Query("sortField") sortField: String?,
                               @Query("sortDir") sortOrder: String?): CompletableFuture<Response<JsonObject>>

    /**
     * Here filter is an optional string that is omitted when null, unlike the Boolean filter of
     * the region detail call.
     */
    @GET("/{market}/warrant/os/filters/{symbol}")
    fun getHKWarrantOsFilters(@Path("market") market: Region, @Path("symbol") symbol: String, @Query("filter") filter: String?): CompletableFuture<Response<JsonObject>>

    /**
     * regionType, beginDate and endDate are omitted when null.
     */
    @GET("/{market}/warrant/os/regions/{symbol}")
    fun getHKWarrantOsRegions(@Path("market") market: Region,
                              @Path("symbol") symbol: String,
                              @Query("regionType") regionType: String?,
                              @Query("beginDate") beginDate: String?,
                              @Query("endDate") endDate: String?): CompletableFuture<Response<JsonObject>>

    /**
     * page and pageSize are both required.
     */
    @GET("/{market}/warrant/ivs")
    fun getHKWarrantIvs(@Path("market") market: Region, @Query("page") page: Int, @Query("pageSize") pageSize: Int): CompletableFuture<Response<JsonObject>>

    @GET("/{market}/warrant/os/latest/{symbol}")
    fun getHKWarrantOsLatest(@Path("market") market: Region, @Path("symbol") symbol: String): CompletableFuture<Response<JsonObject>>

    // ---- options ----

    @GET
    fun getOptionDetail(@Url url: String,
                        @Query("symbol") symbol: String?,
                        @Query("expiry") expiry: Long?,
                        @Query("strike") strike: String?,
                        @Query("right") right: String?,
                        @Query("addInterestTarget") addInterestTarget: Boolean?): CompletableFuture<Response<JsonObject>>

    /**
     * Takes the same parameters as getOptionDetail, so only the URL the caller passes tells the
     * two calls apart. Every query value is nullable and omitted when null.
     */
    @GET
    fun getOptionDetailBrief(@Url url: String,
                             @Query("symbol") symbol: String?,
                             @Query("expiry") expiry: Long?,
                             @Query("strike") strike: String?,
                             @Query("right") right: String?,
                             @Query("addInterestTarget") addInterestTarget: Boolean?): CompletableFuture<Response<JsonObject>>

    /**
     * Every query value is nullable, so a caller may send, say, only symbol and period and leave
     * beginTime and endTime off the URL.
     */
    @GET
    fun getOptionChartData(@Url url: String,
                           @Query("symbol") symbol: String?,
                           @Query("expiry") expiry: Long?,
                           @Query("strike") strike: String?,
                           @Query("right") right: String?,
                           @Query("period") period: String?,
                           @Query("beginTime") beginTime: Long?,
                           @Query("endTime") endTime: Long?): CompletableFuture<Response<JsonObject>>

    /**
     * tabId, sortField and order are omitted when null, with order going out as sortDir; pageSize
     * and page are always sent.
     */
    @GET("/market/option/top")
    fun getTopOptions(@Query("tabId") tabId: Int?,
                      @Query("pageSize") pageSize: Int,
                      @Query("page") page: Int,
                      @Query("sortField") sortField: String?,
                      @Query("sortDir") order: String?): CompletableFuture<OptionRankingResponse>

    /**
     * tabId is a String here but an Int in getTopOptions.
     */
    @GET("/market/option/bulk_order_and_top")
    fun getBulkOrderAndTopOptions(@Query("tabId") tabId: String?): CompletableFuture<OptionBulkOrderAndRankingResponse>

    /**
     * Takes no parameters; the conditions come back as a list of FilterIndex inside ResponseData.
     */
    @GET("/market/option/bulk_order/conditions")
    fun getBulkOrderConditions(): CompletableFuture<ResponseData<List<FilterIndex>>>

    /**
     * The bulk-order request travels in the POST body rather than in the query.
     */
    @POST("/market/option/bulk_order")
    fun getBulkOrders(@Body body: BulkOrderRequestBody): CompletableFuture<ResponseData<BulkOrderData>>

    /**
     * A suspend call. tabId and page default to null and are then left out of the URL, while
     * symbol, right and pageSize are always sent.
     */
    @GET("/market/option/premiums")
    suspend fun getPremiums(@Query("symbol") symbol: String,
                            @Query("right") right: String,
                            @Query("tabId") tabId: Int? = null,
                            @Query("pageSize") pageSize: Int,
                            @Query("page") page: Int? = null): ResponseData<PremiumsResponseData>

    /**
     * maxAffordablePrice is a primitive Double and always sent; symbols and tabId are dropped when
     * null.
     */
    @GET("/market/option/strike_save")
    suspend fun getStrikeSave(@Query("tabId") tabId: Int?,
                              @Query("pageSize") pageSize: Int,
                              @Query("page") page: Int,
                              @Query("symbols") symbols: String?,
                              @Query("maxAffordablePrice") maxAffordablePrice: Double): ResponseData<StrikeSaveResponseData>

    // ---- IPO ----

    @GET
    fun getIpoUnlisted(@Url url: String): CompletableFuture<Response<JsonObject>>

    /**
     * getIpoUnlisted and getIpos take only a URL and return raw JSON, so the caller's URL alone
     * chooses what is fetched.
     */
    @GET
    fun getIpos(@Url url: String): CompletableFuture<Response<JsonObject>>

    // ---- investment filter and structured notes ----

    @GET("/invest/filters")
    fun getInvestFilters(): CompletableFuture<ItemResponse<List<InvestFilter>>>

    /**
     * The filter choices are posted as InvestRequestBody, and one page of results comes back under
     * item of ItemResponse.
     */
    @POST("/invest/results")
    fun getInvestResultList(@Body body: InvestRequestBody): CompletableFuture<ItemResponse<InvestResultPage>>

    /**
     * Takes no parameters and, as a suspend call, returns FCNDataResponse directly.
     */
    @GET("/structured_notes/fcn")
    suspend fun getFCNData(): FCNDataResponse

    /**
     * symbol fills the path; the parsed detail comes back in ResponseData.
     */
    @GET("/structured_notes/fcn/{symbol}")
    suspend fun getFCNDetail(@Path("symbol") symbol: String): ResponseData<FCNDetail>

    /**
     * Every filter and sort value is nullable and omitted when null; only page is always sent.
     */
    @GET("/structured_notes/fcn/hot")
    suspend fun getFCNHotList(@Query("license") license: String?,
                              @Query("ulSymbol") ulSymbol: String?,
                              @Query("market") market: String?,
                              @Query("tenor") tenor: String?,
                              @Query("sortField") compare: String?,
                              @Query("sortDir") order: String?,
                              @Query("page") page: Int): FCNHotResponse

    /**
     * Returns the same FCNDataResponse type as getFCNData, with symbol as a required query.
     */
    @GET("/structured_notes/stock")
    suspend fun getStockDetailFCNData(@Query("symbol") symbol: String): FCNDataResponse

    /**
     * The companion forwards each interface method to the object that
     * UniversalQuoteModelCompanionSpecial(UniversalQuoteModelHost, null).invoke() yields, cast to
     * UniversalQuoteModel.
     */
    companion object : UniversalQuoteModel by (UniversalQuoteModelCompanionSpecial(UniversalQuoteModelHost, null).invoke() as UniversalQuoteModel) {
        /**
         * The symbols shown on the global market map; loadStockDetails asks for these by default.
         */
        val GLOBAL_MAP_SYMBOLS = listOf(".DJI", ".IXIC", ".SPX", "000001.SH", "399001", "HSI", "NZ50G.NZ", "STI.SI", "XJO.AU")

        /**
         * Reorders (market, period, id) into getNetInflowOfPeriod(market, id, period). For
         * example, getNetInflow(r, "P", "X") becomes GET
         * /{market}/market/connect/inflow/X?period=P. Because the companion overrides this method,
         * the call never goes to the delegated object.
         */
        override fun getNetInflow(market: Region, period: String, id: String) = getNetInflowOfPeriod(market, id, period)
    }
}
