package com.quaroza.quote.data

/**
 * Request of a strategy (combination) option chain: the expiries, the strategy and the prices the
 * strikes are centred on.
 */
data class OptionChainRequestBody(
    val expiries: List<Long>?,
    val width: Double?,
    val stockPrice: Double,
    val strategy: String?,
    val latestPrice: Double,
    val symbol: String?,
    val isPartial: Boolean
)
