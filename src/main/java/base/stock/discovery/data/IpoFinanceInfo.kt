/*
 * Holds two nullable financing amounts, subscribed and total margin, as doubles.
 */
package base.stock.discovery.data

data class IpoFinanceInfo(val subscribed:Double?,val totalMargin:Double?) {}
