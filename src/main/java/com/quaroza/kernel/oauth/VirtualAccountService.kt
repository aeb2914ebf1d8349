/*
 * Defines one endpoint that loads a trading-permission record for an account id from the
 * virtual-account host. The companion object acts as a ready-made implementation. Its delegate is
 * created once: in debug mode MockServiceManager may supply it. Otherwise a Retrofit proxy is
 * built that sends requests through RetrofitService.CallFactory with the host from
 * Api.BASE_VIRTUAL_ACCOUNT_URL.
 */
package com.quaroza.kernel.oauth

import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles
import com.google.gson.Gson
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AuthResponse
import com.quaroza.kernel.data.account.TradePermission
import com.quaroza.kernel.dev.MockServiceManager
import com.quaroza.kernel.retrofit.CoroutineCallAdapterFactory
import com.quaroza.kernel.retrofit.GsonConverterFactory
import com.quaroza.kernel.retrofit.Java8CallAdapterFactory
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

interface VirtualAccountService {

    /**
     * Retrofit URL-encodes customerId and sends it as the account_id query parameter; for example
     * "A1" gives /account/api/v1/account/info?account_id=A1.
     */
    @GET("/account/api/v1/account/info")
    fun getIndividualAccountInfo(@Query("account_id") customerId: String): CompletableFuture<AuthResponse<TradePermission>>

    companion object : VirtualAccountService {
        // getService receives the create lambda. If the manager or its result is null, the code
        // falls back to create(), and the cast throws ClassCastException if the returned object
        // does not implement VirtualAccountService.
        private val delegate: VirtualAccountService = run {
            // The call factory reads Api.BASE_VIRTUAL_ACCOUNT_URL through this lambda each time a
            // call runs, not when the delegate is built.
            val getHost: () -> String = { Api.BASE_VIRTUAL_ACCOUNT_URL }
            val config: RetrofitService.Config? = null
            val create: () -> VirtualAccountService = {
                val gson: Gson = GsonHelper.getGson()
                val gsonUnderscoreGson: Gson = GsonHelper.getGsonUnderscoreGson()
                // The real host is supplied per call by the call factory
                val builder = Retrofit.Builder()
                    .baseUrl("http://x")
                    .callFactory(RetrofitService.CallFactory(getHost, config?.queryParameter))
                    .addCallAdapterFactory(Java8CallAdapterFactory.create())
                    .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory(gson, gsonUnderscoreGson))
                config?.converterFactory?.let { builder.addConverterFactory(it) }
                builder.build().create(VirtualAccountService::class.java)
            }
            // In debug mode a registered mock service takes precedence
            if (Volatiles.isDebugMode()) {
                (MockServiceManager.mockServiceManager?.getService(VirtualAccountService::class.java, create)
                    ?: create()) as VirtualAccountService
            } else {
                create()
            }
        }

        // The delegate never changes after initialization, so every call goes to the same proxy or
        // mock.
        override fun getIndividualAccountInfo(customerId: String): CompletableFuture<AuthResponse<TradePermission>> {
            return delegate.getIndividualAccountInfo(customerId)
        }
    }
}
