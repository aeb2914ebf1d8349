package base.stock.tiger.trade.data.omnibus

/** The coupons an existing order uses, with the server's texts for their combination. */
data class OrderCouponCardResponse(
    val coupons: List<OrderCoupon>? = null,
    val order_coupon_combination_desc: List<OrderCouponCombinationDescItem>? = null,
)
