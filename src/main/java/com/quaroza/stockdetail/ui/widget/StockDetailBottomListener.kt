/*
 * Defines the callbacks the bottom menu uses to query host state flags and to report button taps
 * and trade actions.
 */
package com.quaroza.stockdetail.ui.widget

import com.quaroza.kernel.data.trade.OrderOrientation

interface StockDetailBottomListener {

    fun isTradable(): Boolean
    fun isUnDeposit(): Boolean
    fun isFromFloatWindow(): Boolean

    fun showOption(): Boolean
    fun showWI(): Boolean

    fun onClick(type: StockDetailBottomMenu.Buttons)
    fun onTradeClick(action: OrderOrientation? = null)
    fun onTradeLongClick()
}
