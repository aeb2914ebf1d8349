package com.quaroza.quote.data

/**
 * One leg of a combination whose ask and bid are asked for.
 */
data class OptionAskBidRequestItem(
    val direction: String?,
    val expiry: Long,
    val right: String,
    val size: Int,
    val strike: String?,
    val symbol: String?
)
