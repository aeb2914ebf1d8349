/*
 * Mutable contract depth snapshot with time, price offset, contract identifiers and ask and bid
 * lists, both empty by default.
 */
package com.quaroza.kernel.data.quote

class AskBidDepth {
    var time: Long = 0
    var priceOffset: Int = 0
    var contractId = ""
    var contractCode = ""
    var ask: List<FutureLv2TapeItem> = listOf()
    var bid: List<FutureLv2TapeItem> = listOf()
}
