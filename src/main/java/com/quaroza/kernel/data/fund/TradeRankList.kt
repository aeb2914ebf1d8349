/*
 * One page of a market's trade ranking, with paging counters, table headers and keys, and a
 * last-updated label.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import com.quaroza.tigerkernel.R

class TradeRankList {
    val market: String = ""
    var time: Long = 0
        private set
    val timeZone: String = ""

    /**
     * Only month and day are shown, so the year of time never appears.
     */
    val updateTimeString: String
        get() = (ResourceUtil.getString(R.string.mobile_comm_common_last_updated)
                + ": " + TimeUtil.toString(time, "MM-dd"))
    var total: Int = 0
        private set
    var page: Int = 0
        private set
    var totalPage: Int = 0
        private set
    val periodDesc: String = ""
    val items: List<TradeRankItem> = listOf()
    var headers: List<String> = listOf()
    var keys: List<String> = listOf()
}
