package com.quaroza.kernel.data.quote

import base.stock.data.Region

/**
 * A large ("bulk") option order: the option's display key (e.g. "AAPL 20240119 150.0 CALL"), the
 * action text, the underlying symbol, expiry, strike and whether it is a call. [region] comes from
 * the server's market or is set by the caller to the stock's region.
 */
class BulkOrder {
    var optionKey: String? = null
    var action: String? = null
    var symbol: String? = null
    var market: String? = null
    var expireDate: String? = null
    var strike: String? = null
    var call: Boolean = true
    var volume: Long = 0
    var amount: Double = 0.0
    var timestamp: Long = 0

    var region: Region? = null
        get() = field ?: market?.let { Region.getRegionByRegionString(it) }
}
