/*
 * Declares the Retrofit captcha endpoints for registering, initializing, and verifying reCAPTCHA
 * or GeeTest, each returning a future of a deprecated response wrapper. The companion delegates
 * every interface call to a RetrofitService implementation on the OAuth base URL. It also adds a
 * startup init() that, only for the app variant flagged isTUApp, fetches captcha init data and
 * saves it on success.
 */
package com.quaroza.auth.model

import com.quaroza.auth.data.CaptchaInitData
import com.quaroza.auth.data.CaptchaResult
import com.quaroza.auth.data.GeeTestVerifyParam
import com.quaroza.auth.data.RecaptchaVerifyParam
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AuthResponseDeprecated
import com.quaroza.kernel.data.SDKFeatureConfig
import com.quaroza.kernel.data.isSuccess
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 *  captcha_type: recaptcha  geetest
 */
interface CaptchaModel {

    /**
     * Same path as the overload below, but sends no type query parameter.
     */
    @GET("/api/v1/verification/captcha/register")
    fun register(): CompletableFuture<AuthResponseDeprecated<CaptchaInitData>>

    @GET("/api/v1/verification/captcha/register")
    fun register(@Query("type") type: String): CompletableFuture<AuthResponseDeprecated<CaptchaInitData>>

    /**
     * Omitted arguments become type=default and captcha_type=recaptcha in the query string.
     */
    @GET("/api/v1/verification/captcha/init")
    fun init(
            @Query("type") type: String = "default",
            @Query("captcha_type") captchaType: String = "recaptcha")
            : CompletableFuture<AuthResponseDeprecated<CaptchaInitData>>

    @POST("/api/v1/verification/captcha/recaptcha")
    fun recaptchaVerify(@Body param: RecaptchaVerifyParam): CompletableFuture<AuthResponseDeprecated<CaptchaResult>>

    @POST("/api/v1/verification/captcha/geetest")
    fun geetestVerify(@Body param: GeeTestVerifyParam): CompletableFuture<AuthResponseDeprecated<CaptchaResult>>

    companion object : CaptchaModel by RetrofitService.invoke<CaptchaModel>({ Api.BASE_OAUTH_URL }) {
        // This no-argument init() is the companion's own, while init("default") below resolves to
        // the delegated interface call with captchaType left at "recaptcha".
        fun init() {
            if (!SDKFeatureConfig.config.isTUApp) {
                return
            }
            init("default").whenComplete(::onInitComplete)
        }

        // The throwable is not read: on a transport failure the response is null, so the
        // error-code branch matches nothing and nothing happens.
        private fun onInitComplete(response: AuthResponseDeprecated<CaptchaInitData>?, throwable: Throwable?) {
            if (response != null && response.isSuccess() && response.data != null) {
                // Data is saved only when the call succeeded and carried a non-null payload.
                response.data?.save()
            } else {
                when (response?.errorData?.errorCode) {
                    // Only error code 10604 triggers a reaction, reporting an SDK signature error
                    // to the account service; other failures are ignored.
                    10604 -> {
                        KernelService.accountService.onSDKSignatureError()
                    }
                }
            }
        }
    }
}
