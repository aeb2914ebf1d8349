/*
 * Signs the SDK in with an authorization code and reports the outcome through a CompletableFuture
 * that init returns at once. init throttles attempts with a shared timestamp and refreshes the
 * server URL first when the route environment is not ready, then hands off to SDKSignIn. On
 * success SDKSignIn stores broker tokens, marks the account logged in, starts holdings and config
 * loads and completes the future.
 */
package com.quaroza.stock.sdk

import base.stock.consts.Event
import base.stock.data.SegType
import base.stock.sdk.SDKVersionManager
import base.stock.tools.L
import base.stock.trade.utils.Prefs
import com.quaroza.auth.data.SDKSignInRequest
import com.quaroza.auth.model.AuthBrokerModel
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.account.LoginType
import com.quaroza.kernel.data.user.BrokerSDKAuthData
import com.quaroza.kernel.model.RouteModel
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.ResponseData2
import java.util.concurrent.atomic.AtomicLong
import java8.util.concurrent.CompletableFuture

object TigerSDKConfig {
    /**
     * Start time of the last attempt that got past the throttle; 0 lets the first call through.
     */
    private val lastInit = AtomicLong(0)

    fun init(authorizationCode: String): CompletableFuture<ResponseData2<AuthData>?> {
        val resultFuture = CompletableFuture<ResponseData2<AuthData>?>()
        val currentTime = System.currentTimeMillis()
        val sinceLast = currentTime - lastInit.get()
        val envReady = RouteModel.isEnvReady()

        L.codeWithLogcat(
            "Tiger SDK init ENTER version=${SDKVersionManager.getVersion()}, " +
                "envReady=$envReady, serverUriLoaded=${Api.isServerUriLoaded()}, " +
                "connectServer=${KernelPrefs.getConnectServer()}, " +
                "sinceLastInit=${sinceLast}ms"
        )

        // Example: a call 4000 ms after the last accepted one is rejected, completing the future
        // at once with ERROR_SIGN_FREQUENTLY; the timestamp is not moved, so the window still ends
        // 6000 ms after the accepted call.
        if (sinceLast < 6000) {
            L.codeWithLogcat(
                "Tiger SDK init too frequently, skip. " +
                    "sinceLastInit=${sinceLast}ms, envReady=$envReady"
            )
            val error = ResponseData2<AuthData>().apply {
                errorCode = "ERROR_SIGN_FREQUENTLY"
                errorMessage = "Sign in too frequently, please try again later."
            }
            resultFuture.complete(error)
        } else {
            val updateTime = System.currentTimeMillis()
            // The timestamp is set before sign-in starts, so an attempt that later fails still
            // blocks retries for 6000 ms.
            lastInit.set(updateTime)

            if (envReady) {
                // 环境已就绪 => 直接登录
                L.codeWithLogcat("Tiger SDK init: env ready, sign in directly")
                SDKSignIn(authorizationCode, resultFuture)
            } else {
                // 环境未就绪 => 先强制更新服务器地址再登录
                L.codeWithLogcat("Tiger SDK init: env NOT ready, forceUpdateServerUrl before sign in")
                // Sign-in follows whether or not the URL update failed; the error is only logged.
                RouteModel.forceUpdateServerUrl(true).whenComplete { _, thr ->
                    L.codeWithLogcat(
                        "Tiger SDK init: forceUpdateServerUrl complete, " +
                            "serverUriLoaded=${Api.isServerUriLoaded()}, err=$thr"
                    )
                    SDKSignIn(authorizationCode, resultFuture)
                }
            }
        }
        L.codeWithLogcat("Tiger SDK init with Version: ${SDKVersionManager.getVersion()}")
        // Returned before sign-in finishes; callers must wait on the future for the result.
        return resultFuture
    }

    private fun SDKSignIn(authorizationCode: String, result: CompletableFuture<ResponseData2<AuthData>?>) {
        AuthBrokerModel._SDKSignIn(SDKSignInRequest(authorizationCode)).whenComplete { response, throwable ->
            if (throwable != null || response.errorCode != "SUCCESS") {
                L.codeWithLogcat(
                    "Tiger SDK sign in FAILED, errorCode=${response?.errorCode}, " +
                        "errorMessage=${response?.errorMessage}, throwable=$throwable, " +
                        "serverUriLoaded=${Api.isServerUriLoaded()}"
                )
                // An exception completes the future exceptionally, while a response with a code
                // other than SUCCESS is handed back as a normal result, so callers must check
                // errorCode.
                if (throwable != null) result.completeExceptionally(throwable) else result.complete(response)
                return@whenComplete
            }
            L.codeWithLogcat("Tiger SDK sign in success, version ${SDKVersionManager.getVersion()}")
            // A SUCCESS response is expected to carry data; !! throws NullPointerException if it
            // does not.
            val data = response.data!!
            KernelPrefs.setBrokerSDKAuthData(
                BrokerSDKAuthData(data.brokerAccessToken, data.accessToken, data.openId)
            )
            AccountKernelModel.onLogInSuccess(data, LoginType.PHONE, null, null, null, null)
            // Runs after onLogInSuccess and reads the auth data back from AccountKernelModel
            // rather than from the response.
            KernelService.getTradeService().updateAuthData(AccountKernelModel.getInstance().getAuthData())
            KernelService.getTradeService().getCurrentAccountHoldings(SegType.SEC)
            KernelService.getTradeService().loadHoldings()
            // With no local personalization rules, the future completes only when the config load
            // ends, whether it succeeded or failed; otherwise it completes at once and the load
            // continues in the background.
            if (Prefs.getPersonalizeRuleList().isEmpty()) {
                // 本地无个性化规则时，等配置加载完成后再返回结果
                DefaultConfigTask.loadConfigAndSave(false).whenComplete { _, _ -> result.complete(response) }
            } else {
                // 已有规则时后台刷新配置，直接返回结果
                DefaultConfigTask.loadConfigAndSave(false)
                result.complete(response)
            }
            // Started in either branch; neither branch waits for it before completing the future.
            KernelService.getTradeService().getProfessionalState(Event.AUTH_PROFESSIONAL_STATE)
        }
    }
}
