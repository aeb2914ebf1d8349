/*
 * Declares the quote-search suggestion call as a Retrofit interface, and its companion object
 * implements that same interface by delegating to a RetrofitService. Callers therefore invoke
 * SearchApiQuote.getSearchStock directly. The host is supplied by a lambda returning
 * Api.BASE_QUOTE_URL, and the result arrives asynchronously as a CompletableFuture of
 * StockSuggest.
 */
package com.quaroza.kernel.api

import base.stock.data.Region
import com.quaroza.kernel.data.StockSuggest
import com.quaroza.kernel.retrofit.RetrofitService
import com.quaroza.kernel.utils.getStockQuoteEnabled
import java8.util.concurrent.CompletableFuture
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface SearchApiQuote {
    /**
     * The search word fills the path. Omitted arguments take Kotlin defaults, and market becomes
     * the names of US, HK and SI, narrowed by getStockQuoteEnabled and joined with commas.
     * Retrofit leaves null-valued parameters out of the query.
     */
    @GET("/suggest/v12/{word}")
    fun getSearchStock(
        @Path("word") word: String,
        @Query("withFund") withFund: Boolean = false,
        @Query("withBond") withBond: Boolean = false,
        @Query("withForex") withForex: Boolean = false,
        @Query("supportBond") supportBond: Boolean = false,
        @Query("withTigerVault") withTigerVault: Boolean = false,
        @Query("withWarrantChain") withWarrantChain: Boolean = false,
        @Query("market") market: String = listOf(Region.US, Region.HK, Region.SI).getStockQuoteEnabled()
            .joinToString(",") { it.name },
        @Query("forceInsertFund") forceInsertFund: Boolean = false,
        @Query("excludeType") excludeType: String = "2,3,4,5,6,8,9,1,11,13",
        @Query("type") type: Int? = null,
        @Query("withIndependentFund") withIndependentFund: Int = 0,
        @Query("bizFilter") bizFilter: String? = null,
        @Query("withCryptoCurrency") withCryptoCurrency: Boolean = false,
        @Query("license") license: String? = null,
    ): CompletableFuture<StockSuggest>

    companion object : SearchApiQuote by RetrofitService<SearchApiQuote>(
        getHost = { Api.BASE_QUOTE_URL }
    )
}
