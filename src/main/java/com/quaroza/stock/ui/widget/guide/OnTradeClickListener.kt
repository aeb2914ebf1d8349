/*
 * Callback invoked when the user chooses to trade.
 */
package com.quaroza.stock.ui.widget.guide

interface OnTradeClickListener {
    fun onTradeClick()
}
