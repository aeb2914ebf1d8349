/*
 * A mutable option quote record: sizes and prices default to zero, while symbol, strike, right,
 * direction, expiry and size must be supplied.
 */
package com.quaroza.kernel.data.quote

data class OptionChainOriginalAskBid(

    var bidSize: Int = 0,

    var askSize: Int = 0,

    var bidPrice: Double = 0.0,

    var askPrice: Double = 0.0,

    var latestPrice: Double = 0.0,

    var preClose: Double = 0.0,

    var symbol: String,

    var strike: String,

    var right: String,

    var direction: String,

    var expiry: Long,

    var size: Int

)
