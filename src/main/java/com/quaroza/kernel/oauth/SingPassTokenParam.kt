/*
 * Pairs an authorization code with an optional state value.
 */
package com.quaroza.kernel.oauth

data class SingPassTokenParam(
        val authorization_code: String,
        val state: String?
)
