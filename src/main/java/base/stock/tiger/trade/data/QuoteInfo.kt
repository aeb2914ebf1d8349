/*
 * A quote time and its price, equal when both values match.
 */
package base.stock.tiger.trade.data

data class QuoteInfo(val time: Long, val price: Double)
