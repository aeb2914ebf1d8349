/*
 * Groups one symbol's alerts with its market, name and paging data, built from JSON by GsonHelper.
 */
package com.quaroza.quote.data

import base.stock.tools.GsonHelper

data class AlertQuote(
        val symbol: String,
        val market: String,
        val secType: String,
        val name: String,
        val timestamp: Long,
        val totalSize: Int,
        val page: Int,
        val totalPage: Int,
        val globalSwith: Boolean,
        val item: List<Alert>?) {

    /**
     * The key is the symbol alone, so quotes for one symbol in different markets share a key.
     */
    val key: String
        get() = symbol

    companion object {
        fun fromJson(data: String?): AlertQuote {
            return GsonHelper.fromJson(data, AlertQuote::class.java)
        }
    }
}
