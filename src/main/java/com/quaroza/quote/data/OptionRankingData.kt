package com.quaroza.quote.data

import com.quaroza.kernel.data.discovery.Header
import com.quaroza.kernel.data.discovery.StrategyResultContract

/**
 * One page of an option ranking: the ranking tabs, the column headers and the ranked options.
 */
class OptionRankingData {
    var rankings: List<TopOptionsRanking> = emptyList()
    var headers: List<Header> = emptyList()
    var results: List<StrategyResultContract> = emptyList()
    var page: Int = 0
    var totalPage: Int = 0

    /** Pages are counted from 0. */
    fun hasMore(): Boolean = page < totalPage - 1
}
