/*
 * Wraps one OauthAppConfig as app_config; OauthDeviceConfigResponse carries it as data.
 */
package com.quaroza.kernel.oauth

data class OauthDeviceConfig(

        val app_config: OauthAppConfig
)
