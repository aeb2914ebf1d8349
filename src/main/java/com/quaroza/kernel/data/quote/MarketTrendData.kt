/*
 * Pairs a list of market trades with a list of zero-day-to-expire option entries.
 */
package com.quaroza.kernel.data.quote

data class MarketTrendData(
    val marketTrends: List<MarketTrade>,
    val zeroDayToExpireOptions: List<ZeroDayToExpireOptions>
)
