package base.stock.trade.ui.placeorder.ordertype

import com.quaroza.kernel.ui.IStockDialog

/**
 * Turns off the time in force from the overnight prompt.
 */
class DisableOvernightTifAction(private val fragment: BasicOrderTypeLiteFragment) : (IStockDialog<Boolean>) -> Unit {

    override fun invoke(it: IStockDialog<Boolean>) {
        // Only clears the flag; no click is recorded here.
        fragment.setTimeInForce(false)
    }

}
