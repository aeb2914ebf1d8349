/*
 * Supplies the Indices.Data value of each column to bindCells. Unlike the bond and forex lists,
 * index prices always show two digits, and the price cell is coloured by the index's change.
 */
package com.quaroza.quote.ui.stockPackage.adapter

import com.quaroza.kernel.data.quote.Indices

/**
 * Quote columns of the global index list.
 */
class GlobalIndicesAdapter : StockListHorizontalScrollContentAdapter<Indices.Data>(GLOBAL_SORT_TYPES) {

    override fun bind(holder: StockListHorizontalScrollContentAdapter.ViewHolder, item: Indices.Data) = holder.bindCells(item.change, 2) {
        // Any column not matched below gets NaN, which is then formatted like a value.
        when (it) {
            SortType.PRICE -> item.latestPrice
            SortType.CHANGE_RATE -> item.changeRate
            SortType.PRICE_CHANGE -> item.change
            SortType.HIGH -> item.high
            SortType.LOW -> item.low
            SortType.OPEN_PRICE -> item.open
            SortType.PRECLOSE -> item.preClose
            SortType.CHANGE_RATE_5DAY -> item.changeRate5Day
            SortType.CHANGE_RATE_20DAY -> item.changeRate20Day
            SortType.CHANGE_RATE_YTD -> item.changeRateYTD
            SortType.AMPLITUDE -> item.amplitude
            // The 52-week columns read week52High and week52Low, which the bond and forex adapters
            // have no branch for.
            SortType.WEEK_52_HIGH -> item.week52High
            SortType.WEEK_52_LOW -> item.week52Low
            else -> Double.NaN
        }
    }
}
