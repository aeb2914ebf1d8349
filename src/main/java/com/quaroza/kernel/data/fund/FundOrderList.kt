/*
 * Holds one page of fund orders with paging counters. isEnd and hasMore are exact opposites, so an
 * empty item list counts as the end whatever the page numbers say.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.data.CollectionUtil

class FundOrderList {
    var title: List<String> = emptyList()
    var items: List<FundOrder> = emptyList()

    var page = 0
    var total = 0
    var totalPage = 0

    /**
     * For example, page 3 of 3 pages is the end.
     */
    fun isEnd(): Boolean = CollectionUtil.isEmpty(items) || page >= totalPage
    fun hasMore(): Boolean = !CollectionUtil.isEmpty(items) && page < totalPage
    fun isEmpty(): Boolean = CollectionUtil.isEmpty(items)
}
