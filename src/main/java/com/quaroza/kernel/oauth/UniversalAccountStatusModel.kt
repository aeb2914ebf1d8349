/*
 * Declares a Retrofit service for account status and permission lookups, and turns its companion
 * object into one shared implementation. The delegate is chosen once, when the companion is first
 * initialised, so a later change to debug mode does not swap it. In debug mode the mock manager's
 * service is used if it returns one; otherwise a real proxy is built whose host is read through a
 * lambda.
 */
package com.quaroza.kernel.oauth

import base.stock.data.config.AuthConfigs
import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AuthResponse
import com.quaroza.kernel.data.UniversalAccount
import com.quaroza.kernel.data.account.AccountStatus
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
import retrofit2.http.Header
import retrofit2.http.Query

interface UniversalAccountStatusModel {

    @GET("api/v4/account/status")
    fun getAccountStatus(): CompletableFuture<Response<UniversalAccount.AccountStatusResponse>>

    /**
     * Uses the same path as getAccountStatus, but parses the body into the AuthResponse envelope.
     * When the token is omitted, the default is evaluated at each Kotlin call, and Retrofit leaves
     * the header out if that value is null.
     */
    @GET("api/v4/account/status")
    fun getAccountStatusFix(@Header("Authorization") token: String? = AuthConfigs.getAuthHeader()): CompletableFuture<AuthResponse<AccountStatus>>

    /**
     * Retrofit omits the customerId query parameter when it is null, while accountType must always
     * be given.
     */
    @GET("api/v3/account/permission")
    fun getAccountPermissionFix(@Query("account_type") accountType: String, @Query("customerId") customerId: String?): CompletableFuture<AuthResponse<PermissionStatus>>

    companion object : UniversalAccountStatusModel by run({
        val getHost: () -> String = { Api.BASE_ACCOUNT_STATUS_URL }
        // The real host is resolved per call, so the base URL is only a placeholder
        val create: () -> UniversalAccountStatusModel = {
            Retrofit.Builder().baseUrl("http://x")
                .callFactory(RetrofitService.CallFactory(getHost, null))
                .addCallAdapterFactory(Java8CallAdapterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory(GsonHelper.getGson(), GsonHelper.getGsonUnderscoreGson()))
                .build()
                .create(UniversalAccountStatusModel::class.java)
        }
        // In debug builds a mock service may replace the real one
        if (Volatiles.isDebugMode()) {
            (MockServiceManager.mockServiceManager?.getService(UniversalAccountStatusModel::class.java, create) as UniversalAccountStatusModel?)
                ?: create()
        } else {
            create()
        }
    })
}
