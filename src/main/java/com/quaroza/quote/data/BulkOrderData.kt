/*
 * Holds one page of bulk order results and turns them into an adapter list with a date group item
 * before each trade date.
 */
package com.quaroza.quote.data

import android.text.TextUtils

data class BulkOrderData(
        val headers: List<BulkOrderHeader>,
        val page: Int,
        val pageSize: Int,
        val results: List<BulkOrderContract>,
        val totalCount: Int,
        val totalPage: Int,
        val latestTime: String,
        val marketStatus: String
) {

    /**
     * 数据转换，把 results 按照日期分组
     */
    fun toAdapterList(dateList: Set<String>): List<BulkOrderContract> {
        val result = mutableListOf<BulkOrderContract>()
        // groupBy keeps the order in which dates first appear, and results with an empty date are
        // dropped; results dated A, B, A give A with rows 1 and 3, then B with row 2.
        val dateMap = results.groupBy { it.tradeDate }.filterKeys { !TextUtils.isEmpty(it) }
        for ((s, list) in dateMap) {
            // A date already in dateList gets no new group item, so only its rows are added.
            if (!dateList.contains(s)) {
                result.add(BulkOrderContract.newGroupItem(s))
            }
            result.addAll(list)
        }
        return result
    }
}
