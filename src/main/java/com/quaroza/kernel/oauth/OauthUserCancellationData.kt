/*
 * Immutable pair of a reason list and a status flag, both required.
 */
package com.quaroza.kernel.oauth

data class OauthUserCancellationData(
    val reasons: List<OauthUserCancellationReason>,
    val status: Boolean
)
