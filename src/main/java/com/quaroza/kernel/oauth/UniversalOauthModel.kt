/*
 * Retrofit declarations of the account server's token, sign-up, social sign-in, verification and
 * two-step calls; each request body is one of the data classes whose field names the server reads.
 * Callers use the companion, which delegates every method to a RetrofitService built for
 * Api.BASE_OAUTH_URL.
 */
package com.quaroza.kernel.oauth

import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AccountVerification
import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.AuthResponse
import com.quaroza.kernel.data.account.UserInfo
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The account server's token, user and verification requests (Api.BASE_OAUTH_URL).
 */
interface UniversalOauthModel {

    /**
     * These paths have no leading slash, so Retrofit resolves them under the base URL's path
     * instead of at the host root. The Authorization header is passed with each call, and Retrofit
     * leaves the header out when it is null.
     */
    @POST("api/v5/oauth/token/refresh")
    fun authRefresh(
        @Body request: OauthAuthRefreshRequest,
        @Header("Authorization") authHeader: String?,
    ): CompletableFuture<Response<AuthResponse<AuthData>>>

    @GET("api/v5/oauth/token/introspect")
    fun introspectAccessToken(): CompletableFuture<AuthResponse<Any?>>

    /**
     * A property getter is a proxy method like any other, so each read of userInfo starts a new
     * request.
     */
    @get:GET("api/v5/user/info")
    val userInfo: CompletableFuture<Response<AuthResponse<UserInfo>>>

    @POST("api/v5/user/signup")
    fun signUpFix(@Body request: OauthSignUpRequest): CompletableFuture<AuthResponse<AuthData>>

    @POST("api/v5/oauth/sns/{platform}/signin")
    fun snsSignInFix(@Path("platform") platform: String, @Body param: OauthSnsSignInParam): CompletableFuture<AuthResponse<AuthData>>

    @POST("api/v5/user/password/check")
    fun checkPasswordFix(@Body request: OauthPasswordRequest): CompletableFuture<AuthResponse<AccountVerification.VerifyToken>>

    @POST("api/v5/user/email/code/check")
    fun checkEmailCodeFix(@Body request: OauthEmailCodeRequest): CompletableFuture<AuthResponse<AccountVerification.VerifyToken>>

    @POST("api/v5/user/phone/code/check")
    fun checkPhoneCodeFix(@Body request: OauthPhoneCodeRequest): CompletableFuture<AuthResponse<AccountVerification.VerifyToken>>

    @POST("api/v5/user/two_step/disable")
    fun disableTwoStepFix(@Body request: OauthDisableTwoStepRequest): CompletableFuture<AuthResponse<Any?>>

    @POST("api/v5/user/two_step/genkey")
    fun getGenkeyFix(@Body request: OauthGenkeyRequest): CompletableFuture<AuthResponse<OauthGenkeyData>>

    companion object : UniversalOauthModel by RetrofitService({ Api.BASE_OAUTH_URL })
}
