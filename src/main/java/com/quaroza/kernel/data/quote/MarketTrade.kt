/*
 * Read-only summary of option trading for one underlying symbol, with call and put ratios.
 */
package com.quaroza.kernel.data.quote

data class MarketTrade(
    val underlyingQuote: UnderlyingQuote?,
    val market: String,
    val symbol: String,
    val optionTotalVolume: Double,
    val topOption: TopOption?,
    val callRatio: Double,
    val putRatio: Double
)
