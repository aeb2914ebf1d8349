/*
 * Puts a currency symbol in front of an amount string; when formatSign is true, a leading sign
 * stays first, so "-12" becomes "-", then the symbol, then "12".
 */
package com.quaroza.stock.utils

import base.stock.data.Currency

/**
 * @param formatSign true:正负号放在货币符号之前，false:货币符号直接加在最前面
 */
fun String?.formatCurrency(currency: Currency, formatSign: Boolean = true): String {
    if (isNullOrEmpty()) return ""
    if (this == "--") return "--"

    if (formatSign) {
        if (startsWith("-") || startsWith("+")) {
            val sign = substring(0, 1)
            return sign + currency.getSymbol() + substring(1)
        }
    }
    return currency.getSymbol() + this
}
