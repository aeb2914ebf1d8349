/*
 * Links an index's symbol and name to an ETF and its change rate.
 */
package com.quaroza.quote.data

data class EtfIndice(
    val etfChangeRate: Double,
    val etfName: String,
    val etfSymbol: String,
    val market: String,
    val name: String,
    val symbol: String
)
