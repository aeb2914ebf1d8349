/*
 * Wraps the token from a successful Geetest verify as an ICaptcha.CaptchaCode.
 */
package com.quaroza.auth.data

import base.stock.tools.captcha.ICaptcha

class GeetestCaptchaCode(private val token: String) : ICaptcha.CaptchaCode {
    override fun getCaptchaToken() = token
}
