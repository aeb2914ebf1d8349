package com.quaroza.kernel.data.fund

/**
 * {
 *      purchaseFeeRate: "1.5",     // 申购手续费
 *      rspFeeRate: "1.5",          // 购买费用
 *      redemptionFeeRate: "1.5"    // 赎回费用
 * }
 */
data class Commission(
        val purchaseFeeRate: Double = 0.0,
        val rspFeeRate: Double = Double.NaN,
        val redemptionFeeRate: Double = 0.0,
        val rspFeeRates: List<RspFeeRate> = emptyList()
)
