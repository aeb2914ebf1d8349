/*
 * Supplies the ForexItem value of each global column to bindCells for formatting and colouring.
 * The pair's maxScale sets the digits of the price columns, and item.change sets the colour of the
 * price cell.
 */
package com.quaroza.quote.ui.stockPackage.adapter

import com.quaroza.kernel.data.quote.ForexItem

/**
 * Quote columns of the global forex list.
 */
class GlobalForexAdapter : StockListHorizontalScrollContentAdapter<ForexItem>(GLOBAL_SORT_TYPES) {

    override fun bind(holder: StockListHorizontalScrollContentAdapter.ViewHolder, item: ForexItem) = holder.bindCells(item.change, item.maxScale) {
        // Any column without a branch here receives NaN and is formatted as such.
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
            else -> Double.NaN
        }
    }
}
