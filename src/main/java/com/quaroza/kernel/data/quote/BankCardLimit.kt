/*
 * Limit data for one currency: min and max amounts, an optional default and preset amount options.
 */
package com.quaroza.kernel.data.quote

class BankCardLimit {
    var amountOptions: List<Double>? = null
        private set
    val currency: String = ""
    var maxAmount: Double = 0.0
    var minAmount: Double = 0.0
    var defaultAmount: Double? = null
        private set
}
