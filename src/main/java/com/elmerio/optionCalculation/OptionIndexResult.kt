package com.elmerio.optionCalculation

/**
 * DEFAULT, with every field NaN, is returned whenever the native calculation fails.
 */
data class OptionIndexResult(
        val delta: Double = Double.NaN, val gamma: Double = Double.NaN,
        val theta: Double = Double.NaN, val vega: Double = Double.NaN, val rho: Double = Double.NaN, val vol: Double = Double.NaN) {
    companion object {
        @JvmStatic
        val DEFAULT = OptionIndexResult()
    }
}
