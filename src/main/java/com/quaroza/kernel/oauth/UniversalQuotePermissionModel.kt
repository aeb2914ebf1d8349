/*
 * Defines two quote-permission endpoints: one for the remaining permission time and one for the
 * current permission status. The companion object implements the interface by forwarding both
 * calls to one delegate. That delegate is created when the companion is initialized, either as a
 * registered debug mock or as a Retrofit proxy whose requests go to Api.BASE_HQ_PERMISSION_URL.
 */
package com.quaroza.kernel.oauth

import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles
import com.google.gson.Gson
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AuthResponse
import com.quaroza.kernel.data.UniversalAccount
import com.quaroza.kernel.data.account.PermissionStatus
import com.quaroza.kernel.dev.MockServiceManager
import com.quaroza.kernel.retrofit.CoroutineCallAdapterFactory
import com.quaroza.kernel.retrofit.GsonConverterFactory
import com.quaroza.kernel.retrofit.Java8CallAdapterFactory
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET

interface UniversalQuotePermissionModel {

    /**
     * The leading slash makes this path absolute from the host root; the placeholder base has no
     * path, so it lands on the same root as the relative path below.
     */
    @GET("/api/v1/permission/remain")
    fun getPermissionQuoteRemain(): CompletableFuture<Response<UniversalAccount.PermissionExpireTimeResponse>>

    @GET("api/v1/permission")
    fun getQuotePermission(): CompletableFuture<AuthResponse<PermissionStatus>>

    companion object : UniversalQuotePermissionModel {
        // getService receives the create lambda. A null manager or a null result falls back to
        // create(), and the cast throws ClassCastException if the returned object does not
        // implement this interface.
        private val delegate: UniversalQuotePermissionModel = run {
            val getHost: () -> String = { Api.BASE_HQ_PERMISSION_URL }
            // Because this is null, no extra query parameter is passed and the Gson converter set
            // up below is the only converter.
            val config: RetrofitService.Config? = null
            // Retrofit checks call adapter factories in registration order and uses the first one
            // that accepts a method's return type, so the Java8 factory is offered these
            // CompletableFuture methods first.
            val create: () -> UniversalQuotePermissionModel = {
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
                builder.build().create(UniversalQuotePermissionModel::class.java)
            }
            // In debug mode a registered mock service takes precedence
            if (Volatiles.isDebugMode()) {
                (MockServiceManager.mockServiceManager?.getService(UniversalQuotePermissionModel::class.java, create)
                    ?: create()) as UniversalQuotePermissionModel
            } else {
                // Outside debug mode the mock registry is never consulted.
                create()
            }
        }

        // This returns the raw retrofit Response, so callers see the HTTP status and headers along
        // with the parsed body.
        override fun getPermissionQuoteRemain(): CompletableFuture<Response<UniversalAccount.PermissionExpireTimeResponse>> {
            return delegate.getPermissionQuoteRemain()
        }

        // Unlike the method above, this result arrives wrapped in AuthResponse rather than
        // Response.
        override fun getQuotePermission(): CompletableFuture<AuthResponse<PermissionStatus>> {
            return delegate.getQuotePermission()
        }
    }

}
