/*
 * Declares Retrofit endpoints for campaign and marketing calls. The companion object delegates to
 * one implementation, so callers invoke methods directly on MarketingApi. Most endpoints return
 * CompletableFuture, but overview is a suspend function, which is why both the Java8 and coroutine
 * call adapters are registered.
 */
package base.stock.tiger.trade.network.api

import base.stock.tiger.trade.data.CampaignData
import base.stock.tiger.trade.data.FirebaseInfo
import base.stock.tiger.trade.data.HasCommissionCardRequest
import base.stock.tiger.trade.data.HasCommissionCardResponse
import base.stock.tiger.trade.data.TradeGuideResponse
import base.stock.tiger.trade.data.debitcard.DebitCardOverview
import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.trade.TradeData
import com.quaroza.kernel.dev.MockServiceManager
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.CoroutineCallAdapterFactory
import com.quaroza.kernel.retrofit.GsonConverterFactory
import com.quaroza.kernel.retrofit.Java8CallAdapterFactory
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MarketingApi {

    /**
     * The delegate is evaluated once, when the companion object is initialised, so later changes
     * to debug mode or the mock manager do not swap the implementation.
     */
    companion object : MarketingApi by run({
        /**
         * Because getHost is a lambda, Api.BASE_MARKETING_URL is read each time the call factory
         * invokes it rather than captured here.
         */
        val getHost: () -> String = { Api.BASE_MARKETING_URL }
        val create: () -> MarketingApi = {
            Retrofit.Builder().baseUrl("http://x")
                .callFactory(RetrofitService.CallFactory(getHost, null))
                .addCallAdapterFactory(Java8CallAdapterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory(GsonHelper.getGson(), GsonHelper.getGsonUnderscoreGson()))
                .build()
                .create(MarketingApi::class.java)
        }
        // In debug builds a registered mock service takes precedence over the real one
        if (Volatiles.isDebugMode()) {
            // A missing mock manager and a null service from it both fall back to the real
            // Retrofit implementation.
            MockServiceManager.mockServiceManager?.getService(MarketingApi::class.java, create) ?: create()
        } else {
            create()
        }
    })

    /**
     * This is a suspend call and both bounds are optional: Retrofit leaves out a query parameter
     * whose value is null.
     */
    @GET("/campaign/front/api/v1/debitcard/overview")
    suspend fun overview(
        @Query("start_at") startAt: Long?,
        @Query("end_at") endAt: Long?
    ): TradeData<DebitCardOverview>

    /**
     * The default arguments are evaluated on each call, so calling with no arguments queries the
     * currently signed-in account.
     */
    @GET("/campaign/front/api/v1/guide/trade/status")
    fun guideTradeStatus(
        @Query("uuid") uuid: String? = AccountKernelModel.getUuid(),
        @Query("accountId") accountId: String = AccountKernelModel.getAccountNo(),
        @Query("license") license: String? = AccountKernelModel.getLicense()
    ): CompletableFuture<TradeGuideResponse>

    /**
     * The response is deserialised as Any, so callers get no typed result.
     */
    @GET("/campaign/front/api/v1/guide/trade/finish")
    fun guideTradeFinish(
        @Query("uuid") uuid: String? = AccountKernelModel.getUuid()
    ): CompletableFuture<Any>

    /**
     * The request object is sent as the serialised POST body rather than as query parameters.
     */
    @POST("/marketing/public/freecard/has_card")
    fun hasCommissionCard(
        @Body request: HasCommissionCardRequest
    ): CompletableFuture<HasCommissionCardResponse>

    /**
     * The payload type is Unit, so any information comes only from the CampaignData wrapper's own
     * fields.
     */
    @POST("/campaign/front/api/v1/client/upload/event/open_app")
    fun uploadFirebaseInfo(
        @Body param: FirebaseInfo
    ): CompletableFuture<CampaignData<Unit>>
}
