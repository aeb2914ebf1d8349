package base.stock.trade.ui.placeorder.ordertype

import com.quaroza.kernel.ui.IStockDialog

/**
 * No-op action for the continue button of the invalid order alert.
 */
object ContinueInvalidOrderAction : (IStockDialog<Boolean>) -> Unit {
    /**
     * Unlike the return button, this does not hide the progress bar.
     */
    override fun invoke(it: IStockDialog<Boolean>) {

    }

}
