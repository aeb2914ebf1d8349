package com.elmerio.optionCalculation

/**
 * positionType uses the same coding as StrategyOption.direction: 0 is long, 1 is short.
 */
data class StrategyStock(
    val price: Double,
    val shares: Int,
    val positionType: Int //0为多仓，1为空仓
)
