package com.quaroza.kernel.oauth

/** The OAuth settings the server hands this device: the app's client id and the scopes it may ask for. */
data class OauthAppConfig(
    val client_id: String? = null,
    val scope: String? = null
)
