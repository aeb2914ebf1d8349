/*
 * Groups the ThumbChartItem entries of one request into a single list field.
 */
package com.quaroza.quote.data

data class ThumbChartRequest(
    val items: List<ThumbChartItem>
)
