/*
 * One read-only ranking row of symbol, name, market, latest price and change rate.
 */
package com.quaroza.quote.data

data class EtfRankingItem(
    val symbol: String,
    val name: String,
    val market: String,
    val latestPrice: Double,
    val changeRate: Double
)
