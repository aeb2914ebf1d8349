/*
 * Carries one page of listed IPO items with paging counters that only deserialization fills in.
 */
package com.quaroza.kernel.data.ipo

import base.stock.tools.data.CollectionUtil
import com.google.gson.annotations.SerializedName

class ListedResponse{
    val items: List<ListedItem> = listOf()
    val pageNum: Int = 1

    var pageSize = 0
        private set
    @field:SerializedName(value = "pageCount", alternate = ["pages"])
    var pageCount = 0
        private set

    var itemCount:Int = 0
        private set

    var total:Int = 0
        private set

    var hideItemCount:Boolean = false
        private set

    fun isBsEnd(): Boolean {
        return CollectionUtil.isEmpty(items) || (pageNum>pageCount)
    }

    /**
     * Ends on an empty page or once the caller's page passes pageCount, for example page 4 of 3.
     * isBsEnd compares the response's own pageNum instead.
     */
    fun isIbEnd(currentPage:Int): Boolean {
        return CollectionUtil.isEmpty(items) || (currentPage>pageCount)
    }

}
