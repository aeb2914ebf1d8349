package com.quaroza.quote.model

import com.quaroza.kernel.api.Api
import com.quaroza.kernel.retrofit.ResponseData
import com.quaroza.kernel.retrofit.RetrofitService
import com.quaroza.quote.data.Alert
import com.quaroza.quote.data.AlertMarket
import com.quaroza.quote.data.AlertQuote
import com.google.gson.JsonObject
import java8.util.concurrent.CompletableFuture
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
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

    /**
     * The alerts of one market (ALL for every market), grouped by symbol.
     */
    @GET("/v1/stock/alerts/{market}")
    fun getMarketAlerts(@Path("market") market: String,
                        @Query("page") page: Int,
                        @Query("size") size: Int): CompletableFuture<ResponseData<AlertMarket>>

    /**
     * How many alerts fired today; the data holds "size".
     */
    @GET("/v1/stock/alerts/daily_count")
    fun getDailyCount(): CompletableFuture<ResponseData<JsonObject>>

    @POST("/v1/stock/alerts")
    fun createAlert(@Body alert: Alert): CompletableFuture<ResponseData<Alert>>

    @PUT("/v1/stock/alerts")
    fun modifyAlerts(@Body alerts: List<Alert>): CompletableFuture<ResponseData<JsonObject>>

    @DELETE("/v1/stock/alerts/{id}")
    fun deleteAlert(@Path("id") id: Long): CompletableFuture<ResponseData<JsonObject>>

    /**
     * Deletes every alert of the given symbols.
     */
    @POST("/v1/stock/alerts/delete")
    fun deleteSymbolAlerts(@Body symbols: List<String>): CompletableFuture<ResponseData<JsonObject>>

    // Delegates to a Retrofit service, or to a mock service in debug mode when one is registered
    companion object : UniversalAlertModel by RetrofitService({ Api.BASE_ALERT_URL })
}
