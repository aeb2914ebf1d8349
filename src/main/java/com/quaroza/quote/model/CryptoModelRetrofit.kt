/*
 * Declares the crypto quote HTTP endpoints and exposes a ready instance through the companion
 * object, so callers invoke CryptoModelRetrofit.getAllCrypto() and the others directly. Endpoints
 * returning CompletableFuture are served by the Java 8 call adapter, while suspend functions go
 * through the coroutine adapter; both are registered on a single Retrofit instance. Responses are
 * parsed with the app's Gson converter, and in debug mode a mock service can replace the real one.
 */
package com.quaroza.quote.model

import base.stock.data.CryptoInfo
import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.quote.CommonItemsResponse
import com.quaroza.kernel.data.quote.CryptoBriefResponse
import com.quaroza.kernel.data.quote.CryptoDataResponse
import com.quaroza.kernel.data.quote.CryptoFAQ
import com.quaroza.kernel.data.quote.CryptoMarketResponse
import com.quaroza.kernel.data.quote.CryptoRankData
import com.quaroza.kernel.data.quote.fundamental.MaterialTabData
import com.quaroza.kernel.dev.MockServiceManager
import com.quaroza.kernel.retrofit.CoroutineCallAdapterFactory
import com.quaroza.kernel.retrofit.GsonConverterFactory
import com.quaroza.kernel.retrofit.Java8CallAdapterFactory
import com.quaroza.kernel.retrofit.ResponseData
import com.quaroza.kernel.retrofit.RetrofitService
import com.quaroza.quote.data.PortfolioSymbolsParam
import com.quaroza.quote.data.ThumbChartRequestCrypto
import com.quaroza.quote.data.ThumbChartResponseDigiccy
import java8.util.concurrent.CompletableFuture
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 数字货币接口 Retrofit 接口定义
 */
interface CryptoModelRetrofit {

    /**
     * 获取全部数字货币
     */
    @GET("/api/crypto/all")
    fun getAllCrypto(): CompletableFuture<ResponseData<List<CryptoInfo>>>

    /**
     * 获取指定数字货币的简要信息
     */
    @POST("/api/crypto/brief")
    fun getCryptoBrief(@Body body: PortfolioSymbolsParam): CompletableFuture<CryptoBriefResponse>

    /**
     * Suspend endpoints like this one must be called from a coroutine.
     */
    @GET("/api/crypto/faq")
    suspend fun getCryptoFAQ(): ResponseData<CommonItemsResponse<CryptoFAQ>>

    @GET("/api/crypto/market")
    suspend fun getCryptoMarket(@Query("rankId") rankId: String? = null): ResponseData<CryptoMarketResponse>

    @GET("/api/crypto/profile")
    suspend fun getCryptoProfile(@Query("symbol") symbol: String?): ResponseData<MaterialTabData.DigiccyProfile>

    /**
     * All three parameters are required here, unlike getCryptoMarket, where rankId may be omitted.
     */
    @GET("/api/crypto/rank")
    fun getCryptoRank(@Query("rankId") rankId: String, @Query("page") page: Int, @Query("size") size: Int): CompletableFuture<ResponseData<CryptoRankData>>

    /**
     * 获取常用的数字货币列表信息
     */
    @GET("/api/crypto/popular")
    suspend fun getPopularCrypto(): ResponseData<CryptoDataResponse>

    /**
     * 获取数字货币走势图相关信息
     */
    @POST("/api/crypto/thumbnail")
    fun getThumbChartsDigiccy(@Body body: ThumbChartRequestCrypto): CompletableFuture<ThumbChartResponseDigiccy>

    /**
     * The delegate is built once, when the companion is first initialized, and every companion
     * call forwards to it; a later change of debug mode does not swap it.
     */
    companion object : CryptoModelRetrofit by run({
        // builds the real service; the host is resolved per call
        val create: () -> CryptoModelRetrofit = {
            Retrofit.Builder()
                .baseUrl("http://x")
                .callFactory(RetrofitService.CallFactory({ Api.BASE_CRYPTO_URL }, null))
                .addCallAdapterFactory(Java8CallAdapterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory(GsonHelper.getGson(), GsonHelper.getGsonUnderscoreGson()))
                .build()
                .create(CryptoModelRetrofit::class.java)
        }
        // in debug mode a mock service may replace the real one
        if (Volatiles.isDebugMode()) {
            // The create lambda is handed to the mock manager; if the manager is absent or yields
            // no service, the real service is built instead.
            MockServiceManager.mockServiceManager?.getService(CryptoModelRetrofit::class.java, create) as CryptoModelRetrofit?
                ?: create()
        } else {
            create()
        }
    })
}
