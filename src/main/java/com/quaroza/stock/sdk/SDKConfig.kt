/*
 * Holds the app name, the signing key and the secret read from SDKConfig.json.
 */
package com.quaroza.stock.sdk

data class SDKConfig(
    val appSecret: String,
    val appName: String,
    val appKey: String?
)
