/*
 * Fetches a stock's fundamental and technical profiler replies from the quote server by symbol and
 * market. The companion delegates both calls to RetrofitService over Api.BASE_QUOTE_URL.
 */
package com.quaroza.quote.model

import com.quaroza.kernel.api.Api
import com.quaroza.kernel.retrofit.RetrofitService
import com.quaroza.quote.data.FundamentalProfilerResponse
import com.quaroza.quote.data.TechnicalProfilerResponse
import java8.util.concurrent.CompletableFuture
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The stock profiler: fundamental scores and detected technical forms of a stock.
 */
interface StockProfilerModel {

    /**
     * Both calls send symbol and market as required query strings. They differ only in the last
     * path segment and in the reply type.
     */
    @GET("/fundamental/profiler/fundamental")
    fun getStockFundamentalProfiler(@Query("symbol") symbol: String, @Query("market") market: String): CompletableFuture<FundamentalProfilerResponse>

    @GET("/fundamental/profiler/technical")
    fun getStockTechnicalProfiler(@Query("symbol") symbol: String, @Query("market") market: String): CompletableFuture<TechnicalProfilerResponse>

    companion object : StockProfilerModel by RetrofitService({ Api.BASE_QUOTE_URL })
}
