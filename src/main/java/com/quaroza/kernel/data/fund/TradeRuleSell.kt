/*
 * Sell-side dates and minimum redemption and holding amounts, zero by default.
 */
package com.quaroza.kernel.data.fund

data class TradeRuleSell(
        val tradeDate: Long = 0,
        val valueDate: Long = 0,
        val redemptionDate: Long = 0,
        val minRedemptionAmount: Double = 0.0,
        val minHoldingAmount: Double = 0.0
)
