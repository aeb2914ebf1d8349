package com.quaroza.quote.data

/**
 * The option market card: the top option ranking and the latest unusual bulk orders.
 */
class OptionBulkOrderAndRankingData {
    var ranking: OptionRankingData? = null
    var unusual: BulkOrderData? = null
}
