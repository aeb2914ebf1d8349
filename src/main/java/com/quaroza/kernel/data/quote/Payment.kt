package com.quaroza.kernel.data.quote

/**
 * How a regular investment plan can be paid: the number of payment methods, the linked bank
 * cards and the prime (securities cash) account.
 */
class Payment {
    var paymentMethodNum: Int? = null
    var bankCards: List<BankCard> = emptyList()
    var prime: Prime? = null

    /** The prime account: the least that can be invested, the cash and financing available. */
    class Prime {
        var currency: String? = null
        var minAmount: Double = 0.0
        var availableAmount: Double = 0.0
        var financingCashAmount: Double = 0.0
    }
}
