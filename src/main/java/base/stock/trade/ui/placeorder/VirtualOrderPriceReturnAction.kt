package base.stock.trade.ui.placeorder

import com.quaroza.kernel.ui.IStockDialog

/**
 * Return action in the dialog of virtual order price alerts
 */
internal class VirtualOrderPriceReturnAction(private val activity: VirtualPlaceOrderActivity)
    : (IStockDialog<Boolean>) -> Unit {
    /**
     * Returning only hides the progress bar and changes nothing else.
     */
    override fun invoke(it: IStockDialog<Boolean>) {
        activity.hideProgressBar()
    }
}
