package com.quaroza.quote.data

import base.stock.data.contract.Contract
import com.quaroza.kernel.data.trade.OrderOrientation

/**
 * One option leg whose combination strategy is looked up: the option, and whether it is bought or
 * sold and how many.
 */
data class StrategyByOptionsItem(
    val symbol: String?,
    val right: String?,
    val expiry: Long,
    val strike: String?,
    val action: String?,
    val quantity: Int
) {
    companion object {
        /**
         * A leg of one contract of the option, traded in the given direction.
         */
        @JvmStatic
        fun from(contract: Contract, action: OrderOrientation): StrategyByOptionsItem =
            StrategyByOptionsItem(contract.symbol, contract.rightString, contract.expiryLong, contract.strike, action.toString(), 1)
    }
}
