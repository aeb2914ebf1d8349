/*
 * Wraps market trend data; data is nullable, so readers must handle its absence.
 */
package com.quaroza.kernel.data.quote

data class MarketTrendResponse(
    val data: MarketTrendData?
)
