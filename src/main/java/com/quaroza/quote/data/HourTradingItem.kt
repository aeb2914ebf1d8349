package com.quaroza.quote.data

import base.stock.tools.NumberUtil

/**
 * The pre- or post-market quote of a home card ETF. tag is "盘前" or "盘后".
 */
class HourTradingItem {
    var symbol: String? = null
    var tag: String? = null
    var latestPrice: Double = 0.0
    var preClose: Double = 0.0

    val latestPriceString: String
        get() = NumberUtil.priceToString(latestPrice)
}
