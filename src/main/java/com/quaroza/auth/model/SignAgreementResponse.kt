package com.quaroza.auth.model

/** The reply to signing an external agreement: whether it was recorded and its record id. */
data class SignAgreementResponse(
    val success: Boolean = false,
    val id: String? = null
)
