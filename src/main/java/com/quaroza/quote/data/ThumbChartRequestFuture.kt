/*
 * Asks by contract code strings, with one list entry per contract.
 */
package com.quaroza.quote.data

data class ThumbChartRequestFuture (
    val contractCodes: List<String>
)
