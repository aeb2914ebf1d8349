/*
 * Holds the stock voucher and free card chosen for an order. makeRebateReqs turns them into a
 * rebate request map, and reset clears them.
 */
package base.stock.tiger.trade.data.omnibus

import com.quaroza.kernel.data.RebateType

data class MaxDiscountCardResponse(
    var stock_voucher: OrderCoupon?,
    var free_card: OrderCoupon?,
    var order_coupon_combination_desc: List<OrderCouponCombinationDescItem>?,
) {
    fun makeRebateReqs(): Map<String, Long>? {
        // Returns null when neither card is set. Otherwise only a free card with id 12 gives one
        // entry, keyed by COMMISSION_FREE's name with value 12, and a null id is sent as 0.
        if (free_card == null && stock_voucher == null) return null
        val ret = HashMap<String, Long>()
        if (free_card != null) {
            ret[RebateType.COMMISSION_FREE.name] = free_card?.id ?: 0
        }
        if (stock_voucher != null) {
            ret[RebateType.ORDER_REBATE.name] = stock_voucher?.id ?: 0
        }
        return ret
    }

    fun reset() {
        stock_voucher = null
        free_card = null
        order_coupon_combination_desc = null
    }
}
