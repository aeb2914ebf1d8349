package com.quaroza.kernel.data.discovery

import com.quaroza.kernel.retrofit.ResponseUtils

/**
 * A page of the active stock list; index is where the next page starts.
 */
class ActiveStockPageResponse : ResponseUtils() {
    var data: Data? = null

    class Data {
        var activeResultList: List<ActiveStockItem>? = null
        var index: Int? = null
    }
}
