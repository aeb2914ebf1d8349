/*
 * Holds delta, gamma, theta, vega and rho, each defaulting to zero.
 */
package com.quaroza.kernel.data.quote

data class OptionIndex(

    var delta: Double = 0.0,

    var gamma: Double = 0.0,

    var theta: Double = 0.0,

    var vega: Double = 0.0,

    var rho: Double = 0.0

)
