package com.quaroza.quote.data

/**
 * One symbol whose thumbnail chart is requested.
 */
data class ThumbChartItem(val symbol: String)
