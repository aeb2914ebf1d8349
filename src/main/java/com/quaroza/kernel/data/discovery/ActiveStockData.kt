package com.quaroza.kernel.data.discovery

/**
 * The active stocks of an ActiveStockResponse.
 */
class ActiveStockData {
    var items: List<ActiveStockItem>? = null
}
