package com.quaroza.quote.data

import base.stock.data.Region
import com.quaroza.kernel.data.IBContract

/**
 * One stock row of a plate or package list (US China concept stocks, STAR market, indexes).
 */
class StockChinaAndStarItem {
    var symbol: String = ""
    var nameCN: String = ""
    var market: String? = null
    var latestPrice: Double? = null
    var change: Double? = null
    var changeRate: Double? = null
    var volume: Long? = null
    var amount: Double? = null
    var turnoverRate: Double? = null
    var amplitude: Double? = null
    var volumeRatio: Double? = null
    var peRate: Double? = null
    var pbRate: Double? = null
    var eps: Double? = null
    var marketValue: Double? = null
    /** minutes the quotes are delayed by, from the page's reply */
    var delay: Int = 0

    val region: Region
        get() = Region.fromString(market)

    /** List lines follow the contract rule: name first, unless the user shows codes first. */
    val firstLineInfo: String
        get() = IBContract(symbol, nameCN, region).firstLineInfo

    val secondLineInfo: String
        get() = IBContract(symbol, nameCN, region).secondLineInfo
}
