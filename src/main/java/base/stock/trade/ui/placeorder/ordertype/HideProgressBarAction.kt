/*
 * Dialog button action that hides the fragment's progress bar and ignores the dialog argument.
 */
package base.stock.trade.ui.placeorder.ordertype

import com.quaroza.kernel.ui.IStockDialog

class HideProgressBarAction(private val fragment: BasicOrderTypeLiteFragment) : (IStockDialog<Boolean>) -> Unit {
    override fun invoke(it: IStockDialog<Boolean>) {
        fragment.hideProgressBar()
    }

}
