package com.elmerio.optionCalculation

/**
 * Input of OptionCalculationUtils.nativeCalcOptionComboStrategy.
 * stockAmount: underlying prices at which one StrategyPerformance each is computed.
 * adjust: 2 prices the legs as European (index) options, any other value as American.
 * calcTime: [year, month, day] of the P&L line; legs not yet expired then are valued with their
 * implied volatility, calibrated from their price at their stockPrice on the evaluation date.
 * interestRate replaces ratesBonds when given; a volatility above 0 replaces the implied ones.
 * Performances are divided by quantityUnit. Break-evens are computed when fullResult,
 * needSetBreakEvens or preCalibration is set; the profit probability only with fullResult, from
 * stockPrice over days with chainIV (else the legs' mean implied volatility).
 */
data class CalcOptionComboStrategyParam(
    val stockAmount: DoubleArray,
    val ratesBonds: Double,
    val dividendRate: Double,
    val adjust: Int,
    val calcTime: IntArray,
    val myInput: Array<StrategyOption>,
    val interestRate: Double? = null,
    val volatility: Double = 0.0,
    val quantityUnit: Int = 1,
    val fullResult: Boolean = false,
    val stockPrice: Double = 0.0,
    val chainIV: Double? = null,
    val days: Int = 0,
    val preCalibration: Boolean = false
) {
    var needSetBreakEvens: Boolean = false

    val underlyingArray: DoubleArray
        get() = stockAmount
}
