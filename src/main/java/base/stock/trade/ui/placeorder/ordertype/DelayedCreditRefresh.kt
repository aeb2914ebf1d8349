/*
 * Pauses, then refreshes the main order's maximum discount card and estimated credit, and always
 * re-requests the quantity estimate.
 */
package base.stock.trade.ui.placeorder.ordertype

import base.stock.tiger.trade.data.omnibus.CouponOrderType

import kotlinx.coroutines.delay

class DelayedCreditRefresh(private val fragment: BasicOrderTypeLiteFragment) {

    suspend fun execute() {
        delay(300) // wait 300 ms after the text change
        fragment.sendGetMaxDiscountCardMsg(CouponOrderType.MainOrder)
        fragment.updateEstimatedCredit()
        fragment.getEstimateQuantity()
    }

}
