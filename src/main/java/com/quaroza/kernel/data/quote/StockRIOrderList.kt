/*
 * Holds one page of order items with paging counters and a security type.
 */
package com.quaroza.kernel.data.quote

class StockRIOrderList {

    var page: Int = 0
    var total: Long = 0
    var totalPage: Int = 0
    var items: List<StockRIOrderItem> = emptyList()
    var secType: String = ""
}
