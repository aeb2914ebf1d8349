package base.stock.trade.ui.placeorder.ordertype

import com.quaroza.kernel.ui.IStockDialog

/**
 * No-op action for the overnight time-in-force prompt.
 */
object DismissOvernightTifAction : (IStockDialog<Boolean>) -> Unit {

    /**
     * Leaves time in force unchanged, unlike DisableOvernightTifAction.
     */
    override fun invoke(it: IStockDialog<Boolean>) {
    }

}
