/*
 * Immutable holder: password and token are required, and category is nullable with a default.
 */
package com.quaroza.kernel.oauth

data class OauthTradePasswordRequest(
    val trade_password: String,
    val verify_token: String,
    val category: String? = "Individual_US",
    val pwd_api_ver: String = "v2"
)
