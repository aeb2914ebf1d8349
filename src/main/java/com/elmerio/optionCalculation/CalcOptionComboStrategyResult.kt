/*
 * Carries a combo strategy's computed outcome: profit and loss extremes, break-even prices,
 * performance points and the profit probability.
 */
package com.elmerio.optionCalculation

data class CalcOptionComboStrategyResult(val maxProfit: Double, val maxLoss: Double,
                                         val breakEvens: DoubleArray,
                                         val performances: Array<StrategyPerformance>,
                                         val profitProbability: Double)
