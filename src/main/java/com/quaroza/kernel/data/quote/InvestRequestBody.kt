package com.quaroza.kernel.data.quote

import com.quaroza.kernel.data.discovery.Condition
import com.quaroza.kernel.data.discovery.SortField

/** The body of an investment screener request: page, page size, conditions and sort order. */
data class InvestRequestBody(
    var page: Int = 0,
    var pageSize: Int = 20,
    var conditions: ArrayList<Condition>? = null,
    var sortField: SortField? = null
)
