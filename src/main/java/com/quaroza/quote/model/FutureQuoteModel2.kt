package com.quaroza.quote.model

import com.google.gson.JsonObject
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.retrofit.ResponseData
import com.quaroza.kernel.retrofit.RetrofitService
import com.quaroza.quote.data.ThumbChartRequestFuture
import com.quaroza.quote.data.ThumbChartResponseFuture
import java8.util.concurrent.CompletableFuture
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Futures market endpoints used by the market page and the watch list thumbnails.
 */
interface FutureQuoteModel2 {

    /**
     * The futures market home: one entry per category with its contracts' quotes.
     */
    @GET("/fut/quote/home")
    fun getFutureHomeData(): CompletableFuture<ResponseData<List<JsonObject>>>

    @POST("/fut/quote/thumbnail")
    fun getThumbChartsFuture(@Body body: ThumbChartRequestFuture): CompletableFuture<ThumbChartResponseFuture>

    companion object : FutureQuoteModel2 by RetrofitService({ Api.BASE_FUTURES_QUOTE_URL })
}
