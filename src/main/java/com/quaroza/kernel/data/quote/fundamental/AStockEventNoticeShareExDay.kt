/*
 * Picks the "aShareExDay" event out of an event-notice JSON response and exposes it read-only.
 * fromJson scans data.items for the first item with that type and passes its JSON to GsonHelper,
 * which fills this object and the nested beans. The nested beans carry an exDate where the bonus
 * variant carries a payable date.
 */
package com.quaroza.kernel.data.quote.fundamental

import base.stock.tools.GsonHelper
import base.stock.tools.L
import org.json.JSONException
import org.json.JSONObject

class AStockEventNoticeShareExDay {

    private var data: DataBean? = null
    private var name: String? = null
    private var market: String? = null
    private var symbol: String? = null
    /**
     * Typed as Any, so callers must check its runtime type before use.
     */
    private var redirect: Any? = null
    private var eventTimestamp: Long = 0
    private var type: String? = null

    fun getData(): DataBean? {
        return data
    }

    fun getName(): String? {
        return name
    }

    fun getMarket(): String? {
        return market
    }

    fun getSymbol(): String? {
        return symbol
    }

    fun getRedirect(): Any? {
        return redirect
    }

    fun getEventTimestamp(): Long {
        return eventTimestamp
    }

    fun getType(): String? {
        return type
    }

    class DataBean {

        var dividend: DividendBean? = null
            private set
        /**
         * Uses the same ConversedBean shape as conversed: a from/to factor pair with market,
         * symbol and ex-date.
         */
        var bonus: ConversedBean? = null
            private set
        var conversed: ConversedBean? = null
            private set
        var detail: String? = null
            private set

        class DividendBean {

            var amount: Float = 0.toFloat()
                private set
            var market: String? = null
                private set
            var exDate: String? = null
                private set
            var symbol: String? = null
                private set
            var currency: String? = null
                private set
        }

        class ConversedBean {

            var forFactor: Double = 0.toDouble()
                private set
            var market: String? = null
                private set
            var toFactor: Double = 0.toDouble()
                private set
            var symbol: String? = null
                private set
            var exDate: String? = null
                private set
        }
    }

    companion object {

        fun fromJson(json: String?): AStockEventNoticeShareExDay? {
            try {
                // A missing "data" object throws and is caught; a missing "items" array returns
                // null directly.
                val arrary = JSONObject(json)
                        .getJSONObject("data")
                        .optJSONArray("items") ?: return null
                for (i in 0 until arrary.length()) {
                    // Re-parsing from string means a non-object element throws and stops the scan.
                    val obj = JSONObject(arrary.get(i).toString())
                    val type = obj.optString("type")
                    // Only the first matching item is used; later ones are ignored.
                    if (type == "aShareExDay") {
                       return GsonHelper.fromJson(obj.toString(), AStockEventNoticeShareExDay::class.java)
                    }
                }
            } catch (e: JSONException) {
                L.exception(e)
            }
            // Reached when no item matches or parsing failed.
            return null
        }
    }
}
