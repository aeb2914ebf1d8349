package base.stock.tiger.trade.data

/**
 * Pairs a status with the list of fills, which is empty by default.
 */
data class OrderTradeResponse(
    val status: String?,
    val data: List<OrderTrade> = ArrayList()
)
