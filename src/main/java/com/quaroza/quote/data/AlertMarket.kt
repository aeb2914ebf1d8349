/*
 * Describes one page of alerted quotes for a market and security type, with total and page
 * counters, built from JSON by GsonHelper.
 */
package com.quaroza.quote.data

import base.stock.tools.GsonHelper

/**
 * items is nullable, so callers must handle a page without a list.
 */
data class AlertMarket(val market: String,
                       val secType: String,
                       val totalCount: Int,
                       val symbolsCount: Int,
                       val page: Int,
                       val totalPage: Int,
                       val items: List<AlertQuote>?) {

    companion object {
        fun fromJson(data: String?): AlertMarket {
            return GsonHelper.fromJson(data, AlertMarket::class.java)
        }
    }
}
