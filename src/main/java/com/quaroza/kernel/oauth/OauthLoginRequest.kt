package com.quaroza.kernel.oauth

/**
 * 自定义登录请求参数
 */
data class OauthLoginRequest(
    // 登录参数
    val grant_type: String,
    val tel_code: String,
    val username: String,
    val login_password: String,
    val captcha_code: String, // 验证码

    // 滑块验证参数
    val geetest_challenge: String = "",
    val geetest_validate: String = "",
    val geetest_seccode: String = "",
    val geetest_challenge_id: String = "",

    // 两步验证参数
    val otp_code: String?,

    // 密码接口版本
    val pwd_api_ver: String = "v2"
)
