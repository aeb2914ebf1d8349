package base.stock.tiger.trade.data.omnibus

/** Asks which coupons an existing order uses. */
data class OrderCouponCardParams(
    val account_type: String,
    val order_id: String,
)
