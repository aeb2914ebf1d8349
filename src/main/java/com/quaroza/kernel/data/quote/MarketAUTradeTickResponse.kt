/*
 * Carries a return code, an optional AU ask/bid depth and a server time.
 */
package com.quaroza.kernel.data.quote

data class MarketAUTradeTickResponse(
    val ret: Int,
    val askBidDepth: AUAskBidDepth?,
    val serverTime: Long
)
