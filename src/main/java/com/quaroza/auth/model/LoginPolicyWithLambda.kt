/*
 * Wraps a TokenRequest lambda as a FutureVerifyPolicy so that a login token request can run as the
 * second verification step.
 */
package com.quaroza.auth.model

import android.app.Activity

import base.stock.app.BasicActivity

import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.AuthResponse

import java8.util.concurrent.CompletableFuture

typealias TokenRequest = (activity: Activity?,
                          otpCode: String?,
                          firstPolicy: FutureVerifyPolicy<AuthData>?
) -> CompletableFuture<AuthResponse<AuthData>>

class LoginPolicyWithLambda(val request: TokenRequest) : FutureVerifyPolicy<AuthData> {
    override fun verifyFuture(activity: BasicActivity, otpCode: String): CompletableFuture<AuthResponse<AuthData>> {
        // This policy always passes null for firstPolicy.
        return request(activity, otpCode, null)
    }
}
