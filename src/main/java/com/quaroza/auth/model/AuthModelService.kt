package com.quaroza.auth.model

import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.AuthResponse
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The sign-in requests of the account server (Api.BASE_OAUTH_URL): password, verification code,
 * carrier (IPification) and guest sign-in, binding a social account, and sending verification
 * codes. AuthModel handles what they return.
 */
interface AuthModelService {

    /** signInPath is appended to the path: "" or "/test" for automated tests. */
    @FormUrlEncoded
    @POST("/api/v5/auth/signin{signInPath}")
    fun _passwordSignIn(
        @Field("username") userName: String,
        @Field("password") password: String,
        @Field("captcha_token") captchaToken: String?,
        @Field("tel_code") telCode: String?,
        @Field("grant_type") grantType: String,
        @Field("otp_code") otpCode: String?,
        @Path(value = "signInPath", encoded = true) signInPath: String = "",
    ): CompletableFuture<AuthResponse<AuthData>>

    @FormUrlEncoded
    @POST("/api/v5/auth/signin/code")
    fun _verifyCodeSignIn(
        @Field("username") userName: String,
        @Field("verify_code") verifyCode: String,
        @Field("invite_code") inviteCode: String?,
        @Field("tel_code") telCode: String?,
        @Field("grant_type") grantType: String,
        @Field("otp_code") otpCode: String?,
        @Field("sign_only") signOnly: Boolean,
    ): CompletableFuture<AuthResponse<AuthData>>

    @FormUrlEncoded
    @POST("/api/v5/auth/signin/ipification")
    fun _IPificationCodeSignIn(
        @Field("username") userName: String,
        @Field("authorization_code") authorizationCode: String,
        @Field("state") state: String?,
        @Field("client_id") clientId: String?,
        @Field("invite_code") inviteCode: String?,
        @Field("tel_code") telCode: String?,
        @Field("otp_code") otpCode: String?,
    ): CompletableFuture<AuthResponse<AuthData>>

    /** Binds the social account to the user's phone or email ("phone" or "email" grant). */
    @FormUrlEncoded
    @POST("/api/v5/auth/sns/bind")
    fun _bindUser(
        @Field("sns_name") snsName: String,
        @Field("sns_id") snsId: String,
        @Field("tel_code") telCode: String?,
        @Field("username") userName: String,
        @Field("verify_code") verifyCode: String,
        @Field("invite_code") inviteCode: String?,
        @Field("grant_type") grantType: String = "phone",
        @Field("otp_code") otpCode: String? = null,
    ): CompletableFuture<AuthResponse<AuthData>>

    /** Guest sign-in; timestamp in seconds, sign as TouristLoginModel makes it. */
    @FormUrlEncoded
    @POST("/api/v5/auth/tourist")
    fun _touristLogin(
        @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String,
    ): CompletableFuture<AuthResponse<AuthData>>

    @FormUrlEncoded
    @POST("/api/v5/auth/code/email")
    fun sendEmail(
        @Field("process") process: String,
        @Field("email") email: String?,
        @Field("captcha_token") captchaToken: String?,
    ): CompletableFuture<AuthResponse<Any?>>

    /** voice "1" asks for a voice call instead of a text message. */
    @FormUrlEncoded
    @POST("/api/v5/auth/code/phone")
    fun sendPhone(
        @Field("process") process: String,
        @Field("phone") phone: String?,
        @Field("captcha_token") captchaToken: String?,
        @Field("tel_code") telCode: String?,
        @Field("voice") voice: String = "0",
    ): CompletableFuture<AuthResponse<Any?>>

    companion object : AuthModelService by RetrofitService({ Api.BASE_OAUTH_URL })
}
