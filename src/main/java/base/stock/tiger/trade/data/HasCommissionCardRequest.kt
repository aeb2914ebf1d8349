/*
 * Request that asks whether a commission card applies to a trade, optionally for an existing
 * order.
 */
package base.stock.tiger.trade.data

data class HasCommissionCardRequest(
        val accountType: String?,
        val secType: String?,
        val market: String?,
        val symbol: String?,
        val isOdd: Boolean?,
        val isPreIpo: Boolean?,
        val orderId: String? = null,
        val orderFilledTime: Long? = null
)
