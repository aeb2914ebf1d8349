/*
 * Pauses, then refreshes the main order's maximum discount card and, only when needed, the
 * quantity estimate.
 */
package base.stock.trade.ui.placeorder.ordertype

import base.stock.tiger.trade.data.omnibus.CouponOrderType

import kotlinx.coroutines.delay

class DelayedCouponRefresh(private val fragment: BasicOrderTypeLiteFragment) {

    /**
     * Must run in a coroutine, and a cancellation during the delay skips every call.
     */
    suspend fun execute() {
        delay(300) // wait 300 ms after the text change
        fragment.sendGetMaxDiscountCardMsg(CouponOrderType.MainOrder)
        if (fragment.tradeQuantityData == null) {
            fragment.getEstimateQuantity()
        }
    }

}
