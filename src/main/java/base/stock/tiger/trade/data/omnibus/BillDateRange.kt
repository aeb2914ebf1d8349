package base.stock.tiger.trade.data.omnibus

/**
 * A period of statements: [since] and [to] as "yyyy-MM-dd" for display, [sinceParam] and
 * [toParam] as the statement request takes them.
 */
data class BillDateRange(
    val since: String = "",
    val to: String = "",
    val sinceParam: String = "",
    val toParam: String = "",
)
