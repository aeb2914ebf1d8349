package com.quaroza.material.model

import base.stock.tools.data.CollectionUtil

import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.quote.OpenIpo
import com.quaroza.kernel.data.quote.OpenIpoListResponse
import com.quaroza.kernel.data.quote.isSuccess
import com.quaroza.kernel.retrofit.RetrofitService

import java8.util.concurrent.CompletableFuture

import retrofit2.http.GET
import retrofit2.http.Query

interface StreamPopUpIpoInfoModel {

    /**
     * get IPO info.
     *
     * @param markets The markets filter by where the IPO shares are traded, comma separated. Defaults to US,HK.
     * @param status The status of IPO companies. Defaults to OPEN.
     *
     * @return future of [OpenIpoListResponse]
     */
    @GET("/ipos/basic")
    fun getIpoInfos(
        @Query("markets") markets: String = "US,HK",
        @Query("status") status: String = "OPEN"
    ): CompletableFuture<OpenIpoListResponse>


    companion object : StreamPopUpIpoInfoModel by RetrofitService({ Api.BASE_OMNIBUS_TRADE_URL }) {
        /**
         * Queries the IPOs with the default markets and status and keeps those whose name is in [ipoNames].
         */
        fun getIpoInfo(ipoNames: List<String>): CompletableFuture<List<OpenIpo>> {
            val future = CompletableFuture<List<OpenIpo>>()
            // An empty name list completes at once with an empty list and sends no request.
            if (ipoNames.isEmpty()) {
                future.complete(emptyList())
            } else {
                // The set only speeds up lookups. The result keeps the server's order, not the
                // order of ipoNames, and repeated names add nothing.
                val ipoNameSet = ipoNames.toSet()
                // The error argument is ignored. A failed call, an unsuccessful response or empty
                // data all complete with an empty list.
                getIpoInfos().whenComplete { response, _ ->
                    if (response.isSuccess() && !CollectionUtil.isEmpty(response.data)) {
                        // The !! holds because the check above ruled out null or empty data.
                        future.complete(response.data!!.filter { openIpo -> openIpo.ipoName in ipoNameSet })
                    } else {
                        future.complete(emptyList())
                    }
                }
            }
            return future
        }

    }
}
