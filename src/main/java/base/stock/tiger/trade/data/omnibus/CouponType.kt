/*
 * Maps the two coupon kinds to their string tags.
 */
package base.stock.tiger.trade.data.omnibus

enum class CouponType(val tag: String) {
    VOUCHER("stock_voucher"),//代金券
    FREE_CARD("freecard");//免佣卡
}
