/*
 * Optional external login identifiers. Every field defaults to null except externalRegSource,
 * which defaults to "broker_api".
 */
package com.quaroza.kernel.data.account

data class ExternalSDKLoginData(
    val externalClientId: String? = null,
    val externalId: String? = null,
    val externalPhone: String? = null,
    val externalEmail: String? = null,
    val externalRegSource: String? = "broker_api"
)
