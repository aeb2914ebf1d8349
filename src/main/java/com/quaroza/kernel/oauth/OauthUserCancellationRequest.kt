/*
 * Single-field holder whose process value defaults to the string "revoke".
 */
package com.quaroza.kernel.oauth

data class OauthUserCancellationRequest(
    val process: String = "revoke"
)
