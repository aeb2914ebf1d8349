package com.quaroza.kernel.data.discovery

import base.stock.tools.ResourceUtil
import com.quaroza.tigerkernel.R

/**
 * How screener results are sorted: the [field] key, [order] ("desc" or "asc") and, for a change
 * rate, the period [pe] it is measured over ("1d", "1y"...).
 */
data class SortField(
    var field: String? = null,
    var order: String? = null,
    var pe: String? = null
) {
    val isDesc: Boolean get() = order != "asc"

    /** The label of the field with an arrow for the order, e.g. "Market value ↓". */
    fun toContentString(): String {
        val name = when (field) {
            "marketValue" -> ResourceUtil.getString(R.string.kernel_sort_market_value)
            "changeRate" -> ResourceUtil.getString(R.string.kernel_sort_change_rate)
            "divideRate" -> ResourceUtil.getString(R.string.kernel_sort_dividend_yield)
            else -> field ?: ""
        }
        return name + if (isDesc) " ↓" else " ↑"
    }
}
