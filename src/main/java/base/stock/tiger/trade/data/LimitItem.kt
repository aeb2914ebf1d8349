/*
 * Holds an editable limit with its currency and option flag, and formats it for display; a zero or
 * negative amount shows as "0".
 */
package base.stock.tiger.trade.data

import base.stock.data.Currency

class LimitItem(
        var enable: Boolean,
        var amount: Int,
        var currency: Currency,
        var isOption: Boolean = false
) {

    fun getAmountString(): String {
        return if (amount > 0) {
            amount.toString()
        } else "0"
    }

    fun getAmountWithCurrency(): String {
        return getAmountString() + " " + currency.getName()
    }
}
