/*
 * One page of history items with paging counters and optional content.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.data.CollectionUtil

data class RspDetail(
    val totalPage: Int = 0,
    val page: Int = 0,
    val total: Int = 0,
    val items: List<RspDetailHistoryItem> = emptyList(),
    val content: RspDetailInfo? = null
){
    /**
     * The last page counts as the end even when it still has items, e.g. page 3 of 3.
     */
    val isEnd get() = CollectionUtil.isEmpty(items) || page >= totalPage
}
