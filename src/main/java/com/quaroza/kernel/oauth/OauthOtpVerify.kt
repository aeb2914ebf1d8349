/*
 * Holds two integer values, signin and trade, carried as the verify field of OauthOtpData.
 */
package com.quaroza.kernel.oauth

data class OauthOtpVerify(
    val signin: Int,
    val trade: Int
)
