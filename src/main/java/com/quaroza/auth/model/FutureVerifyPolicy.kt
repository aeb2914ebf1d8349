/*
 * Adapts a verification that returns a future to the listener-based verify of TwoStepVerifyPolicy.
 */
package com.quaroza.auth.model

import base.stock.app.BasicActivity

import com.quaroza.kernel.data.AuthResponse
import com.quaroza.kernel.data.getErrorInfo
import com.quaroza.kernel.data.isSuccess
import com.quaroza.kernel.retrofit.scheduleUIResumed

import java8.util.concurrent.CompletableFuture

interface FutureVerifyPolicy<T : Any> : TwoStepVerifyPolicy {
    fun verifyFuture(activity: BasicActivity, otpCode: String): CompletableFuture<AuthResponse<T>>

    override fun verify(activity: BasicActivity, otpCode: String, listener: IVerifyFailedListener) {
        verifyFuture(activity, otpCode)
                .scheduleUIResumed(activity)
                .whenComplete { response: AuthResponse<T>?, e: Throwable? ->
                    activity.hideLoadingDialog()
                    // The loading dialog is hidden on every outcome, but only a missing or
                    // unsuccessful response reaches the listener. A successful one is not reported
                    // here.
                    if (!response.isSuccess()) {
                        listener.onFailed(response.getErrorInfo(e).first)
                    }
                }
    }
}
