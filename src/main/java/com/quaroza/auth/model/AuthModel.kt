/*
 * Turns the result of a sign-in request into app state and UI reactions. handleLoginComplete waits
 * for the request's future on a UI-thread executor and completes a second future that the caller
 * receives. On success it calls handleLoginSuccess, which records the login and notifies the
 * listener. It then fetches personal settings and server config in parallel and, once both finish,
 * loads base user info on the UI thread. On failure it maps the error to a sign-in state and picks
 * a reaction: a dialog, a toast, two-step verification, device authorization or nothing. The
 * singleton also holds a one-shot cached BridgeH5Param and a few mutable flags shared by all
 * callers.
 */
package com.quaroza.auth.model

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import base.stock.Contexts
import base.stock.tools.ResourceUtil
import base.stock.tools.view.ChoiceDialogUtil
import base.stock.tools.view.Toasts
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.AuthResponse
import com.quaroza.kernel.data.BridgeH5Param
import com.quaroza.kernel.data.account.LoginType
import com.quaroza.kernel.data.getErrorInfo
import com.quaroza.kernel.data.isSuccess
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.UIThreadExecutor
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.tigerkernel.R
import java8.util.concurrent.CompletableFuture

/**
 * Being an object, its cache and flags are process-wide state. It extends AuthModelServiceImpl
 * while forwarding AuthModelService calls to the value named in the by clause.
 */
object AuthModel : AuthModelServiceImpl(), AuthModelService by AuthModelService {

    // device authorize code passed for email logins
    const val EMAIL_AUTH_CODE = -99

    // cache
    var bridgeH5Param: BridgeH5Param? = null

    var needDisablePush = false
    /**
     * Reset to false on every successful login in handleLoginComplete.
     */
    var switchAccount = false
    var quiteToPhone = false

    /**
     * One-shot read: it returns the cached value and clears it, so a second call returns null
     * until bridgeH5Param is set again.
     */
    fun getAndClearBridgeH5Param(): BridgeH5Param? {
        val res = bridgeH5Param
        bridgeH5Param = null
        return res
    }

    fun handleLoginComplete(
            activity: Activity?,
            future: CompletableFuture<AuthResponse<AuthData>>,
            loginType: LoginType, userName: String, telCode: String?, twoStepPolicy: TwoStepVerifyPolicy?,
            toastError: Boolean = true, institutionAccount: String? = null, signOnly: Boolean = false
    ): CompletableFuture<AuthResponse<AuthData>> {
        // This future is given to the caller instead of the raw request future. It completes only
        // after success handling, or at once when a signup animation runs, and always with the
        // original response.
        val completableFuture = CompletableFuture<AuthResponse<AuthData>>()
        // The callback runs on UIThreadExecutor, so the toasts, dialogs and navigation below run
        // on the UI thread. e is set when the request completed exceptionally.
        future.whenCompleteAsync({ response, e ->
            if (response.isSuccess) {
                switchAccount = false
                // Only new accounts get the signup animation; its future is passed on to
                // handleLoginSuccess.
                val animation = if (response.data!!.isNewAccount) {
                    KernelService.getAndroidService().showSignupAnimation()
                } else {
                    null
                }
                val handleLoginResult = handleLoginSuccess(activity, response.data!!, loginType, userName, telCode, institutionAccount, animation)
                // With an animation the caller is released immediately. Otherwise it waits for the
                // settings and config fetch, even if that fetch fails.
                if (animation != null) {
                    completableFuture.complete(response)
                    return@whenCompleteAsync
                } else {
                    handleLoginResult.whenComplete { t, u ->
                        completableFuture.complete(response)
                    }
                }
            } else {
                // A null response means the request failed with an exception, which is forwarded
                // to the caller's future.
                if (response != null) {
                    completableFuture.complete(response)
                } else {
                    completableFuture.completeExceptionally(e)
                }
                // Without an activity no UI reaction is shown; the caller only sees the completed
                // future.
                activity ?: return@whenCompleteAsync
                if (response.isSuccess) {
                    return@whenCompleteAsync
                }
                val (errMsg, error) = response.getErrorInfo(e)
                val signInState = error.getSignInState(e)
                when (signInState) {

                    // Cancelled and captcha states deliberately trigger no reaction here.
                    AuthResponse.SignInState.CANCELED,
                    AuthResponse.SignInState.NEED_CAPTCHA -> {
                    }
                    AuthResponse.SignInState.TIME_OUT -> {
                        onLogInTimeout(activity)
                    }
                    // When no two-step policy was supplied, the error message is toasted instead.
                    AuthResponse.SignInState.OPT_VERIFY -> {
                        twoStepPolicy?.startTwoStepVerify(activity)
                                ?: Toasts.showForce(Contexts.getContext(), errMsg)
                    }
                    AuthResponse.SignInState.LIMIT_TIMES -> {
                        checkRemainTimes(activity, error)
                    }
                    AuthResponse.SignInState.DEVICE_AUTHORIZE -> {

                        // For example, telCode "86" gives 86 and null gives -1. A non-numeric
                        // telCode makes toInt throw NumberFormatException, and email logins pass
                        // EMAIL_AUTH_CODE (-99) instead.
                        val authCode = if (telCode == null) -1 else telCode.toInt()

                        Navigations.startDeviceAuthorize(activity,
                                userName, if (LoginType.EMAIL == loginType) EMAIL_AUTH_CODE else authCode)
                    }
                    AuthResponse.SignInState.SERVER_MAINTENANCE -> {
                        // Both extra and its message must be present for this state; !! throws
                        // otherwise.
                        val server = error.extra!!
                        val message = server.message!!
                        // A null or empty title falls back to a toast; otherwise a dialog with a
                        // single OK button is shown.
                        if (TextUtils.isEmpty(message.title)) {
                            Toasts.showForce(Contexts.getContext(), errMsg)
                        } else {
                            MessageDialogs.showMessage(activity,
                                    message.title, message.content, ResourceUtil.getString(R.string.common_ok_4),
                                    null, null, null)
                        }
                    }
                    else -> {
                        // Callers can suppress the toast, and sign-only flows close the activity
                        // on an unhandled error.
                        if (toastError) {
                            Toasts.showForce(Contexts.getContext(), errMsg)
                        }
                        if (signOnly) {
                            activity.finish()
                        }
                    }
                }
            }
        }, UIThreadExecutor())

        // Returned before the callback runs; callers must chain on it rather than read it
        // synchronously.
        return completableFuture
    }

    fun handleLoginSuccess(
            activity: Activity?, authData: AuthData, loginType: LoginType,
            userName: String, telCode: String?, institutionAccount: String?, animationFuture: CompletableFuture<Unit>? = null
    ): CompletableFuture<Void> {
        if (LoginType.EMAIL == loginType || userName.contains("@")) {
            AccountKernelModel
                    .onLogInSuccess(authData, loginType, telCode, null, userName, institutionAccount)
            KernelService.getAccountStatusListener().onLogIn(authData, loginType)
        } else {
            AccountKernelModel
                    .onLogInSuccess(authData, loginType, telCode, userName, null, institutionAccount)
            KernelService.getAccountStatusListener().onLogIn(authData, loginType)
        }

        // Both requests run concurrently; allOf completes once both finish, normally or
        // exceptionally.
        val future1 = AccountKernelModel.getPersonalSetting(false)
        val future2 = KernelService.getAndroidService().initConfigAllFromServer()
        val baseFutures = arrayOf(future1, future2)
        // whenComplete runs even if a fetch failed, and the returned future carries the combined
        // outcome.
        return CompletableFuture.allOf(*baseFutures).whenComplete { _, _ ->
            if (activity != null) {
                // The completion may arrive off the main thread, so the UI-bound calls are posted
                // to the activity's UI thread.
                activity.runOnUiThread {
                    AccountKernelModel.getUserBaseInfo(null)
                    KernelService.getAccountService().onLogInSuccessByAuthUI(activity)
                }
            }
        }
    }

    /**
     * Reads the remaining attempt count from the error extra, with -1 when absent. When a count
     * exists it shows a dialog with forget-password and try-again buttons and returns false;
     * otherwise it returns true.
     */
    private fun checkRemainTimes(context: Context, errorInfo: AuthResponse.Error): Boolean {
        val authExtra = errorInfo.extra
        val times = authExtra?.lastTimes ?: -1
        if (times != -1) {
            val message = errorInfo.errorDescription
            if (times != 0) {
                ChoiceDialogUtil.showTwoButton(context, null,
                        message,
                        ResourceUtil.getString(R.string.common_forget_password),
                        ResourceUtil.getString(R.string.common_try_again), false,
                        object : ChoiceDialogUtil.OnClickListener() {
                            override fun onClickPositive(dialog: DialogInterface) {
                                // The forget-password button opens the password recovery screen.
                                Navigations.startFindLoginPassword(context)
                            }

                            // Try again takes no extra action, leaving the user on the login
                            // screen.
                            override fun onClickNegative(dialog: DialogInterface) {

                            }
                        })
            } else {
                ChoiceDialogUtil.showTwoButton(context, null,
                        message,
                        ResourceUtil.getString(R.string.common_forget_password),
                        ResourceUtil.getString(R.string.common_try_again), false,
                        object : ChoiceDialogUtil.OnClickListener() {
                            override fun onClickPositive(dialog: DialogInterface) {
                                Navigations.startFindLoginPassword(context)
                            }

                            override fun onClickNegative(dialog: DialogInterface) {

                            }
                        }
                )
            }
            return false
        }
        return true
    }

    private fun onLogInTimeout(activity: Activity) {

    }
}
