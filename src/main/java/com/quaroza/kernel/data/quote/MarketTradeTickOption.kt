/*
 * Holds trades for a symbol and chart period; only symbol and period can be reassigned.
 */
package com.quaroza.kernel.data.quote

import base.stock.data.ChartPeriod

data class MarketTradeTickOption(
    val beginIndex: Int,
    val endIndex: Int,
    val ret: Int,
    var symbol: String,
    var period: ChartPeriod,
    val serverTime: Long,
    val trades: List<Trade>
) {
}
