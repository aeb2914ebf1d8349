/*
 * Pairs an is_succ flag with a non-null OauthDeviceConfig in data.
 */
package com.quaroza.kernel.oauth

data class OauthDeviceConfigResponse(

        val is_succ: Boolean,

        val data: OauthDeviceConfig
)
