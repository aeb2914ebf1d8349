package com.quaroza.quote.model

import com.quaroza.kernel.api.Api
import com.quaroza.kernel.retrofit.ResponseData
import com.quaroza.kernel.retrofit.RetrofitService
import com.quaroza.quote.data.AlertQuote
import java8.util.concurrent.CompletableFuture
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The companion implements this interface, so callers can call UniversalAlertModel.getQuoteAlert
 * directly.
 */
interface UniversalAlertModel {

    /**
     * Market and symbol fill the path segments; page and size go as query parameters.
     */
    @GET("/v1/stock/alerts/{market}/{symbol}")
    fun getQuoteAlert(@Path("market") market: String,
                      @Path("symbol") symbol: String,
                      @Query("page") page: Int,
                      @Query("size") size: Int): CompletableFuture<ResponseData<AlertQuote>>

    // Delegates to a Retrofit service, or to a mock service in debug mode when one is registered
    companion object : UniversalAlertModel by RetrofitService({ Api.BASE_ALERT_URL })
}
