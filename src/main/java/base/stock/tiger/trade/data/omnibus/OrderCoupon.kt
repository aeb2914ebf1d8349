package base.stock.tiger.trade.data.omnibus

import com.quaroza.kernel.data.RebateType

/**
 * Tags other than the free-card and voucher tags map to an empty string, which still becomes a map
 * key in makeRebateReqs.
 */
fun getRebateTypeStr(couponType: String): String =
    when (couponType) {
        CouponType.FREE_CARD.tag -> RebateType.COMMISSION_FREE.name
        CouponType.VOUCHER.tag -> RebateType.ORDER_REBATE.name
        else -> ""
    }

/**
 * Null list gives null. If two coupons share a rebate type, the later one wins. A null category
 * counts as unknown, and a null id becomes 0.
 */
fun makeRebateReqs(orderCouponList: List<OrderCoupon>?): Map<String, Long>? =
    orderCouponList?.associateByTo(HashMap<String, Long>(), { getRebateTypeStr(it.category ?: "") }, { it.id ?: 0L })

/**
 * Asks for both rebate types with id 0.
 */
fun makeAutoRebateReqs(): Map<String, Long> =
    hashMapOf(RebateType.COMMISSION_FREE.name to 0L, RebateType.ORDER_REBATE.name to 0L)

fun containsFreeCard(couponCardList: List<OrderCoupon>?): OrderCoupon? {
    return couponCardList?.find {
        it.category == CouponType.FREE_CARD.tag
    }
}

fun containsVoucher(couponCardList: List<OrderCoupon>?): OrderCoupon? {
    return couponCardList?.find {
        it.category == CouponType.VOUCHER.tag
    }
}
