/*
 * Parsed by Gson from JSON; items stays null when the reply leaves it out, and so does each symbol
 * or name.
 */
package com.quaroza.quote.data

import base.stock.tools.GsonHelper

/**
 * The underlyings that have warrants.
 */
class WarrantRelativeStocks {
    var items: List<ItemsBean>? = null

    class ItemsBean {
        var symbol: String? = null
        var name: String? = null
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String?): WarrantRelativeStocks? = GsonHelper.fromJson(json, WarrantRelativeStocks::class.java)
    }
}
