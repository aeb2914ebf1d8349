/*
 * Carries login_password and verify_token; category (nullable) and pwd_api_ver have defaults.
 */
package com.quaroza.kernel.oauth

data class OauthChangeLoginPasswordRequest(

        val login_password: String,

        val verify_token: String,

        val category: String? = "Individual_US",

        val pwd_api_ver: String = "v2"
)
