/*
 * Holds a mutable amount and currency pair, with no logic or validation.
 */
package com.quaroza.kernel.data.fund

class DepositRequestParam(
        var amount: Double,
        var currency: String
)
