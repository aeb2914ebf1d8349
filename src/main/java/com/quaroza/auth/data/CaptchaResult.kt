/*
 * Reads the server's captcha reply: nextStep lists further checks, and a null list makes both
 * checks return false.
 */
package com.quaroza.auth.data

/**
 * 1. recaptcha score
 * 2. recaptcha checkbox
 * 3. geetest
 */
class CaptchaResult {
    val captchaToken: String = ""
    val nextStep: MutableList<String>? = mutableListOf()

    fun shouldCaptchaByCheckbox() = nextStep?.contains("recaptcha_checkbox") == true

    fun shouldCaptchaByGeetest() = nextStep?.contains("geetest") == true
}
