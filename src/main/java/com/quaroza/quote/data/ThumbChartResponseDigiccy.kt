/*
 * Envelope that nests ThumbChartDigiccyData, and so its item list, under a data field.
 */
package com.quaroza.quote.data

data class ThumbChartResponseDigiccy(
        val data: ThumbChartDigiccyData
)
