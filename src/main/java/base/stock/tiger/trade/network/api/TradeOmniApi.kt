/*
 * Declares the omnibus trade server's endpoints as a Retrofit interface, and serves them through a
 * companion that delegates every call to a RetrofitService instance. Methods come in three call
 * styles: suspend functions for coroutine callers, CompletableFuture for future chains, and
 * Deferred for callers that await later. Most answers arrive wrapped in TradeData or
 * ResponseDataOk, so callers check the envelope before reading the data. A few return their own
 * response types instead.
 */
package base.stock.tiger.trade.network.api

import base.stock.tiger.trade.data.AddOptionExerciseReq
import base.stock.tiger.trade.data.AggregationAssetResponse
import base.stock.tiger.trade.data.FCNLifeCycleDetail
import base.stock.tiger.trade.data.FundDetailPage
import base.stock.tiger.trade.data.FundType
import base.stock.tiger.trade.data.GetOptionExerciseInfoBeforeAddReq
import base.stock.tiger.trade.data.HistoricalObservationResponse
import base.stock.tiger.trade.data.IssuerInfo
import base.stock.tiger.trade.data.LicenseSecTypes
import base.stock.tiger.trade.data.OptionExerciseInfoBeforeAddData
import base.stock.tiger.trade.data.OptionExerciseStockChangePreviewData
import base.stock.tiger.trade.data.OrderTradeResponse
import base.stock.tiger.trade.data.contra.ContraApplyStatus
import base.stock.tiger.trade.data.contra.ContraOutStandingsDataItem
import base.stock.tiger.trade.data.contra.ContraOutstandingRecordData
import base.stock.tiger.trade.data.contra.ContraSettledPositionsPage
import base.stock.tiger.trade.data.contra.ContraTradeLimit
import base.stock.tiger.trade.data.omnibus.CommissionRules
import base.stock.tiger.trade.data.omnibus.OmnibusOrder
import base.stock.tiger.trade.data.omnibus.OmnibusTradeDetail
import base.stock.tiger.trade.data.omnibus.PnlComponent
import base.stock.tiger.trade.data.structurednotes.StructuredNotesInquiryDetail
import base.stock.tiger.trade.data.structurednotes.StructuredNotesInquiryHistory
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.quote.BondMarketHistoryResponse
import com.quaroza.kernel.data.quote.OptionStrategyMarginRequest
import com.quaroza.kernel.data.quote.OptionStrategyMarginResponse
import com.quaroza.kernel.data.trade.InquiryCommitParams
import com.quaroza.kernel.data.trade.InquiryCommitResult
import com.quaroza.kernel.data.trade.StrucNotesConfig
import com.quaroza.kernel.data.trade.TradeData
import com.quaroza.kernel.retrofit.ResponseDataOk
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The trade server of omnibus accounts: orders, assets, money details, P&L, option exercise,
 * contra (cash-boost) accounts and structured notes. Callers use the companion directly, as
 * TradeOmniApi.getOrderList(...).
 */
interface TradeOmniApi {

    /**
     * The map's keys and values go into the query string as given, because encoded = true, so
     * callers must encode them first. The default empty LinkedHashMap sends no filters at all.
     */
    @GET("/orders")
    suspend fun getOrderList(@QueryMap(encoded = true) params: Map<String, @JvmSuppressWildcards Any?>? = LinkedHashMap()): ResponseDataOk<List<OmnibusOrder>>

    @GET("/orders/cdp")
    suspend fun getCDPOrderList(
        @Query("last_id") lastId: Long?,
        @Query("symbol") symbol: String?,
        @Query("limit") limit: Int
    ): ResponseDataOk<List<OmnibusOrder>>

    /**
     * Returns up to limit fills of the order with this id, in the service's own OrderTradeResponse
     * rather than a TradeData envelope.
     */
    @GET("/orders/trades")
    fun getOrderTrades(@Query("id") orderId: Long, @Query("limit") limit: Int): CompletableFuture<OrderTradeResponse>

    @GET("/license-ability")
    suspend fun getLicenseSupportSecTypes(): ResponseDataOk<LicenseSecTypes>

    /**
     * Kotlin evaluates the default assetQuoteType on every call, so each request carries the quote
     * type TradeApi reports at that moment. A caller can pass null to leave the parameter out.
     */
    @GET("/portfolio/portfolio-aggregation-asset")
    fun getAggregationAsset(
        @Query("base_currency") currency: String?,
        @Query("asset_quote_type") assetQuoteType: String? = TradeApi.getQuoteType()
    ): CompletableFuture<AggregationAssetResponse>

    @POST("/risk_navigator/margin")
    fun getOptionsStrategyMargin(@Body request: OptionStrategyMarginRequest): CompletableFuture<OptionStrategyMarginResponse>

    @GET("/trading-rules")
    fun getTradingRules(@Query("market") market: String, @Query("sec_type") secType: String): CompletableFuture<BondMarketHistoryResponse>

    /**
     * Returns a Deferred, so the request only yields its result when the caller awaits it.
     */
    @GET("/commission-rules")
    fun getCommissionRules(
        @Query("market") market: String?,
        @Query("sec_type") secType: String?,
        @Query("currency") currency: String?
    ): Deferred<TradeData<CommissionRules>>

    @GET("/pnl/components")
    fun getPnlComponents(@QueryMap params: Map<String, @JvmSuppressWildcards String?>?): Deferred<TradeData<PnlComponent>>

    @GET("/pnl/trade-history")
    fun getPnlTradeHistoryAsync(@QueryMap params: Map<String, @JvmSuppressWildcards Any>?): Deferred<TradeData<List<OmnibusTradeDetail>>>

    @GET("/funding/fund-types")
    fun getFundAllTypes(): CompletableFuture<TradeData<List<FundType>>>

    @GET("/contra/funding/fund-types")
    fun getContraFundAllTypes(): CompletableFuture<TradeData<List<FundType>>>

    /**
     * Pages by offset and limit, which are always sent. Each null filter (dates, segment, group,
     * detail id) is omitted from the request.
     */
    @GET("/funding/fund-details")
    fun getFundDetails(
        @Query("since_date") sinceDate: Long?,
        @Query("to_date") toDate: Long?,
        @Query("seg_biz") segBiz: String?,
        @Query("group_id") groupId: Long?,
        @Query("detail_id") detailId: Long?,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): CompletableFuture<TradeData<FundDetailPage>>

    /**
     * The contra version takes a month string where getFundDetails takes a since/to range. Its
     * other parameters behave the same way.
     */
    @GET("/contra/funding/fund-details")
    fun getContraFundDetails(
        @Query("month") month: String?,
        @Query("seg_biz") segBiz: String?,
        @Query("group_id") groupId: Long?,
        @Query("detail_id") detailId: Long?,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): CompletableFuture<TradeData<FundDetailPage>>

    /**
     * First step of exercising an option. The preview and the submit below both take an
     * AddOptionExerciseReq, so the same request object can be previewed and then sent.
     */
    @POST("/option-exercise/info")
    suspend fun getOptionExerciseInfoBeforeAdd(@Body req: GetOptionExerciseInfoBeforeAddReq): TradeData<OptionExerciseInfoBeforeAddData>

    @POST("/option-exercise/preview")
    suspend fun getUnderlyingStockChange(@Body req: AddOptionExerciseReq): TradeData<OptionExerciseStockChangePreviewData>

    /**
     * The body of a successful answer is typed Any?, so callers can only rely on the TradeData
     * envelope.
     */
    @POST("/option-exercise")
    suspend fun addOptionExercise(@Body req: AddOptionExerciseReq): TradeData<Any?>

    @GET("/contra/outstanding")
    suspend fun getContraOutstandingList(): TradeData<List<ContraOutStandingsDataItem>>

    /**
     * from and to are required strings. search is omitted when null, and pageIndex and pageSize
     * are always sent.
     */
    @GET("/contra/settled")
    suspend fun getContraSettledList(
        @Query("from") from: String,
        @Query("to") to: String,
        @Query("page_index") pageIndex: Int,
        @Query("page_size") pageSize: Int,
        @Query("search") search: String?
    ): TradeData<ContraSettledPositionsPage>

    /**
     * offsetOrderId is optional and dropped from the query when null. The other three keys are
     * required.
     */
    @GET("/contra/detail")
    suspend fun getOutstandingContraDetail(
        @Query("contra_no") contraNo: String,
        @Query("contra_type") contraType: String,
        @Query("contra_trade_id") contraTradeId: String,
        @Query("offset_order_id") offsetOrderId: String?
    ): TradeData<ContraOutstandingRecordData>

    @GET("/contra/trade-limit")
    suspend fun getContraTradeLimit(@Query("seg_type") segType: String?, @Query("currency") currency: String?): TradeData<ContraTradeLimit>

    @GET("/contra/apply-status")
    suspend fun getContraApplyStatus(@Query("type") type: String): TradeData<ContraApplyStatus>

    @GET("/structured-notes/config")
    fun getStrucNotesConfig(@Query("symbol") symbol: String?): CompletableFuture<TradeData<StrucNotesConfig>>

    @POST("/structured-notes/inquiry")
    fun commitStrucNotesInquiry(@Body params: InquiryCommitParams): CompletableFuture<TradeData<InquiryCommitResult>>

    /**
     * Reads one inquiry by its id. This is the same id that PushedNote broadcasts when an
     * inquiry's status changes.
     */
    @GET("/structured-notes/inquiry")
    fun getStructuredNotesInquiry(@Query("user_inquiry_id") userInquiryId: Long): CompletableFuture<TradeData<StructuredNotesInquiryDetail>>

    @GET("/structured-notes/inquiry/status")
    fun getStructuredNotesInquiryStatus(): CompletableFuture<TradeData<List<String>>>

    /**
     * All filters are nullable and omitted when null. pageNo and pageSize are always sent, and the
     * answer's pageCount tells how many pages exist.
     */
    @GET("/structured-notes/inquiry/history")
    fun getStructuredNotesInquiryHistory(
        @Query("start_time") startTime: Long?,
        @Query("end_time") endTime: Long?,
        @Query("inquiry_status") inquiryStatus: String?,
        @Query("product_type") productType: String?,
        @Query("page_no") pageNo: Int,
        @Query("page_size") pageSize: Int
    ): CompletableFuture<TradeData<StructuredNotesInquiryHistory>>

    @GET("/structured-notes/issuer")
    suspend fun getStructuredNotesIssuerInfo(@Query("issuer_id") issuerId: String, @Query("product_type") productType: String): TradeData<IssuerInfo>

    @GET("/fcn/life-cycle/detail")
    suspend fun getFCNLifeCycleDetailData(@Query("contract_id") contractId: Long): TradeData<FCNLifeCycleDetail>

    /**
     * Returns HistoricalObservationResponse directly, with no TradeData wrapper.
     */
    @GET("/fcn/life-cycle/observations")
    suspend fun getHistoricalObservation(@Query("life_cycle_id") lifecycleId: Long): HistoricalObservationResponse

    /**
     * The base URL lambda always yields the omnibus trade URL. Unlike OrderModel, these calls
     * never switch to the virtual server and add no virtual-account parameter.
     */
    companion object : TradeOmniApi by RetrofitService<TradeOmniApi>({ Api.BASE_OMNIBUS_TRADE_URL })
}
