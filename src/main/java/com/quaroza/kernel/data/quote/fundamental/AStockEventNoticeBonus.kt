/*
 * Picks the "bonus" event out of an event-notice JSON response and exposes it read-only. fromJson
 * scans data.items for the first item whose type is "bonus" and passes that item's JSON to
 * GsonHelper, which fills this object, its DataBean and the nested beans. Fields are private or
 * have private setters, so callers only read them.
 */
package com.quaroza.kernel.data.quote.fundamental

import base.stock.tools.GsonHelper
import base.stock.tools.L
import org.json.JSONException
import org.json.JSONObject

class AStockEventNoticeBonus {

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

        private var dividend: DividendBean? = null
        /**
         * Uses the same ConversedBean shape as conversed: a from/to factor pair plus market,
         * symbol and payable date.
         */
        private var bonus: ConversedBean? = null
        private var conversed: ConversedBean? = null
        private var detail: String? = null

        fun getDividend(): DividendBean? {
            return dividend
        }

        fun getBonus(): ConversedBean? {
            return bonus
        }

        fun getConversed(): ConversedBean? {
            return conversed
        }

        fun getDetail(): String? {
            return detail
        }

        class DividendBean {
            var amount: Float = 0.toFloat()
                private set
            var market: String? = null
                private set
            var payableDate: String? = null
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
            var payableDate: String? = null
                private set
            var toFactor: Double = 0.toDouble()
                private set
            var symbol: String? = null
                private set
        }
    }

    companion object {

        fun fromJson(json: String?): AStockEventNoticeBonus? {
            try {
                // getJSONObject throws when "data" is absent, which the catch absorbs; a missing
                // "items" array returns null instead.
                val arrary = JSONObject(json)
                        .getJSONObject("data")
                        .optJSONArray("items") ?: return null
                for (i in 0 until arrary.length()) {
                    // Each element is re-parsed from its string form, so one non-object element
                    // throws and ends the whole scan rather than being skipped.
                    val obj = JSONObject(arrary.get(i).toString())
                    val type = obj.optString("type")
                    // First match wins: with bonus items at index 1 and 3, only index 1 is
                    // returned.
                    if (type == "bonus") {
                       return GsonHelper.fromJson(obj.toString(), AStockEventNoticeBonus::class.java)
                    }
                }
            } catch (e: JSONException) {
                L.exception(e)
            }
            // Reached when no item is a bonus or parsing failed.
            return null
        }
    }
}
