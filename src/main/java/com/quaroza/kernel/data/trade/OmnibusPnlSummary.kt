/*
 * Holds PnL totals with percent-scaled figures and a mutable, optional rorType.
 */
package com.quaroza.kernel.data.trade

data class OmnibusPnlSummary(
    val pnl: Double,
    val pnlPercentage: Double,
    val annualizedReturn: Double,
    val overUserPercentage: Double,
    var rorType: String?
)
