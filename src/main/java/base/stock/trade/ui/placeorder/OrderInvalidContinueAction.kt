/*
 * Continue action for the invalid-order dialog; it does nothing when run.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.kernel.ui.IStockDialog

internal object OrderInvalidContinueAction : Function1<IStockDialog<Boolean>, Unit> {
    override fun invoke(it: IStockDialog<Boolean>) {
    }
}
