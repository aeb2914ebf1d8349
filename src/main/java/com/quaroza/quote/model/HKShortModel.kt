/*
 * Retrofit declarations against the quote base URL, each returning a CompletableFuture of one
 * HKShortAnalysisData part. The per-stock calls and the all-interest call put the market Region
 * into the path as text; the all-detail list uses a fixed hkstock path and pages by query
 * parameters. Callers go through the companion, which delegates to a RetrofitService.
 */
package com.quaroza.quote.model

import base.stock.data.Region
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.retrofit.RetrofitService
import com.quaroza.quote.data.HKShortAnalysisData
import java8.util.concurrent.CompletableFuture
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * HK short-selling data: per stock (short interest, reportable short positions, daily short
 * selling) and for the whole market (ranked details and the HSI short ratios).
 */
interface HKShortModel {

    @GET("/{market}/short_selling/short_interest/{symbol}")
    fun getShortInterest(@Path("market") market: Region, @Path("symbol") symbol: String): CompletableFuture<HKShortAnalysisData.ShortInterest>

    @GET("/{market}/short_selling/reportable_position/{symbol}")
    fun getReportablePositions(@Path("market") market: Region, @Path("symbol") symbol: String): CompletableFuture<HKShortAnalysisData.ReportablePosition>

    @GET("/{market}/short_selling/detail/{symbol}")
    fun getStockDetails(@Path("market") market: Region, @Path("symbol") symbol: String): CompletableFuture<HKShortAnalysisData.StockDetail>

    @GET("/{market}/short_selling/all_interest")
    fun getAllInterest(@Path("market") market: Region): CompletableFuture<HKShortAnalysisData.AllInterest>

    /**
     * Retrofit leaves a null sortField or sortDir out of the query string, which is how a null
     * sort keeps the server's order.
     */
    @GET("/hkstock/short_selling/all_detail")
    fun getAllDetails(@Query("sortField") sortField: String?,
                      @Query("sortDir") sortDir: String?,
                      @Query("page") page: Int,
                      @Query("pageSize") pageSize: Int): CompletableFuture<HKShortAnalysisData.AllDetail>

    /**
     * Adds an overload over the delegated calls: sort = field to "desc" sends sortField=field and
     * sortDir=desc, while null sends neither.
     */
    companion object : HKShortModel by RetrofitService({ Api.BASE_QUOTE_URL }) {

        /**
         * sort is (field, "asc" or "desc"); null keeps the server's order.
         */
        fun getAllDetails(sort: Pair<String, String>?, page: Int, pageSize: Int): CompletableFuture<HKShortAnalysisData.AllDetail> =
                getAllDetails(sort?.first, sort?.second, page, pageSize)
    }
}
