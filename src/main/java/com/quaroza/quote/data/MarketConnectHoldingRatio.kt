package com.quaroza.quote.data

/**
 * Stock connect holdings: the stocks with the largest share held through the connect, one page at
 * a time, as of date.
 */
class MarketConnectHoldingRatio {
    var ret: Int = 0
    var serverTime: Long = 0
    var item: ItemBean? = null

    class ItemBean {
        var date: String? = null
        var page: Int = 0
        var totalPage: Int = 0
        var items: List<HoldingRatioItem>? = null

        class HoldingRatioItem {
            var symbol: String? = null
            var name: String? = null
            /** percentage of the shares held */
            var rate: Double = 0.0
            var volume: Double = 0.0
            /** change of the held volume against the previous day */
            var changeVolume: Double = 0.0
        }
    }
}
