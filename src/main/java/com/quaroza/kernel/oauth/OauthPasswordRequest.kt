package com.quaroza.kernel.oauth

/**
 * 设置新密码
 */
data class OauthPasswordRequest (
    val process: String,
    val login_password: String?,
    val trade_password: String?,
    val pwd_api_ver: String = "v2",
)
