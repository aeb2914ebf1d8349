/*
 * Declares a Retrofit service for several customer and account lookups, backed by a companion
 * object that is its single shared implementation. That implementation is fixed once, when the
 * companion initialises. In debug mode it is a mock from the mock service manager when one is
 * returned; otherwise it is a Retrofit proxy whose host is read from Api.BASE_CUSTOMER_URL through
 * a lambda.
 */
package com.quaroza.kernel.oauth

import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles
import com.google.gson.JsonObject
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AuthResponse
import com.quaroza.kernel.data.AuthResponseDeprecated
import com.quaroza.kernel.data.account.AccountExtraInfo
import com.quaroza.kernel.data.account.InvestorStatus
import com.quaroza.kernel.data.user.CustomerCkaStatus
import com.quaroza.kernel.dev.MockServiceManager
import com.quaroza.kernel.retrofit.CoroutineCallAdapterFactory
import com.quaroza.kernel.retrofit.GsonConverterFactory
import com.quaroza.kernel.retrofit.Java8CallAdapterFactory
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface UniversalCustomerModel {

    @GET("api/v1/customer/cka")
    fun getCustomerCka(@Query("customer_id") customerId: String): CompletableFuture<AuthResponse<CustomerCkaStatus>>

    @GET("/api/v1/customer/investor_certification/status")
    fun getInvestorCertificationStatus(@Query("customer_id") customerId: String, @Query("investor_type") investorType: String): CompletableFuture<AuthResponse<MutableList<InvestorStatus>>>

    /**
     * The annotation has no path, so the caller's url argument is used instead, resolved against
     * the base URL; this lets one method reach different paths.
     */
    @GET
    fun getIndividualAccountInfo(@Url url: String, @Query("customer_id") customerId: String): CompletableFuture<AuthResponseDeprecated<AccountExtraInfo>>

    /**
     * Returns the raw Response so the caller gets the HTTP status and headers together with an
     * untyped JSON body.
     */
    @GET("api/fund//biz/transfer/can_submit")
    fun getTransferCanSubmit(): CompletableFuture<Response<JsonObject>>

    @GET("api/v1/account/field/country_no_marketing")
    fun getCountryNoMarketing(): CompletableFuture<AuthResponse<MutableList<String>>>

    companion object : UniversalCustomerModel by run({
        // This is a lambda rather than a value, so the host is read whenever the call factory
        // invokes it, not captured once when the proxy is built.
        val getHost: () -> String = { Api.BASE_CUSTOMER_URL }
        // The real host is resolved per call, so the base URL is only a placeholder
        val create: () -> UniversalCustomerModel = {
            Retrofit.Builder().baseUrl("http://x")
                .callFactory(RetrofitService.CallFactory(getHost, null))
                .addCallAdapterFactory(Java8CallAdapterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory(GsonHelper.getGson(), GsonHelper.getGsonUnderscoreGson()))
                .build()
                .create(UniversalCustomerModel::class.java)
        }
        // In debug builds a mock service may replace the real one
        if (Volatiles.isDebugMode()) {
            (MockServiceManager.mockServiceManager?.getService(UniversalCustomerModel::class.java, create) as UniversalCustomerModel?)
                ?: create()
        } else {
            create()
        }
    })
}
