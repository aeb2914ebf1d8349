package com.quaroza.quote.data

/**
 * 期权策略响应
 */
data class StrategyByOptionsResponse(
    val ret: Int?,
    val serverTime: Long?,
    val netCredit: Double?,
    val strategy: StrategyByOptionsData?
)
