/*
 * Declares a Retrofit service for SYEP interest ledger records: current cash, details over a date
 * range with a symbol prefix, and paid records. Each call returns a CompletableFuture of
 * TradeData. The companion object delegates to one instance built by createSyepModel when the
 * companion is initialised, so callers invoke SyepModel.syepCash() and the others directly on the
 * interface name.
 */
package base.stock.tiger.trade.model

import base.stock.tiger.trade.data.syep.SyepCash
import base.stock.tiger.trade.data.syep.SyepDetails
import base.stock.tiger.trade.data.syep.SyepPaid
import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles

import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.trade.TradeData
import com.quaroza.kernel.dev.MockServiceManager
import com.quaroza.kernel.retrofit.CoroutineCallAdapterFactory
import com.quaroza.kernel.retrofit.GsonConverterFactory
import com.quaroza.kernel.retrofit.Java8CallAdapterFactory
import com.quaroza.kernel.retrofit.RetrofitService

import java8.util.concurrent.CompletableFuture

import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

interface SyepModel {

    @GET("/user_ledger_records/interest/syep/cash")
    fun syepCash(): CompletableFuture<TradeData<SyepCash>>

    @GET("/user_ledger_records/interest/syep/details")
    fun syepDetails(@Query("since_date") sinceDate: String, @Query("to_date") toDate: String, @Query("symbol_prefix") symbolPrefix: String, @Query("start") start: Int): CompletableFuture<TradeData<SyepDetails>>

    @GET("/user_ledger_records/interest/syep/paid")
    fun syepPaid(@Query("since_date") sinceDate: String,
                 @Query("to_date") toDate: String,
                 @Query("start") start: Int): CompletableFuture<TradeData<SyepPaid>>

    /**
     * createSyepModel runs once, so the debug-mode choice between a mock and the real service is
     * fixed at that moment.
     */
    companion object : SyepModel by createSyepModel()
}

/**
 * Builds the Retrofit service; in debug mode a registered mock service takes precedence.
 */
private fun createSyepModel(): SyepModel {
    // Kept as a lambda, so Api.BASE_OMNIBUS_TRADE_URL is read each time the call factory invokes
    // it rather than captured here.
    val getHost: () -> String = { Api.BASE_OMNIBUS_TRADE_URL }
    // Kept as a lambda so it can be handed to the mock manager as a factory and also called
    // directly as the fallback.
    val create: () -> SyepModel = {
        Retrofit.Builder().baseUrl("http://x")
                .callFactory(RetrofitService.CallFactory(getHost, null))
                .addCallAdapterFactory(Java8CallAdapterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory(GsonHelper.getGson(), GsonHelper.getGsonUnderscoreGson()))
                .build().create(SyepModel::class.java)
    }
    // In debug mode, a missing mock manager or a null service from it falls back to the real
    // Retrofit instance.
    return if (Volatiles.isDebugMode()) {
        (MockServiceManager.mockServiceManager?.getService(SyepModel::class.java, create) as SyepModel?)
                ?: create()
    } else {
        create()
    }
}
