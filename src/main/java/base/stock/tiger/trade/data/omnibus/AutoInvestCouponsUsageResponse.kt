package base.stock.tiger.trade.data.omnibus

/** The coupons bound to one auto-invest plan, by state. [count] is how many there are in all. */
data class AutoInvestCouponsUsageResponse(
    val count: Int = 0,
    val effective: AutoInvestCouponsUsage? = null,
    val used: AutoInvestCouponsUsage? = null,
    val expired: AutoInvestCouponsUsage? = null,
)

data class AutoInvestCouponsUsage(
    val vouchers: List<OrderCoupon>? = null,
)
