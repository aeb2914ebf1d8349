/*
 * Holds a new email plus its verify_code and verify_token, all non-null.
 */
package com.quaroza.kernel.oauth

data class OauthChangeEmailRequest(

        val email: String,

        val verify_code: String,

        val verify_token: String
)
