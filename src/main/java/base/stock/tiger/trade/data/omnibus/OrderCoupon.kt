package base.stock.tiger.trade.data.omnibus

import base.stock.tools.format
import com.quaroza.kernel.data.RebateType
import com.quaroza.kernel.data.trade.ChargeItem

/**
 * A coupon of the user that an order can use: a commission-free card (category "freecard") or a
 * stock voucher (category "stock_voucher") worth [amount] in [currency].
 */
data class OrderCoupon(
    val id: Long? = null,
    val award_id: String? = null,
    val category: String? = null,
    val category_name: String? = null,
    val name: String? = null,
    val open_time: String? = null,
    val expiry_time: String? = null,
    /** Why the coupon can't be used, or a hint from the server. */
    val message: String? = null,
    val isCanUse: Boolean = true,
    /** How many more orders a free card covers. */
    val remainTimes: Int = 0,
    val isDefaultSelected: Boolean = false,
    val isBestCoupon: Boolean = false,
    val amount: Double? = null,
    val currency: String? = null,
    /** The fee types the coupon waives, with their descriptions. */
    val free_scope: List<FreeScopeItem>? = null,
) {
    val amountString: String
        get() = amount.format()

    fun scopeContainTradingFee(): Boolean = free_scope?.any { it.type == ChargeItem.TYPE_TRADING_FEE } == true

    /** Two different coupons of one category can't be used on the same order. */
    fun isConflictedWith(other: OrderCoupon?): Boolean =
        other != null && other !== this && other.id != id && other.category == category
}

/** A text the server gives for one combination of selected coupons, keyed by [type]. */
data class OrderCouponCombinationDescItem(
    val type: String? = null,
    val desc: String? = null,
)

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
fun List<OrderCoupon>?.makeRebateReqs(): Map<String, Long>? =
    this?.associateByTo(HashMap<String, Long>(), { getRebateTypeStr(it.category ?: "") }, { it.id ?: 0L })

/**
 * Asks for both rebate types with id 0.
 */
fun makeAutoRebateReqs(): Map<String, Long> =
    hashMapOf(RebateType.COMMISSION_FREE.name to 0L, RebateType.ORDER_REBATE.name to 0L)

fun List<OrderCoupon>?.containsFreeCard(): OrderCoupon? {
    return this?.find {
        it.category == CouponType.FREE_CARD.tag
    }
}

fun List<OrderCoupon>?.containsVoucher(): OrderCoupon? {
    return this?.find {
        it.category == CouponType.VOUCHER.tag
    }
}
