/*
 * Shared stateless handler for the invalid-price dialog's continue button; its body is empty.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.kernel.ui.IStockDialog

internal object OrderPriceInvalidConfirmAction : (IStockDialog<Boolean>) -> Unit {

    override fun invoke(p1: IStockDialog<Boolean>) {
    }
}
