package com.quaroza.kernel.data.quote

/**
 * One quote of an OTC stock's depth: the market maker (MPID), price, price type, time and
 * volume.
 */
data class OtcAskBid(
    val mpid: String?,
    val price: Double,
    val priceType: Int,
    val timestamp: Long,
    val volume: Int,
)
