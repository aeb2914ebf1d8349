/*
 * Declares the customer-support HTTP endpoints as a Retrofit interface and exposes one shared
 * implementation through its companion object, so callers write
 * CustomerSupportModel.getAgreements() without holding an instance. The companion delegates every
 * method to the object returned by createCustomerSupportModel, which is built once, when the
 * companion is first initialized. Each call returns a CompletableFuture that completes with the
 * parsed AuthResponse or AuthResponseDeprecated wrapper. StockAliasModel builds its alias cache
 * from getAllStockAlias.
 */
package com.quaroza.auth.model

import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles

import com.quaroza.auth.data.AliasDeleteParam
import com.quaroza.auth.data.AliasSaveParam
import com.quaroza.auth.data.AliasUpdateParam
import com.quaroza.auth.data.AssessmentData
import com.quaroza.auth.data.LicenseItem
import com.quaroza.auth.data.StockAliasList
import com.quaroza.auth.data.SupplementAgreements
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AuthResponse
import com.quaroza.kernel.data.AuthResponseDeprecated
import com.quaroza.kernel.dev.MockServiceManager
import com.quaroza.kernel.retrofit.CoroutineCallAdapterFactory
import com.quaroza.kernel.retrofit.GsonConverterFactory
import com.quaroza.kernel.retrofit.Java8CallAdapterFactory
import com.quaroza.kernel.retrofit.RetrofitService

import java8.util.concurrent.CompletableFuture

import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface CustomerSupportModel {

    companion object : CustomerSupportModel by createCustomerSupportModel()

    /**
     * 获取用户协议
     */
    @GET("/support/api/v1/forapp/agreements")
    fun getAgreements(): CompletableFuture<AuthResponseDeprecated<List<LicenseItem>>>

    /**
     * 获取关于协议
     */
    @GET("/support/api/v1/individual/agreements/about")
    fun getAgreementsAbout(): CompletableFuture<AuthResponseDeprecated<List<LicenseItem>>>

    /**
     * 获取补充协议
     */
    @GET("/support/api/v1/individual/agreements/supplement")
    fun getAgreementsSupplement(
            @Query("products") products: String,
            @Query("account_type") account_type: String? = "bs"
    ): CompletableFuture<AuthResponse<List<SupplementAgreements>>>

    /**
     * 获取全部自选股别名
     */
    @GET("/support/api/v1/stock/store")
    fun getAllStockAlias(@Query("type") type: String = "INDIVIDUAL_STOCKS_REMARKS"): CompletableFuture<AuthResponseDeprecated<StockAliasList>>

    /**
     * 新增股票别名
     */
    @Headers("Content-Type:application/json")
    @POST("/support/api/v1/stock/store")
    fun saveStockAlias(@Body param: AliasSaveParam): CompletableFuture<AuthResponseDeprecated<Unit>>

    /**
     * 修改股票别名
     */
    @Headers("Content-Type:application/json")
    @PUT("/support/api/v1/stock/store")
    fun updateStockAlias(@Body param: AliasUpdateParam): CompletableFuture<AuthResponseDeprecated<Unit>>

    /**
     * 删除股票别名
     */
    @Headers("Content-Type:application/json")
    @HTTP(method = "DELETE", path = "/support/api/v1/stock/store", hasBody = true)
    fun deleteStockAlias(@Body param: AliasDeleteParam): CompletableFuture<AuthResponseDeprecated<Unit>>

    /**
     * 用户风险测评
     */
    @GET("/support/api/v1/risk/assessment")
    fun getAssessment(
            @Query("product") product: String
    ): CompletableFuture<AuthResponse<AssessmentData>>
}

private fun createCustomerSupportModel(): CustomerSupportModel {
    // The builder is wrapped in a lambda so it can be handed to the mock manager as a factory and
    // also run directly as a fallback. Java8CallAdapterFactory is registered first, so it gets the
    // first chance to adapt the CompletableFuture return types.
    val create: () -> CustomerSupportModel = {
        // The actual host is resolved per call by the call factory
        Retrofit.Builder()
                .baseUrl("http://x")
                .callFactory(RetrofitService.CallFactory({ Api.BASE_CUSTOMER_SUPPORT_URL }, null))
                .addCallAdapterFactory(Java8CallAdapterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory(GsonHelper.getGson(), GsonHelper.getGsonUnderscoreGson()))
                .build()
                .create(CustomerSupportModel::class.java)
    }
    // Release builds skip the mock lookup entirely. If mockServiceManager is null, or getService
    // yields null, the elvis falls back to the real Retrofit service.
    return if (Volatiles.isDebugMode()) {
        // In debug builds a mock service may replace the real one
        (MockServiceManager.mockServiceManager?.getService(CustomerSupportModel::class.java, create) as CustomerSupportModel?)
                ?: create()
    } else {
        create()
    }
}
