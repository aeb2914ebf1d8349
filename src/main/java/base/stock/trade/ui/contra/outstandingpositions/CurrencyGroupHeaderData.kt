/*
 * Immutable pair of a currency string and a Double amount, compared by value.
 */
package base.stock.trade.ui.contra.outstandingpositions

data class CurrencyGroupHeaderData(val currency: String, val totalAmount: Double)
