package base.stock.tiger.trade.data.omnibus

/**
 * The coupons an auto-invest plan can use. [bestUseCount] coupons flagged isBestCoupon make the best
 * combination; [descs] holds the server's texts keyed by type ("NoCouponSelected", ...).
 */
data class AutoInvestCouponsResponse(
    val vouchers: List<OrderCoupon>? = null,
    val bestUseCount: Int = 0,
    val descs: List<OrderCouponCombinationDescItem>? = null,
) {
    fun getDesc(type: String): String? = descs?.firstOrNull { it.type == type }?.desc
}
