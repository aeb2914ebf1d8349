package base.stock.trade.ui.placeorder

import com.quaroza.kernel.ui.IStockDialog

/**
 * Continue placing order action in the dialog of virtual order price alerts
 */
internal object VirtualOrderPriceContinueAction : (IStockDialog<Boolean>) -> Unit {
    /**
     * Does nothing, so unlike the return action it leaves the progress bar alone.
     */
    override fun invoke(it: IStockDialog<Boolean>) {
        //no-op
    }
}
