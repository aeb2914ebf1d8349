/*
 * Describes one active stock entry as a data class in which every field is nullable, so any value
 * may be absent.
 */
package com.quaroza.quote.data

data class ActiveStockItem(
        val activeName: String?,
        val brief: String?,
        val direction: Int?,
        val latestPrice: Double?,
        val market: String?,
        val name: String?,
        val quoteChange: Double?,
        val currQuoteChange: Double?,
        val secType: String?,
        val symbol: String?,
        val timeStamp: Long?,
        val marketStatus: String?
)
