/*
 * Holds a net-value trend with the trends of comparison indices and aligns all their quotes to one
 * date axis. complementData merges every quote date into a sorted list, then complementItem
 * rebuilds each series over it, so a day missing from one series gets a copy of that series'
 * previous quote.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil
import base.stock.tools.TimeUtil
import base.stock.tools.data.CollectionUtil

class NetTrend {
    var indiceQuotes: List<IndiceNavChangeItem> = emptyList()
    // 净值
    var nav = 0.0

    // 涨跌幅
    var changeRate = 0.0

    var period = ""

    var date = 0L
    //分类涨跌幅
    var categoryChangeRate = Double.NaN

    var quotes: List<NavChangeItem> = emptyList()

    val dateString: String get() = TimeUtil.toString(date, "dd/MM/yyyy")
    val navString: String get() = NumberUtil.formatNumber(nav, 4)
    val changeRateString: String get() = NumberUtil.doubleToSignPercentageString(changeRate)
    val categoryChangeRateString: String get() = NumberUtil.doubleToSignPercentageString(categoryChangeRate)

    var focusedField = ""

    /**
     * The set drops dates shared by several series; without any quote nothing changes. Example:
     * own dates {1,3} plus an index with {1,2,3} give [1,2,3], and the own series gains its day-1
     * quote redated to 2.
     */
    fun complementData() {
        val dateList = mutableSetOf<Long>()
        if (!CollectionUtil.isEmpty(quotes)) {
            quotes.forEach {
                dateList.add(it.date)
            }
        }
        if (!CollectionUtil.isEmpty(indiceQuotes)) {
            indiceQuotes.forEach {
                if (!CollectionUtil.isEmpty(it.quotes)) {
                    it.quotes.forEach { item ->
                        dateList.add(item.date)
                    }
                }
            }
        }
        if (CollectionUtil.isEmpty(dateList))
            return

        val list: List<Long> = dateList.toList().sortedBy { it }

        complementItem(this, list)
        indiceQuotes.forEach {
            complementItem(it, list)
        }
    }


    // Fills the missing dates with a copy of the previous quote
    private fun <T> complementItem(item: T, dates: List<Long>) {
        var quotes: List<NavChangeItem> = emptyList()
        var isNet = false
        if (item is NetTrend) {
            quotes = item.quotes
            isNet = true
        } else if (item is IndiceNavChangeItem) {
            quotes = item.quotes
        }
        if (CollectionUtil.isEmpty(quotes)) return

        val itemTemp: MutableList<NavChangeItem> = mutableListOf()
        // Always found, since the date list came from these quotes; days before the series' first
        // quote are left out.
        var index = dates.indexOf(quotes[0].date)
        val map = quotes.map { it.date to it }.toMap()
        var lastItem = quotes[0]
        for (i in index until dates.size) {
            val day = dates[i]
            if (map[day] != null) {
                itemTemp.add(map[day]!!)
                lastItem = map[day]!!
            } else {
                // A missing day reuses the latest real quote with only its date changed.
                val data = lastItem.copy(date = day)
                itemTemp.add(data)
            }
        }
        // A NaN category rate on the final item is taken from the item before it; the moreThan
        // guard keeps size - 2 a valid index.
        if (CollectionUtil.moreThan(itemTemp, 1) && itemTemp.last().categoryChangeRate.isNaN()) {
            itemTemp.last().categoryChangeRate = itemTemp[itemTemp.size - 2].categoryChangeRate
        }
        if (isNet) {
            (item as NetTrend).quotes = itemTemp
        } else if (item is IndiceNavChangeItem) {
            item.quotes = itemTemp
        }
    }
}
