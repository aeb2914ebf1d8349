/*
 * Fills the tapped price input with the shortcut's price text, unchanged and ignoring the item's
 * position.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.keyboard.OnPriceShortcutItemClickListener
import com.quaroza.stock.ui.widget.AdjustNumEditText

class `QuickPlaceOrderFragment$stockKeyboard$2$1$1` internal constructor() : OnPriceShortcutItemClickListener {
    override fun onItemClick(view: AdjustNumEditText, position: Int, price: String) {
        view?.setText(price)
    }
}
