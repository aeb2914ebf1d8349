/*
 * Dialog button callback that turns the quick order fragment's outside-RTH option off; the dialog
 * argument is unused.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.kernel.ui.IStockDialog

private class FracShareOutsideRthDisableAction(private val fragment: QuickPlaceOrderFragment) : (IStockDialog<Boolean>) -> Unit{
    override fun invoke(p1: IStockDialog<Boolean>) {
        fragment.setOutsideRth(false)
    }

}
