/*
 * Pairs a monetary amount with its currency as one immutable value.
 */
package base.stock.tiger.trade.data

import base.stock.data.Currency

data class AmountCurrency(val amount: Double, val currency: Currency)
