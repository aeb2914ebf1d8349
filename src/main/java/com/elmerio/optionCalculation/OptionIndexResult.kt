/*
 * Holds the greeks and volatility that nativeCalcOptionIndex fills in. Every field starts as NaN,
 * so DEFAULT is all-NaN.
 */
package com.elmerio.optionCalculation

data class OptionIndexResult(
        var delta: Double = Double.NaN, var gamma: Double = Double.NaN,
        var theta: Double = Double.NaN, var vega: Double = Double.NaN, var rho: Double = Double.NaN, var vol: Double = Double.NaN) {
    companion object {
        @JvmStatic
        val DEFAULT = OptionIndexResult()
    }
}
