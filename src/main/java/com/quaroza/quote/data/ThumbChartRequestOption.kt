/*
 * Request variant whose entries are ThumbChartOption contracts rather than plain codes.
 */
package com.quaroza.quote.data

data class ThumbChartRequestOption(
        val items: List<ThumbChartOption>
)
