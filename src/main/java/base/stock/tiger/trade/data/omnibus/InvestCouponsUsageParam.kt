/*
 * Carries one investment id, which defaults to 0 when none is given.
 */
package base.stock.tiger.trade.data.omnibus

data class InvestCouponsUsageParam(var investmentId: Long = 0)
