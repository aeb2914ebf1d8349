/*
 * Response model holding a nullable list of BrokerStockPool.Stock entries.
 */
package com.quaroza.quote.data

import com.quaroza.kernel.retrofit.ResponseUtils

class BrokerStockSelected : ResponseUtils() {
    var items: List<BrokerStockPool.Stock>? = null
}
