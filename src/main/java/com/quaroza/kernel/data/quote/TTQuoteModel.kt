/*
 * Finds the first quote matching a contract's symbol and market, accepting only stock quotes, and
 * returns null when none match.
 */
package com.quaroza.kernel.data.quote

import base.stock.data.contract.SecType
import com.quaroza.kernel.data.IBContract

fun List<TTContractQuoteModel>.findByContract(contract: IBContract): TTContractQuoteModel? {
    return firstOrNull {
        it.symbol == contract.symbol
                && it.market == contract.market
                && it.secType == SecType.STK
    }
}
