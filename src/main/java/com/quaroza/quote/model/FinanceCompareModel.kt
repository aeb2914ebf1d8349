/*
 * Declares Retrofit endpoints for dividend, earnings-estimate, close-change, industry finance
 * comparison and publicity earnings data, each returning a CompletableFuture, and exposes one
 * shared implementation through the companion object. The companion delegates every call to the
 * single instance that createFinanceCompareModel builds when the companion is first initialised.
 * Because of this, the debug-mode choice between a mock and a real service is made once and then
 * kept. Requests go through the call factory, which supplies the quote host, and responses are
 * parsed by the Gson converter factory.
 */
package com.quaroza.quote.model

import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles

import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.quote.EarningEstimateDetailResponse
import com.quaroza.kernel.data.quote.EarningEstimateResponse
import com.quaroza.kernel.data.quote.LatestReportResponse
import com.quaroza.kernel.data.quote.fundamental.PublicityEarningResponse
import com.quaroza.kernel.dev.MockServiceManager
import com.quaroza.kernel.retrofit.CoroutineCallAdapterFactory
import com.quaroza.kernel.retrofit.GsonConverterFactory
import com.quaroza.kernel.retrofit.Java8CallAdapterFactory
import com.quaroza.kernel.retrofit.ResponseData
import com.quaroza.kernel.retrofit.ResponseItems
import com.quaroza.kernel.retrofit.RetrofitService
import com.quaroza.quote.data.DividendAnalyzeData
import com.quaroza.quote.data.DividendHistoryData
import com.quaroza.quote.data.DividendIndustryData
import com.quaroza.quote.data.DividendQuoteData
import com.quaroza.quote.data.FinanceCloseChangeData
import com.quaroza.quote.data.FinanceCompareData
import com.quaroza.quote.data.FinanceComparePeriodRequest

import java8.util.concurrent.CompletableFuture

import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FinanceCompareModel {

    // 分红
    @GET("/fundamental/dividend/analyze")
    fun getDividendAnalyze(@Query("symbol") symbol: String?, @Query("market") market: String?):
            CompletableFuture<ResponseData<DividendAnalyzeData>>

    /**
     * In this and the other dividend queries, Retrofit leaves a null symbol or market out of the
     * query string rather than sending it as an empty value.
     */
    @GET("/fundamental/dividend/history")
    fun getDividendHistory(@Query("symbol") symbol: String?, @Query("market") market: String?):
            CompletableFuture<ResponseData<DividendHistoryData>>

    @GET("/fundamental/dividend/industry")
    fun getDividendIndustry(@Query("symbol") symbol: String?, @Query("market") market: String?):
            CompletableFuture<ResponseData<DividendIndustryData>>

    /**
     * Unlike the other endpoints, this path has no leading slash, so Retrofit resolves it relative
     * to the base URL's path. Region and symbol must be non-null at call time, because Retrofit
     * rejects a null path value.
     */
    @GET("{region}/stock_info/dividend/quote/{symbol}")
    fun getDividendQuote(@Path("region") region: String?, @Path("symbol") symbol: String?):
            CompletableFuture<ResponseItems<DividendQuoteData>>

    /**
     * showCount has a Kotlin default, so callers that omit it still send showCount=5. The other
     * parameters are non-null Strings and are always sent.
     */
    @GET("/fundamental/finance/estimate/summary")
    fun getEarningEstimate(
        @Query("symbol") symbol: String,
        @Query("market") market: String,
        @Query("period") period: String,
        @Query("indicatorList") indicatorList: String,
        @Query("showCount") showCount: Int = 5
    ): CompletableFuture<EarningEstimateResponse>

    @GET("/fundamental/finance/estimate/detail")
    fun getEarningEstimateDetail(
        @Query("symbol") symbol: String,
        @Query("market") market: String,
        @Query("period") period: String,
        @Query("indicatorList") indicatorList: String
    ): CompletableFuture<EarningEstimateDetailResponse>

    @GET("/fundamental/finance/estimate/latest")
    fun getLatestReport(
        @Query("symbol") symbol: String,
        @Query("market") market: String
    ): CompletableFuture<LatestReportResponse>

    @GET("/fundamental/finance/close/change")
    fun getFinanceCloseChange(
        @Query("symbol") symbol: String?,
        @Query("market") market: String?,
        @Query("period") period: String?
    ): CompletableFuture<ResponseData<FinanceCloseChangeData>>

    /**
     * This is the only POST endpoint here. The whole request object goes in the body and is
     * serialized by the registered converter factory, not sent as query parameters.
     */
    @POST("/fundamental/industry/finance/compare")
    fun getFinanceCompare(@Body param: FinanceComparePeriodRequest): CompletableFuture<FinanceCompareData>

    @GET("/fundamental/publicity/earnings/{symbol}")
    fun getStockFinance(
        @Path("symbol") symbol: String,
        @Query("market") market: String
    ): CompletableFuture<PublicityEarningResponse>

    /**
     * Because the companion itself implements the interface, calls written as
     * FinanceCompareModel.getDividendHistory(...) reach the delegated instance.
     */
    companion object : FinanceCompareModel by createFinanceCompareModel()
}

private fun createFinanceCompareModel(): FinanceCompareModel {
    // Building the proxy is wrapped in a lambda so it can be handed to the mock manager as its
    // fallback factory and also called directly on the other paths.
    val create: () -> FinanceCompareModel = {
        val builder = Retrofit.Builder()
            .baseUrl("http://x")
            // The real host is resolved per call by the call factory
            .callFactory(RetrofitService.CallFactory({ Api.BASE_QUOTE_URL }, null))
            .addCallAdapterFactory(Java8CallAdapterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory(GsonHelper.getGson(), GsonHelper.getGsonUnderscoreGson()))
        builder.build().create(FinanceCompareModel::class.java)
    }
    // In debug builds a registered mock service takes precedence over the real one
    val service = if (Volatiles.isDebugMode()) {
        // The real proxy is created instead when no mock manager is registered or when it returns
        // null for this interface.
        MockServiceManager.mockServiceManager?.getService(FinanceCompareModel::class.java, create) ?: create()
    } else {
        create()
    }
    // This cast throws ClassCastException if a mock service does not implement
    // FinanceCompareModel.
    return service as FinanceCompareModel
}
