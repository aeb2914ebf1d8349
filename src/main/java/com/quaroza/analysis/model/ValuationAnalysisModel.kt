/*
 * Declares the valuation-analysis endpoints as a Retrofit interface whose companion object
 * delegates to one built instance. Callers can therefore write
 * ValuationAnalysisModel.stockRank(...) directly. Each call returns a CompletableFuture through
 * the Java 8 call adapter, and responses decode into the ValuationDetail and ValuationRank types.
 * Nullable query arguments are dropped from the URL by Retrofit when null. Boolean and non-null
 * Int arguments are always sent.
 */
package com.quaroza.analysis.model

import base.stock.data.Region
import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles

import com.quaroza.analysis.data.IndustryCompareParam
import com.quaroza.analysis.data.StockCompareParam
import com.quaroza.analysis.data.ValuationDetail
import com.quaroza.analysis.data.ValuationRank
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.dev.MockServiceManager
import com.quaroza.kernel.retrofit.CoroutineCallAdapterFactory
import com.quaroza.kernel.retrofit.GsonConverterFactory
import com.quaroza.kernel.retrofit.Java8CallAdapterFactory
import com.quaroza.kernel.retrofit.RegionFactory
import com.quaroza.kernel.retrofit.RetrofitService

import java8.util.concurrent.CompletableFuture

import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ValuationAnalysisModel {
    @GET("{region}/value_analysis/index/{symbol}")
    fun indexAnalysis(
            @Path("region") region: Region?,
            @Path("symbol") ticker: String?,
            @Query("factor") factor: String?,
            @Query("period") dateRange: String?,
            @Query("algorithm") method: Int?,
            @Query("withQuantilePoint") withQuantilePoint: Boolean,
            @Query("withValueCompare") withValueCompare: Boolean,
            @Query("withConstituent") withConstituent: Boolean,
            @Query("statFactor") statisticFillter: String?,
            @Query("rankingId") rankFilter: String?,
            @Query("order") sortKey: String?,
            @Query("limit") limit: Int?
    ): CompletableFuture<ValuationDetail<ValuationDetail.IndexValuationDatail>>

    /**
     * The path has no region segment. The algorithm parameter is a non-null Int here, so it is
     * always sent, unlike the nullable one on the analysis calls.
     */
    @GET("market/value_analysis/indices")
    fun indexRank(
            @Query("factor") factor: String?,
            @Query("algorithm") window: Int,
            @Query("period") periodRange: String?,
            @Query("rankingId") rankingId: String?,
            @Query("order") order: String?
    ): CompletableFuture<ValuationRank.IndexValuationRank>

    /**
     * Takes the same query set as indexAnalysis but decodes into the industry detail type.
     */
    @GET("{region}/value_analysis/industry/{symbol}")
    fun industryAnalysis(
            @Path("region") region: Region?,
            @Path("symbol") ticker: String?,
            @Query("factor") factor: String?,
            @Query("period") dateRange: String?,
            @Query("algorithm") method: Int?,
            @Query("withQuantilePoint") withQuantilePoint: Boolean,
            @Query("withValueCompare") withValueCompare: Boolean,
            @Query("withConstituent") withConstituent: Boolean,
            @Query("statFactor") statisticFillter: String?,
            @Query("rankingId") rankFilter: String?,
            @Query("order") sortKey: String?,
            @Query("limit") limit: Int?
    ): CompletableFuture<ValuationDetail<ValuationDetail.IndustryValuationDatail>>

    /**
     * Paged through the page parameter. The returned Page.hasMore tells whether another request is
     * worthwhile.
     */
    @GET("{region}/value_analysis/industry/rank/all")
    fun industryRank(
            @Path("region") region: Region?,
            @Query("algorithm") window: Int,
            @Query("rankingId") rankingId: String?,
            @Query("order") order: String?,
            @Query("page") page: Int
    ): CompletableFuture<ValuationRank.IndustryValuationRank>

    /**
     * Unlike the index and industry analysis calls, this has no algorithm, statFactor, rankingId,
     * order or limit. It adds withIndustryHistory and withForward instead.
     */
    @GET("{region}/value_analysis/stock/{symbol}")
    fun stockAnalysis(
            @Path("region") region: Region?,
            @Path("symbol") ticker: String?,
            @Query("factor") factor: String?,
            @Query("period") dateRange: String?,
            @Query("withQuantilePoint") withQuantilePoint: Boolean,
            @Query("withValueCompare") withValueCompare: Boolean,
            @Query("withIndustryHistory") withIndustryHistory: Boolean,
            @Query("withForward") withForward: Boolean
    ): CompletableFuture<ValuationDetail<ValuationDetail.StockValuationDatail>>

    /**
     * The comparison parameters travel as a POST body serialized by the registered converter
     * factories, while factor and period stay in the query.
     */
    @POST("{region}/value_analysis/compare/stock")
    fun stockCompare(
            @Path("region") region: Region?,
            @Query("factor") factor: String?,
            @Query("period") dateRange: String?,
            @Body param: StockCompareParam
    ): CompletableFuture<ValuationDetail.ValuationCompare>


    /**
     * Paged like industryRank but takes no algorithm parameter.
     */
    @GET("{region}/value_analysis/rank/all")
    fun stockRank(
            @Path("region") region: Region?,
            @Query("rankingId") rank: String?,
            @Query("order") sortKey: String?,
            @Query("page") page: Int
    ): CompletableFuture<ValuationRank.StockValuationRank>

    /**
     * Mirrors stockCompare but also sends an optional algorithm and posts an IndustryCompareParam.
     */
    @POST("{region}/value_analysis/compare/industry")
    fun industryCompare(
            @Path("region") region: Region?,
            @Query("factor") factor: String?,
            @Query("period") dateRange: String?,
            @Query("algorithm") method: Int?,
            @Body param: IndustryCompareParam
    ): CompletableFuture<ValuationDetail.ValuationCompare>

    /**
     * The run block executes once, when the companion is first initialized. The chosen service,
     * real or mock, then serves every delegated call for the life of the process, so the
     * debug-mode check happens only at that moment.
     */
    companion object : ValuationAnalysisModel by run({
        // The host is handed over as a function, so Api.BASE_QUOTE_URL is read whenever
        // RetrofitService.CallFactory invokes it rather than fixed here.
        val getHost: () -> String = { Api.BASE_QUOTE_URL }
        val config = RetrofitService.Config()
        // This factory is added after the Gson converter in createService, and its query
        // parameters go to the call factory.
        config.converterFactory = RegionFactory()
        // Builds the Retrofit service against the quote host
        val createService: () -> ValuationAnalysisModel = {
            val builder = Retrofit.Builder().baseUrl("http://x")
                    .callFactory(RetrofitService.CallFactory(getHost, config.queryParameter))
                    .addCallAdapterFactory(Java8CallAdapterFactory.create())
                    .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory(GsonHelper.getGson(), GsonHelper.getGsonUnderscoreGson()))
            config.converterFactory?.let { builder.addConverterFactory(it) }
            builder.build().create(ValuationAnalysisModel::class.java)
        }
        // In debug builds a mock service may replace the real one
        val service: Any? = if (Volatiles.isDebugMode()) {
            // If there is no mock manager, or it returns null, the real service is built instead.
            // createService is passed along so the manager can build one itself.
            MockServiceManager.mockServiceManager?.getService(ValuationAnalysisModel::class.java, createService)
                    ?: createService()
        } else {
            // Release builds always use the real Retrofit service.
            createService()
        }
        // getService is typed loosely, so a returned object that does not implement this interface
        // fails here with a ClassCastException during companion initialization.
        service as ValuationAnalysisModel
    })
}
