/*
 * Wraps a read-only list of ActiveStockItem entries that starts out empty.
 */
package com.quaroza.quote.data

class ActiveStockData {
    val items: List<ActiveStockItem> = emptyList()
}
