/*
 * Handles a price shortcut tap by writing the price string into the field as it is; position is
 * unused.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.keyboard.OnPriceShortcutItemClickListener
import com.quaroza.stock.ui.widget.AdjustNumEditText

class FutureKeyboardPriceClickListener : OnPriceShortcutItemClickListener {
    override fun onItemClick(view: AdjustNumEditText, position: Int, price: String) {
        view?.setText(price)
    }
}
