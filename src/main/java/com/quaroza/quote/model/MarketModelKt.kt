package com.quaroza.quote.model

import base.stock.data.Region
import com.quaroza.quote.data.HomeStockResponse
import java8.util.concurrent.CompletableFuture

/**
 * Market loaders written in Kotlin, beside the Java MarketModel.
 */
object MarketModelKt {

    /**
     * The home card of a market: its ETFs with their intraday prices, and its indices.
     */
    @JvmStatic
    fun getHomeStocks(region: Region): CompletableFuture<HomeStockResponse> = UniversalQuoteModel.getHomeStocks(region)
}
