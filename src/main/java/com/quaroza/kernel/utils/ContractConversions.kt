@file:JvmName("ContractConversions")

package com.quaroza.kernel.utils

import base.stock.data.contract.SecType
import com.quaroza.kernel.data.IBContract

/** Call form of [String.toIBContract]: builds the contract of [symbol] in [market]. */
fun toIBContract(symbol: String, market: String, secType: SecType): IBContract =
    symbol.toIBContract(market, secType)
