package com.quaroza.quote.data

/**
 * The ten most traded stocks through the connect on date; historyDates are the other dates that
 * can be asked for.
 */
class MarketConnectTurnOverTop10 {
    var ret: Int = 0
    var serverTime: Long = 0
    var item: ItemBean? = null

    class ItemBean {
        var date: String? = null
        var historyDates: List<String>? = null
        var items: List<ItemsBean>? = null

        class ItemsBean {
            var symbol: String? = null
            var name: String? = null
            var buyTurnover: Double = 0.0
            var sellTurnover: Double = 0.0
            var totalTurnover: Double = 0.0
            /** how many days the stock was in the top ten */
            var rankCount: Int = 0
        }
    }
}
