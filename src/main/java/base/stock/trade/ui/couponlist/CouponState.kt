/*
 * Pairs an order coupon with a single boolean state flag.
 */
package base.stock.trade.ui.couponlist

import base.stock.tiger.trade.data.omnibus.OrderCoupon

data class CouponState(
    val orderCoupon: OrderCoupon,
    val state: Boolean
)
