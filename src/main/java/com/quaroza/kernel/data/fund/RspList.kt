/*
 * Holds one page of list results; isEnd is true once a page comes back empty or page reaches
 * totalPage.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.data.CollectionUtil

data class RspList(
    val totalPage: Int = 0,
    val page: Int = 0,
    val total: Int = 0,
    val items: List<RspListItem> = emptyList()
) {

    val isEnd: Boolean
        get() = CollectionUtil.isEmpty(items) || page >= totalPage
}
