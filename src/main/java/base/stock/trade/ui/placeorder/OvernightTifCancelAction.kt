/*
 * Cancel action for the overnight time-in-force dialog; it does nothing when run.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.kernel.ui.IStockDialog

internal object OvernightTifCancelAction : Function1<IStockDialog<Boolean>, Unit> {
    override fun invoke(it: IStockDialog<Boolean>) {
    }
}
