/*
 * Carries a list of ThumbChartData, and ThumbChartResponseFuture wraps it under its data field.
 */
package com.quaroza.quote.data

import com.quaroza.kernel.data.quote.ThumbChartData

data class ThumbChartResponse(
        val items: List<ThumbChartData>
)
