/*
 * Places an order in the given direction only when the amount check passes and then
 * checkFracShareOutsideRTH also returns true.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.kernel.data.trade.OrderOrientation

private suspend fun QuickPlaceOrderFragment.placeOrderAction(orientation: OrderOrientation) {
    if (!checkAmount()) {
        return
    }
    val check = checkFracShareOutsideRTH()
    if(check){
        doPlaceOrder(orientation)
    }
}
