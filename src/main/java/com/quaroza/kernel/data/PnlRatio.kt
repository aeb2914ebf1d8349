package com.quaroza.kernel.data

/**
 * A point of a return curve: the return ratio since the start (0.05 is +5%) at a time, with the
 * profit amount where the point has one.
 */
class PnlRatio @JvmOverloads constructor(
    var pnlRatio: Double,
    var date: Long,
    var pnl: Double = 0.0,
)
