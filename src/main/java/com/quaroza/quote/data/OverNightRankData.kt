package com.quaroza.quote.data

import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.retrofit.ResponseUtils

/**
 * One page of the overnight trading ranking. The rows shown so far are kept in rankList.
 */
class OverNightRankData : ResponseUtils() {
    var data: List<MarketDataset.RankingItem>? = null
    var page: Int = 0
    var totalPage: Int = 0

    val rankList: MutableList<MarketDataset.StockItem> = ArrayList()

    fun addRankItem(item: MarketDataset.StockItem) {
        rankList.add(item)
    }

    /** Pages are counted from 0. */
    fun hasMore(): Boolean = page < totalPage - 1
}
