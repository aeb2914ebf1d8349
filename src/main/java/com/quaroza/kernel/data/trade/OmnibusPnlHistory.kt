/*
 * Holds one dated history row of asset, PnL, cash flows and position value, with pendingSettled
 * defaulting to 0.
 */
package com.quaroza.kernel.data.trade

data class OmnibusPnlHistory(
    val date: Long,
    val asset: Double,
    val pnl: Double,
    val pnlPercentage: Double,
    val cashBalance: Double,
    val deposit: Double,
    val withdrawal: Double,
    val grossPositionValue: Double,
    val pendingSettled: Int = 0
)
