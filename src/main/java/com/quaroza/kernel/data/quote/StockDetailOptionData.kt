/*
 * Wraps a non-null list of bulk orders as one value.
 */
package com.quaroza.kernel.data.quote

data class StockDetailOptionData(
        val bulkOrders: List<BulkOrder>)
