/*
 * Declares Retrofit endpoints for index fund-flow data, covering per-region net inflow,
 * constituent fund statistics and main-deal lists. It exposes one shared implementation through
 * the companion, which also holds the package_ string constants. The instance is built once by
 * createFundAnalysisModel when the companion is first initialised. Unlike the finance-compare
 * service, it registers RegionFactory as an extra converter factory and passes the config's query
 * parameter to the call factory.
 */
package com.quaroza.quote.model

import base.stock.data.Region
import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles

import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.quote.IndexFundDetail
import com.quaroza.kernel.data.quote.IndexFundInflow
import com.quaroza.kernel.data.quote.MainListDetail
import com.quaroza.kernel.dev.MockServiceManager
import com.quaroza.kernel.retrofit.CoroutineCallAdapterFactory
import com.quaroza.kernel.retrofit.GsonConverterFactory
import com.quaroza.kernel.retrofit.Java8CallAdapterFactory
import com.quaroza.kernel.retrofit.RegionFactory
import com.quaroza.kernel.retrofit.RetrofitService

import java8.util.concurrent.CompletableFuture

import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface FundAnalysisModel {

    /**
     * Region is a typed path value. Retrofit turns it into the path string through the string
     * converters of the registered factories.
     */
    @GET("{region}/stock_info/indices_net_flow")
    fun getNetInflow(@Path("region") region: Region): CompletableFuture<IndexFundInflow>

    /**
     * This is the paged variant, which sends page and size exactly as given. The overload below
     * calls the same endpoint without them.
     */
    @GET("{region}/stock_info/indices_constituent_fund_stat")
    fun getFundDetail(@Path("region") region: Region,
                      @Query("type") type: String,
                      @Query("sortName") sortName: String,
                      @Query("sort") sort: String,
                      @Query("page") page: Int,
                      @Query("size") size: Int): CompletableFuture<IndexFundDetail>

    /**
     * This overload sends only type, sortName and sort, with no page or size parameters.
     */
    @GET("{region}/stock_info/indices_constituent_fund_stat")
    fun getFundDetail(@Path("region") region: Region,
                      @Query("type") type: String,
                      @Query("sortName") sortName: String,
                      @Query("sort") sort: String): CompletableFuture<IndexFundDetail>

    @GET("{region}/stock_info/indices_constituent_main_deal")
    fun getMainList(@Path("region") region: Region,
                    @Query("type") type: String,
                    @Query("sortName") sortName: String,
                    @Query("sort") sort: String,
                    @Query("page") page: Int,
                    @Query("size") size: Int): CompletableFuture<MainListDetail>

    companion object : FundAnalysisModel by createFundAnalysisModel() {
        const val TYPE_ALL = "package_ALL"
        const val TYPE_HSI = "package_HSI"
        const val TYPE_HSCEI = "package_HSCEI"
        const val TYPE_HSTECH = "package_HSTECH"
        const val TYPE_HSCCI = "package_HSCCI"
    }
}

private fun createFundAnalysisModel(): FundAnalysisModel {
    // The config is built once outside the lambda, so the mock fallback and the direct path share
    // the same converter factory and query parameter.
    val config = RetrofitService.Config().apply {
        // Retrofit consults converter factories in registration order, and this one is added after
        // the Gson factory.
        converterFactory = RegionFactory()
    }
    val create: () -> FundAnalysisModel = {
        val builder = Retrofit.Builder()
            .baseUrl("http://x")
            // The real host is resolved per call by the call factory
            .callFactory(RetrofitService.CallFactory({ Api.BASE_QUOTE_URL }, config.queryParameter))
            .addCallAdapterFactory(Java8CallAdapterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory(GsonHelper.getGson(), GsonHelper.getGsonUnderscoreGson()))
        config.converterFactory?.let { builder.addConverterFactory(it) }
        builder.build().create(FundAnalysisModel::class.java)
    }
    // In debug builds a registered mock service takes precedence over the real one
    val service = if (Volatiles.isDebugMode()) {
        // The real proxy is created instead when no mock manager exists or when it has no service
        // for this interface.
        MockServiceManager.mockServiceManager?.getService(FundAnalysisModel::class.java, create) ?: create()
    } else {
        create()
    }
    // This cast throws ClassCastException if a mock service does not implement FundAnalysisModel.
    return service as FundAnalysisModel
}
