package com.quaroza.quote.model

import com.quaroza.kernel.api.Api
import com.quaroza.kernel.retrofit.ResponseData
import com.quaroza.kernel.retrofit.RetrofitService
import com.quaroza.quote.data.MonitorData
import java8.util.concurrent.CompletableFuture
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Quote monitors (watches) of the user.
 */
interface MonitorModel {

    /**
     * The monitor of one symbol, with the switches that are on.
     */
    @GET("/v1/quote/watch/detail")
    fun getWatchDetail(@Query("symbol") symbol: String?): CompletableFuture<ResponseData<MonitorData>>

    companion object : MonitorModel by RetrofitService({ Api.BASE_ALERT_URL })
}
