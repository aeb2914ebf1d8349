/*
 * Dialog button action that hides the activity's progress bar and leaves the dialog argument
 * unused.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.kernel.ui.IStockDialog

internal class CheckReturnAction(private val activity: GlobalPlaceOrderActivity) : (IStockDialog<Boolean>) -> Unit {
    override fun invoke(dialog: IStockDialog<Boolean>) {
        activity.hideProgressBar()
    }
}
