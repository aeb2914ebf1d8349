/*
 * Declares Retrofit endpoints for reading, writing and restoring per-module personalization
 * configs, plus a localization config, each returning a CompletableFuture. The companion object
 * implements the interface by delegation, so callers invoke methods such as
 * BFFModel.getConfigAll() directly on the companion. The delegate is built once, when the
 * companion initializes. It is a Retrofit client with Java 8 and coroutine call adapters and a
 * Gson converter, and its call factory is given a host supplier. In debug mode a mock service from
 * MockServiceManager is used when one is available.
 */
package com.quaroza.kernel.data.user

import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.config.BFFUpdateResponse
import com.quaroza.kernel.data.config.ConfigAll
import com.quaroza.kernel.dev.MockServiceManager
import com.quaroza.kernel.retrofit.CoroutineCallAdapterFactory
import com.quaroza.kernel.retrofit.GsonConverterFactory
import com.quaroza.kernel.retrofit.Java8CallAdapterFactory
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface BFFModel {
    // 获取配置
    @GET("personalization/v3/configs/all")
    fun getConfigAll(@Query("appName") appName: String? = KernelService.getAndroidService().appName,
                     @Query("isFreshman") isFreshman: Boolean? = true,
                     @Query("module_type") moduleType: String? = null): CompletableFuture<ConfigAll>

    @GET("personalization/v3/config/{module_type}")
    fun getConfigByModuleType(@Path("module_type") type: String): CompletableFuture<ConfigAll>

    // 设置某个模块的配置
    @POST("personalization/v3/config/{module_type}")
    fun setConfigByModuleType(@Path("module_type") type: String, @Body request: ConfigAll): CompletableFuture<BFFUpdateResponse>

    // 设置配置
    @POST("personalization/v3/configs/all")
    fun putConfigAll(@Body config: ConfigAll): CompletableFuture<Void>

    /**
     * The leading slash makes Retrofit resolve this path from the root of the base URL instead of
     * appending it to the base path, unlike the other endpoints.
     */
    @GET("/v1/mobile/localization")
    fun getHomeTabLocalizationConfig(): CompletableFuture<LocalConfig>

    /**
     * @param overwrite 默认false
     */
    @POST("personalization/v3/config/restore/{module_type}")
    fun restoreModule(@Path("module_type") moduleType: String,
                      @Query("overwrite") overwrite: Boolean? = false): CompletableFuture<ConfigAll>

    /**
     * 获取模块默认数据
     */
    @Headers("Content-Type:application/json")
    @POST("personalization/v3/config/restore/{module_type}")
    fun getModuleDefaultData(@Path("module_type") type: String): CompletableFuture<ConfigAll>

    // In debug builds a mock service may replace the Retrofit-backed one
    companion object : BFFModel by run({
        // A lambda rather than a captured string, so Api.BASE_BFF_URL is read each time the call
        // factory invokes it.
        val getHost: () -> String = { Api.BASE_BFF_URL }
        val create: () -> BFFModel = {
            Retrofit.Builder().baseUrl("http://x")
                .callFactory(RetrofitService.CallFactory(getHost, null))
                .addCallAdapterFactory(Java8CallAdapterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory(GsonHelper.getGson(), GsonHelper.getGsonUnderscoreGson()))
                .build()
                .create(BFFModel::class.java)
        }
        // If the mock manager is absent or returns null for this interface, the real Retrofit
        // client is created instead.
        if (Volatiles.isDebugMode()) {
            (MockServiceManager.mockServiceManager?.getService(BFFModel::class.java, create) as BFFModel?) ?: create()
        } else {
            create()
        }
    })
}
