package com.quaroza.kernel.oauth

/**
 * Bodies of the account server's sign-in requests (UniversalOauthModel); field names are the
 * server's.
 */
data class OauthAuthRefreshRequest(
    val grant_type: String,
    val refresh_token: String,
)

data class OauthSignUpRequest(
    val grant_type: String,
    val tel_code: String?,
    val username: String,
    val password: String,
    val verify_code: String?,
    val invite_code: String?,
    val region: String?,
    val pwd_api_ver: String,
    val skip_verify_code: Boolean,
    val captcha_token: String?,
)

data class OauthEmailCodeRequest(
    val process: String,
    val username: String?,
    val email: String?,
    val verify_code: String,
)

data class OauthDisableTwoStepRequest(
    val password: String,
    val otp_code: String,
    val link_code: String?,
    val pwd_api_ver: String,
)

data class OauthGenkeyRequest(
    val password: String,
    val pwd_api_ver: String,
)

/** The two-step verification key the server generates for an authenticator app. */
class OauthGenkeyData {
    var status: Int = 0
    var key: String? = null
    var name: String? = null
    var uuid: String? = null
}

/** Sign-in through a social platform; subclasses carry the platform's authorization. */
open class OauthSnsSignInParam {
    var otpCode: String? = null
}

/** Binding a social platform to the signed-in user. */
interface OauthSnsBindInParam
