/*
 * Posts a QuoteLogParam to the quote server's view-log endpoint through a Retrofit interface whose
 * companion delegates to RetrofitService over Api.BASE_QUOTE_URL.
 */
package com.quaroza.quote.model

import com.quaroza.kernel.api.Api
import com.quaroza.kernel.retrofit.ResponseUtils
import com.quaroza.kernel.retrofit.RetrofitService
import com.quaroza.quote.data.QuoteLogParam
import java8.util.concurrent.CompletableFuture
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Records which quotes the user viewed.
 */
interface QuoteLogModel {

    @POST("/stock_info/view_log")
    fun log(@Body body: QuoteLogParam): CompletableFuture<ResponseUtils>

    /**
     * Callers use QuoteLogModel.log directly through this companion.
     */
    companion object : QuoteLogModel by RetrofitService({ Api.BASE_QUOTE_URL })
}
