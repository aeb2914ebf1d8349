package com.quaroza.quote.model

import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.quote.fundamental.DirectorExecutive
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Company fundamentals: directors and executives.
 */
interface FundamentalApi {

    /**
     * The directors and executives shown on the company tab.
     */
    @GET("/fundamental/company/manager/list")
    fun requestDirectorExecutiveTab(@Query("symbol") symbol: String, @Query("market") market: String): CompletableFuture<DirectorExecutive>

    /**
     * Every director and executive, with their details.
     */
    @GET("/fundamental/company/manager/detail")
    fun requestDirectorExecutiveDetail(@Query("symbol") symbol: String, @Query("market") market: String): CompletableFuture<DirectorExecutive>

    companion object : FundamentalApi by RetrofitService({ Api.BASE_QUOTE_URL })
}
