package com.quaroza.kernel.data

/**
 * 策略
 */
data class OptionComplexAskBidData(
    val askPrice: Double,
    val askSize: Int,
    val bidPrice: Double,
    val bidSize: Int,
    val latestPrice: Double,
    val midPrice: Double,
    val preClose: Double
)
