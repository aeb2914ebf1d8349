/*
 * Holds one index quote, with "--" defaults for the text fields, zero for the timestamp and NaN
 * for both prices.
 */
package com.quaroza.kernel.data.quote

class StockMarketIndexItem {
    /**
     * 时间戳
     */
    var timestamp: Long = 0

    /**
     * 市场代码
     */
    var market: String = "--"

    /**
     * 指数代码
     */
    var symbol: String = "--"

    /**
     * 指数最新价
     */
    var latestPrice: Double = Double.NaN

    /**
     * 指数昨收
     */
    var preClose: Double = Double.NaN

    /**
     * 指数名称
     */
    var name: String = "--"
}
