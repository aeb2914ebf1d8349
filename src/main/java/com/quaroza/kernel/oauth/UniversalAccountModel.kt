/*
 * Declares a Retrofit service for one GET endpoint that returns an account's trade permission, and
 * makes the interface's companion object a single shared implementation of it. The companion
 * delegates to an instance built once, when it is first initialised. In debug mode that is the
 * mock service manager's service if it yields one. Otherwise it is a real Retrofit proxy whose
 * calls go through a call factory that resolves the host.
 */
package com.quaroza.kernel.oauth

import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles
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

interface UniversalAccountModel {

    /**
     * The leading slash makes the path absolute, but because the placeholder base URL has no path,
     * it resolves the same as a relative path would.
     */
    @GET("/account/api/v1/account/info")
    fun getIndividualAccountInfo(@Query("account_id") customerId: String): CompletableFuture<AuthResponse<TradePermission>>

    companion object : UniversalAccountModel by run({
        val getHost: () -> String = { Api.BASE_ACCOUNT_URL }
        // The real host is resolved per call, so the base URL is only a placeholder
        val create: () -> UniversalAccountModel = {
            Retrofit.Builder().baseUrl("http://x")
                .callFactory(RetrofitService.CallFactory(getHost, null))
                .addCallAdapterFactory(Java8CallAdapterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory(GsonHelper.getGson(), GsonHelper.getGsonUnderscoreGson()))
                .build()
                .create(UniversalAccountModel::class.java)
        }
        // In debug builds a mock service may replace the real one
        if (Volatiles.isDebugMode()) {
            (MockServiceManager.mockServiceManager?.getService(UniversalAccountModel::class.java, create) as UniversalAccountModel?)
                ?: create()
        } else {
            create()
        }
    })
}
