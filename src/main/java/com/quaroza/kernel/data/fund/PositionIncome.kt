/*
 * Holds one page of income rows, their column headers and the paging counters of a paged result.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.data.CollectionUtil

class PositionIncome {
    var totalPage = 1
    var page = 1
    var total: Long = 1
    var headers: List<String> = emptyList()
    var items: List<IncomeItem> = emptyList()

    /**
     * Paging ends on an empty page even if page is still below totalPage.
     */
    fun isEnd(): Boolean = CollectionUtil.isEmpty(items) || page >= totalPage

    val isEmpty: Boolean
        get() = CollectionUtil.isEmpty(items)
}
