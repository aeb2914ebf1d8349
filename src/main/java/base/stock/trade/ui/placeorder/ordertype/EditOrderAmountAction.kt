package base.stock.trade.ui.placeorder.ordertype

import com.quaroza.kernel.ui.IStockDialog

/**
 * Lets the user edit the order quantity from the fractional-share outside-RTH prompt.
 */
class EditOrderAmountAction(private val fragment: BasicOrderTypeLiteFragment) : (IStockDialog<Boolean>) -> Unit {

    override fun invoke(it: IStockDialog<Boolean>) {
        // Opens the quantity keyboard first, then records the "edit_order_amount" click.
        fragment.showKeyboardForQuantity()
        fragment.onActionClick("edit_order_amount")
    }

}
