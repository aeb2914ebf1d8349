/*
 * Aligns the quote series of several compared items onto one shared ascending date axis, so each
 * series gets a point on every merged date from its own first quote onward.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.data.CollectionUtil

data class CompareChangeRateLine(
        var period: String = "",
        var items: List<CompareChangeRateLineItem>
) {
    fun complementLineData() {
        if (!CollectionUtil.isEmpty(items)) {
            // The set drops dates that several items share, and the sort below replaces its
            // insertion order.
            val dateSet = LinkedHashSet<Long>()
            items.forEach { item ->
                if (!CollectionUtil.isEmpty(item.quotes)) {
                    item.quotes!!.forEach { dateSet.add(it.date!!) }
                }
            }
            val dateList = dateSet.toList().sortedBy { it }
            items.forEach { complementItem(it, dateList) }
        }
    }

    private fun complementItem(item: CompareChangeRateLineItem, dates: List<Long>) {
        if (CollectionUtil.isEmpty(item.quotes)) return
        val list = ArrayList<LineQuote>()
        // For example, merged dates [1,2,3,4] and quotes dated [2,3] give index 1, so the result
        // is 2, 3 and a copy of 3 dated 4. Merged dates before the item's first quote are left
        // out.
        var index = dates.indexOf(item.quotes!![0].date)
        val map = item.quotes!!.associate { it.date to it }
        var lastQuote = item.quotes!![0]
        for (i in index until dates.size) {
            val date = dates[i]
            // 缺失的日期沿用上一个报价，只替换日期
            val quote = map[date]
            if (quote != null) {
                list.add(quote)
                lastQuote = quote
            } else {
                list.add(lastQuote.copy(date = date))
            }
        }
        item.quotes = list
    }
}
