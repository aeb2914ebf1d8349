/*
 * Declares the Retrofit endpoints used for trading on the virtual (simulated) account host,
 * covering orders, aggregated assets, license-allowed security types and option strategy margin.
 * Some calls are suspend functions returning a ResponseDataOk wrapper, while others return a
 * CompletableFuture. Callers invoke methods on TradeVirtualApi itself, because the companion
 * object delegates to a RetrofitService rooted at Api.BASE_VIRTUAL_TRADE_URL.
 */
package base.stock.tiger.trade.network.api

import base.stock.tiger.trade.data.AggregationAssetResponse
import base.stock.tiger.trade.data.LicenseSecTypes
import base.stock.tiger.trade.data.omnibus.OmnibusOrder
import base.stock.tiger.trade.model.TigerAccountModel
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.quote.OptionStrategyMarginRequest
import com.quaroza.kernel.data.quote.OptionStrategyMarginResponse
import com.quaroza.kernel.retrofit.QueryParameter
import com.quaroza.kernel.retrofit.ResponseDataOk
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface TradeVirtualApi {
    /**
     * With encoded = true, Retrofit sends keys and values as given without percent-encoding them.
     * The default empty LinkedHashMap keeps insertion order.
     */
    @GET("/orders")
    suspend fun getOrderList(@QueryMap(encoded = true) params: Map<String, @JvmSuppressWildcards Any?>? = LinkedHashMap()): ResponseDataOk<List<OmnibusOrder>>

    /**
     * The count arrives as a String inside the wrapper, so callers must parse it.
     */
    @GET("/orders/count")
    suspend fun getOrderListCount(@QueryMap(encoded = true) params: Map<String, Any>? = LinkedHashMap()): ResponseDataOk<String>

    /**
     * When the caller omits assetQuoteType, TradeApi.getQuoteType() is evaluated at that call, not
     * once.
     */
    @GET("/portfolio/portfolio-aggregation-asset")
    fun getAggregationAsset(@Query("base_currency") currency: String?
                            , @Query("asset_quote_type") assetQuoteType: String? = TradeApi.getQuoteType()): CompletableFuture<AggregationAssetResponse>

    @GET("/license-ability")
    suspend fun getLicenseSupportSecTypes(): ResponseDataOk<LicenseSecTypes>

    /**
     * The request object is serialized as the POST body.
     */
    @POST("/risk_navigator/margin")
    fun getOptionsStrategyMargin(@Body request: OptionStrategyMarginRequest): CompletableFuture<OptionStrategyMarginResponse>

    // Every request carries the current virtual account as a query parameter
    companion object : TradeVirtualApi by RetrofitService<TradeVirtualApi>({ Api.BASE_VIRTUAL_TRADE_URL }, RetrofitService.Config().apply {
        queryParameter = listOf(
                QueryParameter("__v_account__") {
                    TigerAccountModel.getVirtualAccount()
                }
        )
    })
}
