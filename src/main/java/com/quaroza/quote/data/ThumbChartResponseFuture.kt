/*
 * Envelope that reuses ThumbChartResponse, nesting its item list under a data field.
 */
package com.quaroza.quote.data

data class ThumbChartResponseFuture(
    val data: ThumbChartResponse
)
