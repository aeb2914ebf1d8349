/*
 * Holding trend entry for a date, with index prices alongside, plus Gson parsing helpers for
 * single objects and lists.
 */
package com.quaroza.quote.data

import base.stock.tools.GsonHelper
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class BrokerHoldTrend {

    var date: String? = null
    var sharesHold: Long = 0
    var changeShares: Long = 0
    var marketValue = 0.0
    var hsiPrice = 0.0 // 恒指
    var shPrice = 0.0 // 上证

    companion object {
        /**
         * A TypeToken subclass keeps the generic element type that erasure would lose, so Gson
         * builds BrokerHoldTrend elements, not maps.
         */
        val TYPE_TOKEN_LIST: Type = object : TypeToken<ArrayList<BrokerHoldTrend>>() {
        }.type


        fun listFromJson(json: String): List<BrokerHoldTrend> = GsonHelper.fromJson(json, TYPE_TOKEN_LIST)

        fun fromJson(s: String): BrokerHoldTrend = GsonHelper.fromJson(s, BrokerHoldTrend::class.java)
    }
}
