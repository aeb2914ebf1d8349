package com.quaroza.quote.data

import com.quaroza.kernel.data.quote.StockMarket

/**
 * The quote of a futures contract related to a stock or index, as the related products list shows
 * it; contractCode ends in "main" for the main contract.
 */
class FutureContractQuote : StockMarket("") {
    var contractCode: String = ""
}
