package com.quaroza.kernel.oauth

/**
 * 获取邮箱验证码
 */
data class OauthSendEmailCodeRequest(
    val process: String,
    val username: String?,
    val email: String?,
    val geetest_challenge: String,
    val geetest_validate: String,
    val geetest_seccode: String,
    val geetest_challenge_id: String,
    val category: String = "Individual_US"
)
