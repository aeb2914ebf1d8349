/*
 * Handles a price shortcut tap by putting the chosen price text into the given AdjustNumEditText,
 * replacing its previous content.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.keyboard.OnPriceShortcutItemClickListener
import com.quaroza.stock.ui.widget.AdjustNumEditText

class PriceShortcutItemClickListener: OnPriceShortcutItemClickListener {
    override fun onItemClick(view: AdjustNumEditText, position: Int, price: String) {
        view?.setText(price)
    }
}
