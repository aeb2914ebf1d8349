package base.stock.tiger.trade.data.omnibus

/** The coupons bound to one auto-invest plan, by state. [count] is how many there are in all. */
data class AutoInvestCouponsUsageResponse(
    val count: Int = 0,
    val effective: AutoInvestCouponsUsage? = null,
    val used: AutoInvestCouponsUsage? = null,
    val expired: AutoInvestCouponsUsage? = null,
)

/** The coupons of one state; [count] is how many the server reports for it. */
data class AutoInvestCouponsUsage(
    val count: Int = 0,
    val vouchers: List<OrderCoupon>? = null,
)
