package com.quaroza.quote.data

/**
 * One point of the treasury yield curve: the bond, its yield to maturity and its remaining term.
 */
data class YieldChartItem(
    val symbol: String,
    val name: String,
    val secType: String,
    val ytm: Double,
    val tenor: String,
    val remainYears: Double
)
