/*
 * Holds a contract's symbol, name, market and security type, each defaulting empty.
 */
package com.quaroza.kernel.data.trade

data class RIContractInfo(
        val symbol: String = "",
        val name: String = "",
        val market: String = "",
        val secType: String = ""
)
