/*
 * Coupon filter categories, each pairing a display string resource with a tag and a Chinese label;
 * the freecard and stock_voucher tags match CouponType's tags.
 */
package base.stock.tiger.trade.data.omnibus

import androidx.annotation.StringRes
import base.stock.tiger.trade.R

enum class CouponTypeCategory(@StringRes val nameResId: Int, val tag: String, val cnName: String) {
    ALL(R.string.mobile_comm_common_all, "all", "全部"),
    FREE_CARD(R.string.common_commissionfree_trade, "freecard", "免佣卡"),
    VOUCHER(R.string.common_stock_voucher, "stock_voucher", "代金券"),
    YIELD_VOUCHER(R.string.mobile_comm_common_yield_coupon, "yield_voucher", "收益券"),
    NULL(R.string.empty, "null", "--"),
}
