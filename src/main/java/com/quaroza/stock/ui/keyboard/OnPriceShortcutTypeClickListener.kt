/*
 * A shortcut-type click callback whose trade-amount percent handler does nothing by default.
 */
package com.quaroza.stock.ui.keyboard

interface  OnPriceShortcutTypeClickListener {

    fun onItemClick(type: PriceShortcut)

    fun onTradeAmountPercentClick(percent: TradeAmountPercent) {}

}
