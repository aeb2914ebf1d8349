/*
 * Holds a count and three minimum values, each defaulting to zero.
 */
package com.quaroza.kernel.data.fund

data class RspCalculator(
    val count: Int = 0,
    val minAmount: Double = 0.0,
    val minShares: Double = 0.0,
    val minInterest: Double = 0.0
)
