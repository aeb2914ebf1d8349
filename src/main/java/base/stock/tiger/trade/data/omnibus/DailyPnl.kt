/*
 * One day's total, realized and unrealized profit and loss, with empty and zero defaults.
 */
package base.stock.tiger.trade.data.omnibus

data class DailyPnl(
    val date: String = "",
    val totalPnl: Double = 0.0,
    val realizedPnl: Double = 0.0,
    val unRealizedPnl: Double = 0.0
)
