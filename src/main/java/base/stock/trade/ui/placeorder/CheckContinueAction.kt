/*
 * Dialog button action that ignores the dialog and only runs the given callback.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.kernel.ui.IStockDialog

internal class CheckContinueAction(private val callback: Runnable) : (IStockDialog<Boolean>) -> Unit {
    override fun invoke(dialog: IStockDialog<Boolean>) {
        callback.run()
    }
}
