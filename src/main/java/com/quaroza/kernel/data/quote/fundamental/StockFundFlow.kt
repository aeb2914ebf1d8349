/*
 * Fund-flow items for one symbol and period. fromJson parses a JSON string into this class through
 * GsonHelper.
 */
package com.quaroza.kernel.data.quote.fundamental

import base.stock.tools.GsonHelper

class StockFundFlow {
    var symbol: String = ""
    var period: String = ""
    var items: MutableList<Item> = mutableListOf()

    companion object {
        @JvmStatic
        fun fromJson(json: String) : StockFundFlow = GsonHelper.fromJson(json, StockFundFlow::class.java)
    }
}
