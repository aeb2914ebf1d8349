/*
 * Carries a contract's ETF flag, optional action and whether trading is allowed.
 */
package com.quaroza.kernel.data.trade

data class TradeContractInfo(
    val isETF: Boolean,
    val action: String? = null,
    val supportTrade: Boolean = true
)
