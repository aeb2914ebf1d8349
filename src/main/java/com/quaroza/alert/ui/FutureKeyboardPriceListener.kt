/*
 * Fills the price editor with the price of a tapped futures keyboard shortcut, ignoring the item
 * position.
 */
package com.quaroza.alert.ui

import com.quaroza.stock.ui.keyboard.OnPriceShortcutItemClickListener
import com.quaroza.stock.ui.widget.AdjustNumEditText

/**
 * 期货价格键盘点击
 */
class FutureKeyboardPriceListener : OnPriceShortcutItemClickListener {
    override fun onItemClick(view: AdjustNumEditText, position: Int, price: String) {
        view.setText(price)
    }
}
