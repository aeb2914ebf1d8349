/*
 * Defines the HTTP endpoint that fetches a location for the client's IP. The interface's companion
 * object also implements it, so callers use UniversalLocationModel.getLocation() directly. The
 * companion builds one delegate, either a debug-mode mock or a Retrofit proxy, and forwards each
 * call to it.
 */
package com.quaroza.kernel.oauth

import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles
import com.google.gson.Gson
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AuthResponse
import com.quaroza.kernel.data.account.LocationRequest
import com.quaroza.kernel.dev.MockServiceManager
import com.quaroza.kernel.retrofit.CoroutineCallAdapterFactory
import com.quaroza.kernel.retrofit.GsonConverterFactory
import com.quaroza.kernel.retrofit.Java8CallAdapterFactory
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.Retrofit
import retrofit2.http.GET

interface UniversalLocationModel {

    /**
     * This path has no leading slash, so it is appended to the base URL's path; the placeholder
     * base has no path, so the result is /api/v1/ip/location.
     */
    @GET("api/v1/ip/location")
    fun getLocation(): CompletableFuture<AuthResponse<LocationRequest>>

    companion object : UniversalLocationModel {
        // This is built once, when the companion object is initialized; later changes to debug
        // mode or to the mock registry do not replace it.
        private val delegate: UniversalLocationModel = run {
            // The call factory invokes this lambda, so Api.BASE_LOCATION_URL is read when a call
            // runs, not when the delegate is built.
            val getHost: () -> String = { Api.BASE_LOCATION_URL }
            // This is always null here, so the call factory gets no extra query parameter and no
            // extra converter factory is added.
            val config: RetrofitService.Config? = null
            val create: () -> UniversalLocationModel = {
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
                builder.build().create(UniversalLocationModel::class.java)
            }
            // In debug mode a registered mock service takes precedence
            if (Volatiles.isDebugMode()) {
                (MockServiceManager.mockServiceManager?.getService(UniversalLocationModel::class.java, create)
                    ?: create()) as UniversalLocationModel
            } else {
                create()
            }
        }

        override fun getLocation(): CompletableFuture<AuthResponse<LocationRequest>> {
            return delegate.getLocation()
        }
    }
}
