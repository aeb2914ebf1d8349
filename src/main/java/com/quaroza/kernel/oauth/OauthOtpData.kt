/*
 * Pairs an integer status with an OauthOtpVerify that holds signin and trade values.
 */
package com.quaroza.kernel.oauth

data class OauthOtpData(
    val status: Int,
    val verify: OauthOtpVerify
)
