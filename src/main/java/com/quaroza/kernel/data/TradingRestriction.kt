/*
 * Amount limits and trading time ranges keyed by string; either map may be null.
 */
package com.quaroza.kernel.data

data class TradingRestriction(
    val amountInfos: Map<String, AmountInfo>?,
    val tradingTimeRanges: Map<String, TradingTimeRange>?,
)
