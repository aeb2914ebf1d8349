/*
 * Wraps a list of ThumbChartData items, and ThumbChartResponseDigiccy nests it under its data
 * field.
 */
package com.quaroza.quote.data

import com.quaroza.kernel.data.quote.ThumbChartData

data class ThumbChartDigiccyData(
        val items: List<ThumbChartData>
)
