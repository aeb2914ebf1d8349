/*
 * Immutable coupon payment record with a date, an optional amount and result text.
 */
package base.stock.tiger.trade.data

data class CouponInfo(
    val couponPaymentDate: Long,
    val dividendAmountCount: Double?,
    val dividendResult: String?
)
