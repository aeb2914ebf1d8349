/*
 * Answers the odd-lot keyboard's request for its current value by forwarding each call to the
 * owning place-order activity.
 */
package base.stock.trade.ui.placeorder

import base.stock.trade.ui.keyboard.OddLotKeyboard

class OddLotDisplayValueCallback(private val owner: BasePlaceOrderActivity) : OddLotKeyboard.OnContextInteractCallback {
    override fun getDisplayValue(): Double {
        return owner.getDisplayValue()
    }
}
