/*
 * Combines a required history, an optional latest value and an update time.
 */
package com.quaroza.quote.data

data class TargetPriceForecast(
    val history: History,
    val latest: Latest?,
    val updateTime: Long
)
