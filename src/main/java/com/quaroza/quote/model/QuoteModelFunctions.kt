/*
 * Exposes three QuoteModelKt helpers as top-level functions that forward their arguments unchanged
 * and return QuoteModelKt's result as is.
 */
package com.quaroza.quote.model

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.quote.fundamental.CompanyProfile
import java8.util.concurrent.CompletableFuture

/**
 * Top-level forms of QuoteModelKt's helpers, for Kotlin callers that import them by name.
 */
fun subStockDetail(contract: IBContract, action: Int) = QuoteModelKt.subStockDetail(contract, action)

/**
 * withOptFut defaults to true and withIndices to false here, and both values are always passed on
 * to QuoteModelKt explicitly.
 */
fun loadStockBriefData(symbols: Collection<String>?, withOptFut: Boolean = true, withIndices: Boolean = false): CompletableFuture<List<StockMarket>> =
        QuoteModelKt.loadStockBriefData(symbols, withOptFut, withIndices)

fun loadStockCompanyProfilePB(contract: IBContract): CompletableFuture<CompanyProfile> = QuoteModelKt.loadStockCompanyProfilePB(contract)
