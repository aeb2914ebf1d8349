package base.stock.trade.ui.couponlist

/**
 * Argument key for the coupon type. It is private, so only this file uses it.
 */
private const val ARG_COUPON_TYPE = "coupon_type"
