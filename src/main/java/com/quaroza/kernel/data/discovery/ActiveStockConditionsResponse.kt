package com.quaroza.kernel.data.discovery

import com.quaroza.kernel.retrofit.ResponseUtils

/**
 * The kinds of unusual activity the active stock list can be filtered by.
 */
class ActiveStockConditionsResponse : ResponseUtils() {
    var data: Data? = null

    class Data {
        var items: List<ActiveStockConditionItem> = emptyList()
    }
}
