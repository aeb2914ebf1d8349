/*
 * Identifies one option contract by symbol, strike (kept as text), right and expiry, and is the
 * entry type of ThumbChartRequestOption.
 */
package com.quaroza.quote.data

import base.stock.data.contract.OptRight

data class ThumbChartOption(
        val symbol: String,
        val strike: String,
        val right: OptRight,
        val expiry: Long
)
