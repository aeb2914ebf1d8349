/*
 * Carries the authorization code sent with an SDK sign-in request.
 */
package com.quaroza.auth.data

data class SDKSignInRequest(val authorizationCode: String)
