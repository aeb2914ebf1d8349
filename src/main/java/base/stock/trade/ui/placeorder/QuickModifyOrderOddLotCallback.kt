package base.stock.trade.ui.placeorder

import base.stock.trade.ui.keyboard.OddLotKeyboard

/**
 * Gives the odd-lot keyboard its value through getDisplayValue.
 */
class QuickModifyOrderOddLotCallback: OddLotKeyboard.OnContextInteractCallback {
    override fun getDisplayValue(): Double {
        return getDisplayValue()
    }
}
