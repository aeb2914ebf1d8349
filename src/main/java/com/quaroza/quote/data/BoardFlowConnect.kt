/*
 * Paged response of fund flows grouped by board, each board listing per-symbol share changes. The
 * outer class carries the return code and server time; ItemBean holds the current page state and
 * collects fund flows across pages through append.
 */
package com.quaroza.quote.data

class BoardFlowConnect {
    var ret: Int = 0
    var serverTime: Long = 0
    var item: ItemBean? = null


    class ItemBean {
        var date: String? = null
        var page: Int = 0
        var totalPage: Int = 0
        var fundFlows: MutableList<FundFlowsBean>? = null

        class FundFlowsBean {
            var boardName: String? = null
            var bkCode: String? = null
            var totalChangeShares: Long = 0
            var items: MutableList<ItemsBean>? = null

            class ItemsBean {
                var symbol: String? = null
                var name: String? = null
                var changeShares: Long = 0
            }
        }

        /**
         * Takes the paging fields from the newest page, so after several calls date, page and
         * totalPage describe the last page merged.
         */
        fun append(flow: ItemBean?) {
            // A null page leaves the accumulated state untouched.
            flow ?: return
            date = flow.date
            page = flow.page
            totalPage = flow.totalPage
            // A page without fund flows adds nothing; nothing is appended while
            // fundFlows is null.
            flow.fundFlows?.let { fundFlows?.addAll(it) }
        }
    }
}
