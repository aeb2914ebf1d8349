/*
 * When run, this calls setTimeInForce(false) on the owner's time-in-force view.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.kernel.ui.IStockDialog

internal class OvernightTifConfirmAction(private val owner: OmnibusPlaceOrderActivity) : Function1<IStockDialog<Boolean>, Unit> {
    override fun invoke(it: IStockDialog<Boolean>) {
        owner.timeInForceView.setTimeInForce(false)
    }
}
