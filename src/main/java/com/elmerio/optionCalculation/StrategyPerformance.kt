/*
 * Immutable record of pnl plus delta, gamma, theta, vega and rho, compared by value.
 */
package com.elmerio.optionCalculation

data class StrategyPerformance(
    val pnl: Double,
    val delta: Double,
    val gamma: Double,
    val theta: Double,
    val vega: Double,
    val rho: Double
)
