/*
 * Exposes the agreement-signing endpoint as a Retrofit service whose companion object delegates to
 * one instance, so callers write CustomerAgreementModel.signAgreement(...). That instance is built
 * when the companion is first initialized: in debug mode a mock service is tried first, and the
 * real client is created otherwise or when no mock is returned.
 */
package com.quaroza.auth.model

import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AuthResponse
import com.quaroza.kernel.dev.MockServiceManager
import com.quaroza.kernel.retrofit.CoroutineCallAdapterFactory
import com.quaroza.kernel.retrofit.GsonConverterFactory
import com.quaroza.kernel.retrofit.Java8CallAdapterFactory
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST

interface CustomerAgreementModel {

    @POST("/api/v1/agreement/external")
    fun signAgreement(@Body param: SignAgreementParam): CompletableFuture<AuthResponse<SignAgreementResponse>>

    /**
     * The run block executes only once, so the debug-mode check and mock lookup are settled for
     * the life of the process.
     */
    companion object : CustomerAgreementModel by run({
        // Kept as a lambda so the host, the customer base URL plus /report, is read whenever it is
        // invoked rather than captured here.
        val getHost: () -> String = {
            Api.BASE_CUSTOMER_URL + "/report"
        }
        val create: () -> CustomerAgreementModel = {
            // The base URL is a placeholder; the call factory resolves the real host per request.
            Retrofit.Builder().baseUrl("http://x")
                .callFactory(RetrofitService.CallFactory(getHost, null))
                .addCallAdapterFactory(Java8CallAdapterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory(GsonHelper.getGson(), GsonHelper.getGsonUnderscoreGson()))
                .build()
                .create(CustomerAgreementModel::class.java)
        }
        // In debug builds a mock service may replace the real one.
        if (Volatiles.isDebugMode()) {
            (MockServiceManager.mockServiceManager?.getService(CustomerAgreementModel::class.java, create)
                    as CustomerAgreementModel?) ?: create()
        } else {
            create()
        }
    })
}
