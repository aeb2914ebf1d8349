/*
 * Response model, extending ResponseUtils, whose single Item holds a market, a date list and three
 * Stock lists: heat top three, consecutive top three and all selected. Each Stock's heat and
 * consecutive-day count default to zero when absent. The companion names sort keys and directions
 * as strings.
 */
package com.quaroza.quote.data

import com.quaroza.kernel.retrofit.ResponseUtils

class BrokerStockPool : ResponseUtils() {

    var item: Item? = null

    class Item {
        var market: String? = null
        var dateList: List<String>? = null
        var heatTop3: List<Stock>? = null
        var consecutiveTop3: List<Stock>? = null
        var allSelected: List<Stock>? = null
    }

    class Stock {
        var symbol: String? = null
        var name: String? = null
        var heat = 0.0
        var consecutiveDay = 0
        var orgId: String? = null
        var orgName: String? = null
    }

    companion object {
        const val SORT_NAME_CONSECUTIVE = "consecutive"
        const val SORT_NAME_HEAT = "heat"
        const val SORT_ASC = "asc"
        const val SORT_DESC = "desc"
    }
}
