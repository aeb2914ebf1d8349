/*
 * Exposes the signup country-code lookup as a Retrofit service, reached through a companion object
 * that delegates to a single instance chosen at first access. Requests resolve their host from the
 * customer-info base URL, and responses arrive as futures of AuthResponse wrapping a list of
 * CountryCodeSection.
 */
package com.quaroza.auth.model

import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles
import com.quaroza.auth.data.CountryCodeSection
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AuthResponse
import com.quaroza.kernel.dev.MockServiceManager
import com.quaroza.kernel.retrofit.CoroutineCallAdapterFactory
import com.quaroza.kernel.retrofit.GsonConverterFactory
import com.quaroza.kernel.retrofit.Java8CallAdapterFactory
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

interface CustomerInfoBaseModel {

    /**
     * The argument, despite its name, is sent as the need_group query parameter; omitting it sends
     * need_group=1.
     */
    @GET("/api/v1/static/field/country_signup")
    fun getCountryCodeSectionList(@Query("need_group") customerId: Int = 1)
    : CompletableFuture<AuthResponse<List<CountryCodeSection>>>

    companion object : CustomerInfoBaseModel by run({
        // Unlike the agreement service, no path is appended here: the customer-info base URL is
        // used unchanged.
        val getHost: () -> String = {
            Api.BASE_CUSTOMER_INFO_BASE
        }
        val create: () -> CustomerInfoBaseModel = {
            // The base URL is a placeholder; the call factory resolves the real host per request.
            Retrofit.Builder().baseUrl("http://x")
                .callFactory(RetrofitService.CallFactory(getHost, null))
                .addCallAdapterFactory(Java8CallAdapterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory(GsonHelper.getGson(), GsonHelper.getGsonUnderscoreGson()))
                .build()
                .create(CustomerInfoBaseModel::class.java)
        }
        // In debug builds a mock service may replace the real one.
        if (Volatiles.isDebugMode()) {
            (MockServiceManager.mockServiceManager?.getService(CustomerInfoBaseModel::class.java, create)
                    as CustomerInfoBaseModel?) ?: create()
        } else {
            // Outside debug mode no mock lookup happens and the real Retrofit client is always
            // built.
            create()
        }
    })
}
