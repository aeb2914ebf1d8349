package com.quaroza.kernel.data.fund

/**
 * 银行卡可支持的白金额度和币种
 * {
 *    amount: "20000",
 *    minAmount: "23",
 *    maxAmount: "50000",
 *    toTradeCurrencyRate: "7",
 *    currency: "CNY"
 * },
 */
data class BankCardLimit(
        val amount: Double = 0.0,   // 一次性多少
        val minAmount: Double = 0.0,    // 单笔最小
        val maxAmount: Double = 0.0,    // 单笔最大
        val toTradeCurrencyRate: Double = 0.0,
        val currency: String? = ""
)
