/*
 * Immutable pricing inputs; generated equals and hashCode compare the two date arrays by
 * reference, not by contents.
 */
package com.elmerio.optionCalculation

data class PriceAmericanBawParam (
    val isIndexOption: Boolean,
    val type: Int,
    val underlying: Double,
    val strike: Double,
    val riskFreeRate: Double,
    val dividendYield: Double,
    val volatility: Double,
    val settlementDate: IntArray,
    val maturityDate: IntArray
)
