package com.quaroza.quote.ui.stockPackage.adapter

import android.widget.TextView
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil

/**
 * Columns of the global index, forex and bond lists.
 */
internal val GLOBAL_SORT_TYPES = listOf(SortType.PRICE, SortType.CHANGE_RATE, SortType.PRICE_CHANGE, SortType.HIGH,
        SortType.LOW, SortType.OPEN_PRICE, SortType.PRECLOSE, SortType.CHANGE_RATE_5DAY, SortType.CHANGE_RATE_20DAY,
        SortType.CHANGE_RATE_YTD, SortType.AMPLITUDE)

/**
 * Writes each column's value: rates as percentages, the change with its sign, prices with the
 * item's scale. Price and change columns take the colour of the day's change, other rates their
 * own sign's colour.
 */
internal fun StockListHorizontalScrollContentAdapter.ViewHolder.bindCells(change: Double, scale: Int, valueOf: (SortType) -> Double) {
    viewMap.forEach { (type, view: TextView) ->
        val value = valueOf(type)
        when (type) {
            SortType.CHANGE_RATE, SortType.CHANGE_RATE_5DAY, SortType.CHANGE_RATE_20DAY, SortType.CHANGE_RATE_YTD -> {
                view.text = NumberUtil.doubleToSignPercentageString(value)
                view.setTextColor(ColorConfigs.getColor(value))
            }
            SortType.AMPLITUDE -> view.text = NumberUtil.doubleToPercentageString(value)
            SortType.PRICE_CHANGE -> {
                view.text = NumberUtil.formatPriceWithSign(value, scale)
                view.setTextColor(ColorConfigs.getColor(value))
            }
            SortType.PRICE -> {
                view.text = NumberUtil.formatNumber(value, scale)
                view.setTextColor(ColorConfigs.getColor(change))
            }
            else -> view.text = NumberUtil.formatNumber(value, scale)
        }
    }
}
