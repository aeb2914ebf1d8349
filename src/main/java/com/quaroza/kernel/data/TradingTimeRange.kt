/*
 * Window whose begin and end are HHmmss integers; every field is nullable.
 */
package com.quaroza.kernel.data

data class TradingTimeRange(
    val beginHHmmss: Int?,
    val endHHmmss: Int?,
    val boundType: String?,
    val timeZone: String?
)
