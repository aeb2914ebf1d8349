package com.quaroza.quote.data

import base.stock.tools.GsonHelper

/**
 * A futures exchange and the time zone its contracts trade in.
 */
class FutureExchange {
    var name: String? = null
    /** the zone's short name, such as "CST" */
    var zone: String? = null
    /** the zone id, such as "America/Chicago" */
    var zoneId: String? = null
    var zoneName: String? = null

    companion object {
        @JvmStatic
        fun fromJson(json: String?): FutureExchange? = GsonHelper.fromJson(json, FutureExchange::class.java)

        @JvmStatic
        fun toJson(exchange: FutureExchange?): String = GsonHelper.toJson(exchange)
    }
}
