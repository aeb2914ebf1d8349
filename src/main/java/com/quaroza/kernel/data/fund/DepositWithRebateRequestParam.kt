/*
 * A data class in which symbol and amount are required and every other field may be null.
 */
package com.quaroza.kernel.data.fund

data class DepositWithRebateRequestParam(
        var symbol: String,
        var currency: String?,
        var amount: Double,
        var paymentMethod: String?,
        var bankCardId: String?,
        var rebates: List<FundRebate>?
)
