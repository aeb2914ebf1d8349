/*
 * Pairs an optional order page with filter headers, which default to an empty list.
 */
package com.quaroza.kernel.data.fund

data class FundOrderListData (
        val orderPage: FundOrderList?,
        var filterHeader: List<FundFilterHeader> = emptyList()
)
