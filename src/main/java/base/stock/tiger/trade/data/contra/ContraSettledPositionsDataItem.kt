package base.stock.tiger.trade.data.contra

import base.stock.tiger.trade.R

/**
 * One settled contra of a cash-boost account: how it was settled ([type]: GAIN, LOSS_CASH_OFFSET,
 * CASH_OFFSET or POSITION_OFFSET) and for how much. Dates are epoch milliseconds.
 */
data class ContraSettledPositionsDataItem(
    val contraNo: String? = null,
    val contraTradeId: String? = null,
    val offsetOrderId: String? = null,
    val type: String? = null,
    val symbol: String? = null,
    val name: String? = null,
    val market: String? = null,
    val currency: String? = null,
    val amount: Double? = null,
    val settledDate: Long? = null,
) {
    /** The label of [type], or 0 when the type has none and its raw text is shown. */
    val typeStringRes: Int
        get() = when (type) {
            "GAIN" -> R.string.mobile_comm_common_contra_gain
            "LOSS_CASH_OFFSET" -> R.string.mobile_comm_common_contra_loss
            "CASH_OFFSET", "POSITION_OFFSET" -> R.string.mobile_comm_common_trade_amount
            else -> 0
        }
}

/** A page of settled contras: [pageNum] counts from 0; [itemCount] is how many match in all. */
data class ContraSettledPositionsPage(
    val items: List<ContraSettledPositionsDataItem>? = null,
    val pageNum: Int? = null,
    val pageCount: Int? = null,
    val itemCount: Int? = null,
)
