/*
 * Writes a tapped price shortcut straight into the editor as text, with no refresh stop or step
 * update.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.keyboard.OnPriceShortcutItemClickListener
import com.quaroza.stock.ui.widget.AdjustNumEditText

class FutureKeyboardPriceListener : OnPriceShortcutItemClickListener {
    override fun onItemClick(view: AdjustNumEditText, position: Int, price: String) {
        view?.setText(price)
    }
}
