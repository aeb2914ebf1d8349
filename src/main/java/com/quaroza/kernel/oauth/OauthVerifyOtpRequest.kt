/*
 * Immutable pair of process and otp_code, both required non-null strings.
 */
package com.quaroza.kernel.oauth

data class OauthVerifyOtpRequest(
    val process: String,
    val otp_code: String
)
