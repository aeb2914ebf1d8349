/*
 * Converts a Gson JsonObject into a HomePageTaskGuide through GsonHelper.fromJson.
 */
package com.quaroza.stock.data

import base.stock.tools.GsonHelper
import com.google.gson.JsonObject

object HomePageGuideUtils {
    fun parseJson(json: JsonObject): HomePageTaskGuide {
        return GsonHelper.fromJson(json, HomePageTaskGuide::class.java)
    }
}
