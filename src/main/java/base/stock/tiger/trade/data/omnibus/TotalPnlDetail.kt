/*
 * Totals for market value, outflows, inflows and fees, each defaulting to zero.
 */
package base.stock.tiger.trade.data.omnibus

data class TotalPnlDetail(val marketValue: Double = 0.0, val totalOut: Double = 0.0, val totalIn: Double = 0.0, val totalFees: Double = 0.0)
