/*
 * Declares the broker auth HTTP calls as a Retrofit interface: sign-in, log-out,
 * trade-authorization refresh and trade-auth verification, each a JSON POST answered through a
 * CompletableFuture of ResponseData2. The companion object delegates every call to the instance
 * made by create(), so callers invoke the methods on AuthBrokerModel itself. create() wires
 * Retrofit with a host supplier, call adapters and a Gson converter, and in debug mode may return
 * a mock instead.
 */
package com.quaroza.auth.model

import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles

import com.quaroza.auth.data.SDKCommonStatusResponse
import com.quaroza.auth.data.SDKSignInRequest
import com.quaroza.auth.data.SDKTradeVerifyRequest
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.dev.MockServiceManager
import com.quaroza.kernel.retrofit.CoroutineCallAdapterFactory
import com.quaroza.kernel.retrofit.GsonConverterFactory
import com.quaroza.kernel.retrofit.Java8CallAdapterFactory
import com.quaroza.kernel.retrofit.ResponseData2
import com.quaroza.kernel.retrofit.RetrofitService

import java8.util.concurrent.CompletableFuture

import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface AuthBrokerModel {
    @POST("/client-api/auth/signin")
    @Headers("Content-Type:application/json")
    fun _SDKSignIn(@Body authorizationCode: SDKSignInRequest): CompletableFuture<ResponseData2<AuthData>>

    /**
     * Both the session token and the trade token travel as headers, and no request body is
     * declared.
     */
    @POST("/client-api/log-out")
    @Headers("Content-Type:application/json")
    fun _SDKLogOut(@Header("Authorization") Authorization: String, @Header("tradeAuthorization") tradeAuthorization: String): CompletableFuture<ResponseData2<SDKCommonStatusResponse>>

    @POST("/client-api/refresh/trade/authorization")
    @Headers("Content-Type:application/json")
    fun _RefreshTradeAuthorization(@Header("Authorization") Authorization: String, @Header("tradeAuthorization") tradeAuthorization: String): CompletableFuture<ResponseData2<SDKCommonStatusResponse>>

    @POST("/server-api/trade-auth/verify")
    @Headers("Content-Type:application/json")
    fun _TradeAuthVerify(@Body tradeAuthVerifyRequest: SDKTradeVerifyRequest): CompletableFuture<ResponseData2<SDKCommonStatusResponse>>

    /**
     * The delegate expression runs once, when the companion is initialised, so the debug or mock
     * choice is fixed from then on.
     */
    companion object : AuthBrokerModel by create()
}

private fun create(): AuthBrokerModel {
    // Because this is a lambda, Api.BASE_BROKER_OAUTH_URL is read whenever the call factory
    // invokes it, not captured when create() runs.
    val getHost: () -> String = { Api.BASE_BROKER_OAUTH_URL }
    // Retrofit consults call adapter factories in the order they are added, so the Java 8 one is
    // asked first.
    val build: () -> AuthBrokerModel = {
        Retrofit.Builder().baseUrl("http://x")
            .callFactory(RetrofitService.CallFactory(getHost, null))
            .addCallAdapterFactory(Java8CallAdapterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory(GsonHelper.getGson(), GsonHelper.getGsonUnderscoreGson()))
            .build()
            .create(AuthBrokerModel::class.java)
    }
    // In debug builds a registered mock service takes precedence over the real one
    if (Volatiles.isDebugMode()) {
        // The mock manager receives build itself rather than a built instance; a null manager or a
        // null result falls through to the real build.
        val mock = MockServiceManager.mockServiceManager?.getService(AuthBrokerModel::class.java, build)
        if (mock != null) return mock as AuthBrokerModel
    }
    // Release builds, and debug builds with no mock, get the real Retrofit proxy.
    return build()
}
