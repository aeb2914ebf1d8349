package com.quaroza.kernel.data.user

import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AuthResponse
import com.quaroza.kernel.data.config.InitState
import com.quaroza.kernel.data.config.StaticConfig
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * The device's init state and the user's personal configuration on the account server. The app
 * part of the configuration is made of the registered [PersonalConfigItem]s: they are written
 * into each upload and take the values the server sends back.
 */
interface PersonalConfigModel {

    @GET("/api/v1/device/init")
    fun getDeviceInit(): CompletableFuture<AuthResponse<InitState>>

    @GET("/api/v1/user/config")
    fun getConfig(): CompletableFuture<PersonalConfig<PersonalConfig.Data>>

    @PUT("/api/v1/user/config")
    fun putConfig(@Body data: PersonalConfig.Data): CompletableFuture<PersonalConfig<PersonalConfig.Data>>

    @GET("/api/v1/config/tips")
    fun getTipsConfig(@Query("lang") lang: String?): CompletableFuture<StaticConfig>

    companion object : PersonalConfigModel by RetrofitService({ Api.BASE_OAUTH_URL }) {

        private val appConfigItems = LinkedHashMap<String, PersonalConfigItem<*>>()

        @JvmStatic
        fun registerAppConfigItem(item: PersonalConfigItem<*>) {
            synchronized(appConfigItems) { appConfigItems[item.key] = item }
        }

        /** Writes the current value of each registered item into the app config. */
        @JvmStatic
        fun buildConfig(appConfig: MutableMap<String, Any>, userConfig: MutableMap<String, Any>) {
            synchronized(appConfigItems) {
                appConfigItems.values.forEach { item -> if (!item.notUpload()) item.value?.let { appConfig[item.key] = it } }
            }
        }

        /** Applies the app config values the server holds to the registered items. */
        @JvmStatic
        fun save(appConfig: Map<String, Any>, userConfig: Map<String, Any>) {
            val items = synchronized(appConfigItems) { appConfigItems.toMap() }
            items.values.forEach { item -> item.setMap(appConfig) }
        }
    }
}
