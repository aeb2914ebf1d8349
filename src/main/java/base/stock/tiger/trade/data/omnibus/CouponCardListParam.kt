/*
 * Carries the order context sent when asking which coupon cards apply: instrument, account,
 * action, estimated amount, quantity, odd-lot and pre-IPO flags, and optional coupons and legs.
 */
package base.stock.tiger.trade.data.omnibus

import com.quaroza.kernel.data.TradeLeg

data class CouponCardListParam(
    val sec_type: String,
    val market: String,
    val symbol: String,
    val currency: String,
    val account_type: String,
    val order_action: String,
    val predict_amount: Double,
    val total_qty: Double,
    val is_odd: Boolean,
    val is_pre_ipo: Boolean,
    var coupon_ids: List<Map<String, Any>>?,
    var contracts: List<TradeLeg>? = null

) {
}
