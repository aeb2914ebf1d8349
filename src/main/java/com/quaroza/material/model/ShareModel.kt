package com.quaroza.material.model

import com.quaroza.kernel.api.Api
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The share short-link service (Api.BASE_TIGER_TCP): turns a long share link into a short one.
 */
interface ShareModel {

    class ShortLink {
        var shortUrl: String = ""
    }

    @FormUrlEncoded
    @POST("/api/v1/short_link")
    fun getShortLink(
        @Field("target") target: String?,
        @Field("description") description: String?,
        @Field("scene") scene: String?,
    ): CompletableFuture<ShortLink>

    companion object : ShareModel by RetrofitService({ Api.BASE_TIGER_TCP })
}
