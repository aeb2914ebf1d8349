/*
 * Buy-side dates and minimum amounts, all zero when not given.
 */
package com.quaroza.kernel.data.fund

data class TradeRuleBuy(
        val tradeDate: Long = 0,
        val valueDate: Long = 0,
        val interestDate: Long = 0,
        val firstMinAmount: Double = 0.0,
        val secondMinAmount: Double = 0.0
)
