@file:JvmName("TradeInfoKt")

package com.quaroza.kernel.data.trade

/**
 * 快速生成tradeInfo
 */
fun Order.createTradeInfo(): Map<String, Any?> = TradeInfo.createTradeInfo(this)
