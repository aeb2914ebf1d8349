/*
 * Accumulates broker holdings across pages. Here page is the next page to request: update accepts
 * only a response for that page, clears the list when it is page 0, appends its items and advances
 * page. clear resets the paging for a fresh load.
 */
package com.quaroza.quote.data

import com.quaroza.kernel.retrofit.ResponseUtils

class BrokerHoldList : ResponseUtils() {

    var date: String? = null
    var page = 0
    var totalPage = 0
    var items: MutableList<BrokerHold>? = ArrayList()

    val canLoadMore: Boolean
        get() = page < totalPage


    fun update(brokerHoldList: BrokerHoldList?) {
        brokerHoldList ?: return
        // Drops responses for any other page, for example a late duplicate of page 0 after page is
        // already 1.
        if (page != brokerHoldList.page) {
            return
        }
        ret = brokerHoldList.ret
        serverTime = brokerHoldList.serverTime
        date = brokerHoldList.date
        totalPage = brokerHoldList.totalPage
        if (page == 0) {
            items?.clear()
        }
        items?.addAll(brokerHoldList.items ?: emptyList())
        page++
    }

    fun clear() {
        date = null
        page = 0
        totalPage = 0
        items?.clear()
    }
}
