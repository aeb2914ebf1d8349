/*
 * Holds a list of devices, each giving its IP, place, platform and last login time.
 */
package com.quaroza.kernel.oauth

data class OauthDeviceListData(

        val devices: List<OauthDeviceData>
) {
    /**
     * The suppression covers the snake_case names; is_current marks one entry, and every field is
     * non-null.
     */
    @Suppress("PropertyName")
    data class OauthDeviceData(

            val ip: String,

            val platform: String,

            val last_login_at: String,

            val city_name: String,

            val location: String,

            val country_name: String,

            val device: String,

            val device_type: String,

            val is_current: Boolean,

            val id: Int,

            val display_platform: String
    )
}
