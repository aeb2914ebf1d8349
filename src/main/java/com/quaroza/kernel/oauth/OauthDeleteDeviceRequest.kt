/*
 * Picks the device to delete by an Int id, like OauthDeviceData.id.
 */
package com.quaroza.kernel.oauth

data class OauthDeleteDeviceRequest(

        val id: Int
)
