package com.quaroza.quote.model

import com.quaroza.kernel.api.Api
import com.quaroza.kernel.retrofit.RetrofitService
import com.quaroza.quote.data.PortfolioItemParam
import com.quaroza.quote.data.PortfolioSymbolSecTypeParam
import com.quaroza.quote.data.SymbolLabelsResponse
import java8.util.concurrent.CompletableFuture
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Endpoints of the API hub (Api.BASE_HUB_URL).
 */
interface ApiHubModel {

    /**
     * The labels of the watch list stocks, with the rules of the modules that show them.
     */
    @POST("/api/v1/watchlist/labels")
    fun getWatchlistLabelInfo(@Body body: PortfolioItemParam<PortfolioSymbolSecTypeParam>): CompletableFuture<SymbolLabelsResponse>

    companion object : ApiHubModel by RetrofitService({ Api.BASE_HUB_URL })
}
