/*
 * Holds ask and bid lists for a symbol; every field, including both lists, is nullable.
 */
package com.quaroza.kernel.data.quote

data class OTCAskBidTape(
    val ask: List<OtcAskBid>?,
    val bid: List<OtcAskBid>?,
    val ret: Int?,
    val serverTime: Long?,
    val symbol: String?
)
