/*
 * One page of dividend ranking rows, with paging counts, column headers and keys, and an update
 * timestamp.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import com.quaroza.tigerkernel.R

class DividendRankList {

    var page: Int = 0
    var total: Int = 0
    var totalPage: Int = 0
    var updateTime: Long = 0L
    var items: List<DividendRankItem> = emptyList()
    var headers: List<String> = emptyList()
    var keys: List<String> = emptyList()

    /**
     * Shows only the month and day through the "MM-dd" pattern, after the localised last-updated
     * label and a colon, so the year is dropped.
     */
    fun getUpdateTimeString(): String {
        return "${ResourceUtil.getString(R.string.mobile_comm_common_last_updated)}: ${TimeUtil.toString(updateTime, "MM-dd", "")}"
    }
}
