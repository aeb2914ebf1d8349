/*
 * Bundles the inputs for a greeks calculation, with dates as integer arrays and volatility
 * declared before dividendYield.
 */
package com.elmerio.optionCalculation

data class OptionIndexParam(
        val isIndexOption: Boolean,
        val type: Int,
        val underlying: Double,
        val strike: Double,
        val riskFreeRate: Double,
        val volatility: Double,
        val dividendYield: Double,
        val settlementDate: IntArray,
        val maturityDate: IntArray)
