package com.quaroza.kernel.data.quote

import com.quaroza.kernel.retrofit.ResponseUtils

/**
 * The option contract of a margin estimate position.
 */
data class OptionStrategyMarginContract(
    val secType: String,
    val symbol: String?,
    val expiry: String?,
    val strike: String?,
    val right: String?,
)

/**
 * One leg of a margin estimate: the contract, the signed quantity (negative sells) and the
 * option and underlying prices.
 */
data class OptionStrategyMarginPosition(
    val contract: OptionStrategyMarginContract,
    val quantity: String,
    val optionPrice: String,
    val underlyingPrice: String,
)

/**
 * Asks the trade service for the margin an option strategy would need.
 */
data class OptionStrategyMarginRequest(
    val positions: List<OptionStrategyMarginPosition>,
)

/**
 * The margin estimate: the initial margin of each single leg.
 */
class OptionStrategyMarginResponse : ResponseUtils() {
    var data: Data? = null
    var msg: String? = null

    class Data {
        var singleDetails: List<Detail> = emptyList()
    }

    class Detail {
        var initMargin: Double = 0.0
    }
}
