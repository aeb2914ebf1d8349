/*
 * Immutable value holder: grant_type and pwd_api_ver have fixed defaults, and every other field
 * defaults to null.
 */
package com.quaroza.kernel.oauth

data class OauthTradeAuthorizeRequest(
    val trade_password: String? = null,
    val grant_type: String = "trade_password",
    val signature: String? = null,
    val timestamp: String? = null,
    val otp_code: String? = null,
    val pwd_api_ver: String = "v2"
)
