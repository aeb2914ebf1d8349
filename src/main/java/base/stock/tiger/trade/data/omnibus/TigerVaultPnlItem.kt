/*
 * One point in the profit trend, pairing a date string with its profit.
 */
package base.stock.tiger.trade.data.omnibus

data class TigerVaultPnlItem(
    val date: String = "", val pnl: Double = 0.0,
)
