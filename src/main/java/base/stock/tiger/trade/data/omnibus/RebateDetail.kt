package base.stock.tiger.trade.data.omnibus

/**
 * A rebate a coupon gave on one fee of an order: the fee [type], whether it was paid back
 * ([isRebated]) and how much.
 */
data class RebateDetail(
    val type: String? = null,
    val isRebated: Boolean = false,
    val amount: Double = 0.0,
    val statusDesc: String? = null,
)
