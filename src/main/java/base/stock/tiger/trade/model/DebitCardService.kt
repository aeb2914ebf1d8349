/*
 * Declares the debit card endpoints of the trade backend as a Retrofit interface and builds one
 * shared implementation that callers reach through the companion object, e.g.
 * DebitCardService.cashBalance(). createDebitCardService chooses the trade host and an extra query
 * parameter from TigerAccountModel.isUsingVirtual() inside lambdas, so the choice follows the
 * account in use rather than being fixed when the service is built. In debug mode a mock manager
 * may supply the implementation instead.
 */
package base.stock.tiger.trade.model

import base.stock.tiger.trade.data.debitcard.AddGooglePayInfo
import base.stock.tiger.trade.data.debitcard.DebitCard
import base.stock.tiger.trade.data.debitcard.DebitCardCashBalance
import base.stock.tiger.trade.data.debitcard.DebitCardEncrypted
import base.stock.tiger.trade.data.debitcard.DebitCardOrderStatus
import base.stock.tiger.trade.data.debitcard.DebitCardSensitivesKey
import base.stock.tiger.trade.tradeHeader
import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.trade.TradeData
import com.quaroza.kernel.dev.MockServiceManager
import com.quaroza.kernel.retrofit.CoroutineCallAdapterFactory
import com.quaroza.kernel.retrofit.GsonConverterFactory
import com.quaroza.kernel.retrofit.Java8CallAdapterFactory
import com.quaroza.kernel.retrofit.QueryParameter
import com.quaroza.kernel.retrofit.RetrofitService
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface DebitCardService {
    @GET("/card_issuance/card_orders/latest_status")
    suspend fun cardOrdersLatestStatus(): TradeData<DebitCardOrderStatus>

    @GET("/card_issuance/cards/available")
    suspend fun cardsAvailable(): TradeData<DebitCard>

    @POST("/card_issuance/cards/status")
    suspend fun cardsStatus(@Query("card_token") cardToken: String?, @Query("target_status") targetStatus: String?, @HeaderMap headers: Map<String, String> = tradeHeader): TradeData<DebitCard>

    @GET("/card_issuance/balances/total")
    suspend fun cashBalance(): TradeData<DebitCardCashBalance>

    @GET("/card_issuance/google_pay/opc")
    suspend fun loadAddGooglePayInfo(@Query("device_id") deviceId: String, @Query("wallet_id") walletId: String): TradeData<AddGooglePayInfo>

    /**
     * Like sensitivesPin, this POST sends and receives a DebitCardEncrypted body, and like every
     * POST here it carries the trade header map while the GET endpoints carry none.
     */
    @POST("/card_issuance/cards/{card_token}/sensitives/detail")
    suspend fun sensitivesDetail(@Path("card_token") cardToken: String, @Body encrypted: DebitCardEncrypted, @HeaderMap headers: Map<String, String> = tradeHeader): TradeData<DebitCardEncrypted>

    @GET("/card_issuance/cards/{card_token}/sensitives/key")
    suspend fun sensitivesKey(@Path("card_token") cardToken: String): TradeData<DebitCardSensitivesKey>

    @POST("/card_issuance/cards/{card_token}/sensitives/pin")
    suspend fun sensitivesPin(@Path("card_token") cardToken: String, @Body encrypted: DebitCardEncrypted, @HeaderMap headers: Map<String, String> = tradeHeader): TradeData<DebitCardEncrypted>

    /**
     * The delegate is created once, when the companion is initialized, so the mock-or-real
     * decision made in createDebitCardService holds for the life of the process.
     */
    companion object: DebitCardService by createDebitCardService()
}

private fun createDebitCardService(): DebitCardService {
    val getHost: () -> String = {
        if (TigerAccountModel.isUsingVirtual()) Api.BASE_VIRTUAL_TRADE_URL else Api.BASE_OMNIBUS_TRADE_URL
    }
    val config = RetrofitService.Config().apply {
        // Adds __v_account__ with the virtual account while a virtual account is in use; otherwise
        // the lambda yields null.
        queryParameter = listOf(QueryParameter("__v_account__") {
            if (TigerAccountModel.isUsingVirtual()) TigerAccountModel.getVirtualAccount() else null
        })
    }
    // Kept as a lambda so the mock manager can be handed it and build the real service itself; any
    // converter factory from the config is added after the Gson one, so Retrofit consults it
    // later.
    val create: () -> DebitCardService = {
        // The real host is resolved per request by the call factory
        val builder = Retrofit.Builder().baseUrl("http://x")
                .callFactory(RetrofitService.CallFactory(getHost, config.queryParameter))
                .addCallAdapterFactory(Java8CallAdapterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory(GsonHelper.getGson(), GsonHelper.getGsonUnderscoreGson()))
        config.converterFactory?.let { builder.addConverterFactory(it) }
        builder.build().create(DebitCardService::class.java)
    }
    // In debug builds a mock service may replace the real one
    return if (Volatiles.isDebugMode()) {
        // Falls back to the real service when no mock manager exists or it returns null.
        MockServiceManager.mockServiceManager?.getService(DebitCardService::class.java, create) ?: create()
    } else {
        create()
    }
}
