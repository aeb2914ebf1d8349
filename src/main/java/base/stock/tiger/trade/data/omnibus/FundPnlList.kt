/*
 * Holds one page of fund items with its paging counters.
 */
package base.stock.tiger.trade.data.omnibus

import base.stock.tools.data.CollectionUtil

data class FundPnlList(
    val pageNum: Int = 0,
    val pageSize: Int = 0,
    val itemCount: Int = 0,
    val pageCount: Int = 0,
    val items: List<FundPnlItem> = emptyList()
) {
    /**
     * True when no items came back or pageNum has reached pageCount; for example, page 3 of 3 ends
     * the list.
     */
    val isEnd: Boolean
        get() = CollectionUtil.isEmpty(items) || pageNum >= pageCount
}
