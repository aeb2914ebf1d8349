/*
 * Pairs a symbol with nullable ask and bid lists of AskBidItem entries.
 */
package com.quaroza.kernel.data.quote

data class AUAskBidDepth(
        val ask: List<AskBidItem>?,
        val bid: List<AskBidItem>?,
        var symbol: String
)
