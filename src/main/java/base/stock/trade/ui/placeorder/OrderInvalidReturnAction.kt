/*
 * Return action for the invalid-order dialog; its only step is to hide the owner's progress bar.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.kernel.ui.IStockDialog

internal class OrderInvalidReturnAction(private val owner: OmnibusPlaceOrderActivity) : Function1<IStockDialog<Boolean>, Unit> {
    override fun invoke(it: IStockDialog<Boolean>) {
        owner.hideProgressBar()
    }
}
