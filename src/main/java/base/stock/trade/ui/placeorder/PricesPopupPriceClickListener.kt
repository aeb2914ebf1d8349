/*
 * Handles a price shortcut tap on the quick modify screen. It first stops the fragment's price
 * input refresh, then writes the chosen price into the field.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.keyboard.OnPriceShortcutItemClickListener
import com.quaroza.stock.ui.widget.AdjustNumEditText

class PricesPopupPriceClickListener(
    private val fragment: QuickModifyOrderFragment
) : OnPriceShortcutItemClickListener {

    override fun onItemClick(
        view: AdjustNumEditText,
        position: Int,
        price: String
    ) {
        fragment.stopRefreshPriceInput()
        view?.setText(price)
    }
}
