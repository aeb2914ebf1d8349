/*
 * Generic page wrapper with the same counters and end checks as ListedResponse, for any item type
 * T.
 */
package com.quaroza.kernel.data.ipo

import base.stock.tools.data.CollectionUtil
import com.google.gson.annotations.SerializedName

class PageResponse<T>{
    val items: List<T> = listOf()
    val pageNum: Int = 1

    var pageSize = 0
        private set
    /**
     * Accepts either the pageCount or the pages JSON key.
     */
    @field:SerializedName(value = "pageCount", alternate = ["pages"])
    var pageCount = 0
        private set

    var itemCount:Int = 0
        private set

    var total:Int = 0
        private set

    var hideItemCount:Boolean = false
        private set

    /**
     * True for an empty page or when pageNum exceeds pageCount, for example pageNum 3 with
     * pageCount 2.
     */
    fun isEnd(): Boolean {
        return CollectionUtil.isEmpty(items) || (pageNum>pageCount)
    }

    fun isIbEnd(currentPage:Int): Boolean {
        return CollectionUtil.isEmpty(items) || (currentPage>pageCount)
    }

}
