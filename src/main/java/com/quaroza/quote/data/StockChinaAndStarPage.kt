package com.quaroza.quote.data

/**
 * One page of a plate or package list.
 */
class StockChinaAndStarPage {
    var name: String? = null
    var headers: List<String>? = null
    var data: List<StockChinaAndStarItem?>? = null
    var page: Int = 0
    var totalPage: Int = 0

    /** Pages are counted from 0. */
    fun hasMore(): Boolean = page < totalPage - 1
}
