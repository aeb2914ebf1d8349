package com.quaroza.kernel.data.community

/**
 * A stock talked about in the community, with its latest price and change.
 */
class StockSnapshot {
    var symbol: String? = null
    var name: String? = null
    var latestPrice: Double = 0.0
    var changeRate: Double = 0.0
}
