/*
 * Holds one page of monitor entries, refreshes them from live quotes and appends later pages to
 * the same list.
 */
package com.quaroza.quote.data

import base.stock.tools.data.CollectionUtil
import com.quaroza.kernel.data.quote.StockMarket

data class AllMonitorsData(val data: ArrayList<MonitorData?>?,
                           val page: Int,
                           val totalPage: Int,
                           val msg: String?,
                           val ret: Int?,
                           val serverTime: Long?) {
    /**
     * Every entry whose symbol matches a quote is updated; a null quote list or null data changes
     * nothing.
     */
    fun updateData(list: List<StockMarket>?) {
        list?.let {
            list.forEach { m ->
                data?.forEach { d ->
                    if(m.symbol == d?.symbol)
                        d?.update(m, true, true)
                }
            }
        }

    }

    /**
     * Matches on alertSymbol, not symbol, and returns the first match or null.
     */
    fun getMonitorDataFromSymbol(symbol: String): MonitorData?{
        return data?.find {
            symbol == it?.alertSymbol
        }
    }

    fun hasMore(): Boolean{
        // page counts from zero: with totalPage 3, page 1 has more and page 2 does not.
        return page < totalPage - 1
    }

    fun addData(newList: ArrayList<MonitorData>?) {
        if(newList != null && !CollectionUtil.isEmpty(newList)){
            data?.addAll(newList)
        }
    }
}
