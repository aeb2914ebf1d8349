/*
 * Requires implementers to render their fields as one JSONObject via toJSONProperties.
 */
package com.quaroza.kernel.utils

import org.json.JSONObject

interface AppStatsProperties {
    fun toJSONProperties(): JSONObject
}
