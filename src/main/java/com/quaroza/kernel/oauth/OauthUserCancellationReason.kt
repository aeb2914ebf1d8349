/*
 * Immutable title and content pair; both are required non-null strings.
 */
package com.quaroza.kernel.oauth

data class OauthUserCancellationReason(
    val title: String,
    val content: String
)
