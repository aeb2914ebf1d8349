/*
 * Holds one row of PremiumsResponseData.results, giving a contract's symbol, strike, right and
 * expiry with its premium figures, all nullable.
 */
package com.quaroza.quote.model

data class PremiumsItem(
        val symbol: String?,
        val strike: String?,
        val right: String?,
        val expiry: String?,
        val leftDays: Int?,
        val premium: String?,
        val bxmProfitProbability: String?,
        val priceWithinProbability: Double?,
        val market: String?,
        val secType: String?
)
