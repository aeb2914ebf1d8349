/*
 * Holds one page of coupons with page counts, plus a mutable request id.
 */
package base.stock.tiger.trade.data.omnibus

data class CouponCardListResponse(
    val coupon_list: List<OrderCoupon>?,
    val total_count: Int,
    val total_page: Int,
    var requestId:Long = 0
) {
}
