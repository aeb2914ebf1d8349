/*
 * Holds a statistics position label with optional JSON extras and a manual flag. Its static
 * helpers write tracking fields into caller-supplied JSON objects: the three feed keys are copied
 * from one object to another, and the quote-log sid and index go into extras. Both helpers do
 * nothing when the target is null, and they print a JSONException rather than rethrow it.
 */
package com.quaroza.kernel.data

import base.stock.tools.data.JsonUtil

import kotlin.jvm.JvmStatic

import org.json.JSONException
import org.json.JSONObject

class StatsPosition @JvmOverloads constructor(var position: String?, var extras: JSONObject? = null) {

    var isManual = false

    companion object {
        const val QUOTE_LOG_SID = "sid"
        const val QUOTE_LOG_INDEX = "index"
        const val FEED_STRATEGY = "feedStrategy"
        const val FEED_VERCODE = "feedVerCode"
        const val FEED_REQUESTID = "feedRequestID"

        @JvmStatic
        fun injectContentDetailFeedPropes(out: JSONObject?, statsPositionExtra: JSONObject?) {
            try {
                if (out != null && statsPositionExtra != null) {
                    // Each key is written whether or not the source has it, taking whatever
                    // JsonUtil.optString returns for a missing key.
                    out.put(FEED_STRATEGY, JsonUtil.optString(statsPositionExtra, FEED_STRATEGY))
                    out.put(FEED_VERCODE, JsonUtil.optString(statsPositionExtra, FEED_VERCODE))
                    out.put(FEED_REQUESTID, JsonUtil.optString(statsPositionExtra, FEED_REQUESTID))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun injectStatsPositionExtra(extra: JSONObject?, sid: String?, index: String?) {
            try {
                extra?.let {
                    // An existing key is overwritten, and with org.json a null sid or index
                    // removes that key instead of storing a null.
                    extra.put(QUOTE_LOG_SID, sid)
                    extra.put(QUOTE_LOG_INDEX, index)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

}
