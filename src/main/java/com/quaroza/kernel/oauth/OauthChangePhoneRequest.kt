/*
 * Pairs tel_code and phone with verify_code and verify_token, all non-null.
 */
package com.quaroza.kernel.oauth

data class OauthChangePhoneRequest(

        val tel_code: String,

        val phone: String,

        val verify_code: String,

        val verify_token: String
)
