/*
 * Pairs a symbol with its FutureQuote as one mutable data value.
 */
package com.quaroza.quote.data

import base.stock.data.contract.FutureQuote

data class FutureWallQuote(var symbol: String, var futureQuote: FutureQuote)
