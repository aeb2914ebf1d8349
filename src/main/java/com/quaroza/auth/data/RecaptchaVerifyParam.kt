package com.quaroza.auth.data

/**
 * The reCAPTCHA token to verify on the server, with the action it was taken for.
 */
data class RecaptchaVerifyParam(
    val token: String?,
    val action: String?,
)
