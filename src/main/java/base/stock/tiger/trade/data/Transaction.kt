/*
 * Cash amount with currency, plus an optional symbol and its quantity.
 */
package base.stock.tiger.trade.data

data class Transaction(
        val cashAmount: Double,
        val cashCurrency: String?,
        val symbol: String?,
        val symbolQuantity: Int?
)
