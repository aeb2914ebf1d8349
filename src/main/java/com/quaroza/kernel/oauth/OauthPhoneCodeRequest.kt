package com.quaroza.kernel.oauth

/**
 * 查询手机验证码通用请求参数
 */
data class OauthPhoneCodeRequest(
    val process: String,
    val username: String?,
    val phone: String?,
    val verify_code: String,
)
