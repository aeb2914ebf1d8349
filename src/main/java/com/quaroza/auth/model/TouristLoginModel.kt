/*
 * Runs one shared tourist login at a time and hands every overlapping caller the same pending
 * future. touristLogin creates that future and either fails it at once when the "TouristModeHide"
 * feature is on, or passes it to doTouristLogin. doTouristLogin fetches the init state, signs a
 * guest login request and completes the future from the login result. currentFuture is cleared
 * under the object's lock once a request-backed attempt finishes, so the next call starts a fresh
 * login.
 */
package com.quaroza.auth.model

import base.stock.tools.StringUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.view.Toasts
import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.AuthResponse
import com.quaroza.kernel.data.getErrorInfo
import com.quaroza.kernel.data.isSuccess
import com.quaroza.kernel.data.account.LoginType
import com.quaroza.kernel.data.config.InitState
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.oauth.AccountKernelModel
import java8.util.concurrent.CompletableFuture

/**
 * Tourist Login Model
 *
 */
object TouristLoginModel {

    /**
     * Future of the login in progress, returned to any caller that arrives while it is set.
     */
    private var currentFuture: CompletableFuture<AuthResponse<AuthData>>? = null
    /**
     * Click flag of the latest caller; it decides whether an activity is passed on and whether
     * errors are toasted.
     */
    private var userClick: Boolean = false

    @Synchronized
    fun touristLogin(userClick: Boolean): CompletableFuture<AuthResponse<AuthData>> {
        this.userClick = userClick
        // A repeated call gets the pending future back, but its flag still replaces userClick,
        // which the running attempt reads only when the init state arrives.
        if (currentFuture != null) {
            return currentFuture !!
        }
        currentFuture = CompletableFuture()
        if (FeaturesConfigModel.isTrue("TouristModeHide")) {
            // With the feature switch on, the future fails without any network request.
            currentFuture !!.completeExceptionally(RuntimeException("不支持游客登录"))
        } else {
            doTouristLogin(currentFuture !!)
        }
        return currentFuture !!
    }

    private fun doTouristLogin(futureResult: CompletableFuture<AuthResponse<AuthData>>) {
        AccountKernelModel.checkInitStateConfirm(false).whenComplete { response, e ->
            // the click flag is read when the init state arrives
            val currentClick = userClick
            if (isSuccess(response) && response?.data != null) {
                val initState = response.data as InitState
                // The server time is divided by 1000 before signing, and the same value is sent
                // alongside the sign so both refer to one timestamp.
                val timeStamp = BaseQuoteTime.getRealServerTime() / 1000
                // The sign is the md5 of "<deviceId>|<timestamp>|<guestSalt>", with guestSalt
                // taken from the init state.
                val sign = StringUtil.md5(AndroidUtil.getDeviceId() + "|" + timeStamp + "|" + initState.guestSalt)
                val authAction = AuthModel._touristLogin(timeStamp, sign)
                // An activity is supplied only for a user-initiated login, so a background login
                // runs without UI.
                AuthModel.handleLoginComplete(if (currentClick) AndroidUtil.getCurrentActivity() else null, authAction, LoginType.TOURIST, "", null, null, currentClick)
                        .whenComplete { loginResponse, loginError ->
                            synchronized(this@TouristLoginModel) {
                                if (loginError != null) {
                                    futureResult.obtrudeException(loginError)
                                } else {
                                    futureResult.complete(loginResponse)
                                }
                                // Cleared inside the same lock that touristLogin takes, so a new
                                // call cannot pick up an already finished future.
                                currentFuture = null
                            }
                        }
            } else {
                // Only a user-initiated attempt shows the error; a background attempt fails
                // silently through the future.
                if (currentClick) {
                    val errorInfo = response.getErrorInfo(e)
                    Toasts.show(errorInfo.first)
                }
                synchronized(this@TouristLoginModel) {
                    futureResult.obtrudeException(e ?: RuntimeException("init state request failed"))
                    currentFuture = null
                }
            }
        }
    }
}
