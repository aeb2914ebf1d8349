/*
 * Retrofit declaration of the i18n config request; callers reach it through the companion, which
 * delegates to a RetrofitService built for Api.SERVER_CONFIG_URL.
 */
package com.quaroza.kernel.model

import com.google.gson.JsonObject
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.Response
import retrofit2.http.GET

/**
 * The app's universal (i18n) configuration from the config service (Api.SERVER_CONFIG_URL).
 */
interface UniversalConfigModel {

    /**
     * Response keeps the HTTP status beside the JSON tree.
     */
    @GET("/api/v1/config/i18n")
    fun getI18nConfig(): CompletableFuture<Response<JsonObject>>

    companion object : UniversalConfigModel by RetrofitService({ Api.SERVER_CONFIG_URL })
}
