/*
 * Kotlin extensions that check market quote permission through the account singleton and build an
 * IBContract from a symbol string.
 */
package com.quaroza.kernel.utils

import base.stock.data.Region
import base.stock.data.contract.SecType

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.oauth.AccountKernelModel

fun Region.isStockQuoteEnable(): Boolean {
    return AccountKernelModel.getInstance().isStockQuoteEnable(this)
}

/**
 * 返回有 行情权限的市场
 */
fun List<Region>.getStockQuoteEnabled(): List<Region> {
    return mapNotNull {
        if (it.isStockQuoteEnable()) it else null
    }
}

fun String.toIBContract(market: String, secType: SecType): IBContract {
    val ibc = IBContract()
    ibc.market = market
    ibc.secType = secType
    ibc.symbol = this

    // Only option contracts call parseOptionKey, after market, type and symbol are set.
    when (secType) {
        SecType.OPT -> ibc.parseOptionKey()
        else -> {}
    }
    return ibc
}
