package com.quaroza.kernel.data.fund

/**
 * One point of a change-rate comparison line: the date and the change rate since the start.
 */
data class LineQuote(
    val date: Long? = null,
    val changeRate: Double = Double.NaN,
)
