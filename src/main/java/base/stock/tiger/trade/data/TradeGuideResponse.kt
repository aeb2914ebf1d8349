/*
 * Response envelope: code, message, success flag, optional Status payload, trace id.
 */
package base.stock.tiger.trade.data

data class TradeGuideResponse(
        val code: Int = 0,
        val message: String? = null,
        val is_succ: Boolean = false,
        val data: Status? = null,
        val trace_id: String = ""
)
