package com.quaroza.kernel.data.quote

/**
 * The quote of an option's underlying.
 */
class UnderlyingQuote {
    var symbol: String? = null
    var latestPrice: Double = 0.0
    var changeRate: Double = 0.0
}
