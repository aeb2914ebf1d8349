package com.quaroza.stock.data

import base.stock.tools.GsonHelper
import com.google.gson.reflect.TypeToken

/**
 * A pop-up the server has for the user (its id), kept per user between launches.
 */
class PopupsInfo {
    var popId: String? = null

    companion object {
        /** The list stored as JSON; null for no or unreadable JSON. */
        @JvmStatic
        fun listFromJson(json: String?): List<PopupsInfo>? {
            if (json.isNullOrEmpty()) return null
            return try {
                GsonHelper.fromJson<List<PopupsInfo>>(json, object : TypeToken<List<PopupsInfo>>() {}.type)
            } catch (e: Exception) {
                null
            }
        }
    }
}
