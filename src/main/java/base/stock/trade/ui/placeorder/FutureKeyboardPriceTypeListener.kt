/*
 * Forwards the price shortcut type chosen on the futures keyboard to the activity's
 * updatePriceShortcut.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.keyboard.FutureKeyboard
import com.quaroza.stock.ui.keyboard.PriceShortcut

class FutureKeyboardPriceTypeListener(private val activity: BasePlaceOrderActivity) : FutureKeyboard.FuturePriceTypeListener() {

    override fun onPriceShortcutClick(type: PriceShortcut) {
        activity.updatePriceShortcut(type)
    }

}
