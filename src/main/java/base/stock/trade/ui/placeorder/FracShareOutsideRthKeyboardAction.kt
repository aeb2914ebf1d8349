/*
 * Dialog button callback that sends the user back to the quantity keyboard on the quick order
 * fragment, without changing any setting.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.kernel.ui.IStockDialog

private class FracShareOutsideRthKeyboardAction(private val fragment: QuickPlaceOrderFragment) :
    (IStockDialog<Boolean>) -> Unit {
    override fun invoke(p1: IStockDialog<Boolean>) {
        fragment.showKeyboardForQuantity()
    }
}
