/*
 * Carries immutable earnings data for one market and symbol, with the latest period; every field
 * may be null.
 */
package com.quaroza.kernel.data.quote.fundamental

data class PublicityEarning(
    val earnings: Earnings?,
    val earningsCalendar: EarningsCalendar?,
    val market: String?,
    val symbol: String?,
    val latestPeriod: String?
)
