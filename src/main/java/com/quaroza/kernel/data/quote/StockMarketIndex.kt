/*
 * Groups a market code with the list of index quotes for that market.
 */
package com.quaroza.kernel.data.quote

class StockMarketIndex {
    /**
     * 市场代码
     */
    var market: String = "--"

    /**
     * 指数列表
     */
    var indices: List<StockMarketIndexItem> = emptyList()
}
