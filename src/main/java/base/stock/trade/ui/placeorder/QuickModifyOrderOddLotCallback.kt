package base.stock.trade.ui.placeorder

import base.stock.trade.ui.keyboard.OddLotKeyboard

/**
 * Gives the odd-lot keyboard the interface's default display value through getDisplayValue.
 */
class QuickModifyOrderOddLotCallback: OddLotKeyboard.OnContextInteractCallback {
    override fun getDisplayValue(): Double {
        return super.getDisplayValue()
    }
}
