/*
 * Runs when the fractional-share outside-regular-hours dialog is dismissed. Unless the negative
 * button was used, it reopens the trading-count keyboard, then reports "cancel" or
 * "edit_order_amount" with the contract.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.kernel.ui.IStockDialog

internal class FracShareOutsideRthCancelAction(private val negativeCancel: Boolean, private val owner: OmnibusPlaceOrderActivity) : Function1<IStockDialog<Boolean>, Unit> {
    override fun invoke(it: IStockDialog<Boolean>) {
        if (!negativeCancel) {
            owner.showKeyboardForAdjustTradingCountCompat()
        }
        PlaceOrderProHelper.onActionClick(owner.contract, if (negativeCancel) "cancel" else "edit_order_amount")
    }
}
