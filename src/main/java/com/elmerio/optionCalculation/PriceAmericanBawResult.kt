/*
 * Mutable holder whose npv reads NaN until a caller assigns it.
 */
package com.elmerio.optionCalculation

data class PriceAmericanBawResult(
    var npv: Double=Double.NaN
)
