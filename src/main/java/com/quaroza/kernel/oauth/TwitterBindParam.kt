/*
 * Holds state and authorization_code, and is typed as both a sign-in and a bind parameter.
 */
package com.quaroza.kernel.oauth

data class TwitterBindParam(
    val state: String,
    val authorization_code: String
) : OauthSnsSignInParam(), OauthSnsBindInParam
