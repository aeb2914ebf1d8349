/*
 * Immutable holder of phone, numeric tel_code and verify_token, all of them required.
 */
package com.quaroza.kernel.oauth

data class RealNameAuthRequest(
    val phone: String,
    val tel_code: Int,
    val verify_token: String
)
