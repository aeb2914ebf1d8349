package com.quaroza.auth.data

/**
 * 交易验证
 */
data class SDKTradeVerifyRequest(
    //用户的 accessToken
    val accessToken: String,
    val tradeAuthorization: String,
    val reqId: String
)
