/*
 * Declares Retrofit endpoints for unusual-option data, each returning a CompletableFuture of its
 * response type. The companion delegates the whole interface to a RetrofitService built from a
 * lambda that yields Api.BASE_OPTION_URL, so callers invoke the methods on UnusualOptionModel
 * itself.
 */
package base.stock.discovery.model

import base.stock.discovery.data.SymbolsRequest
import base.stock.discovery.data.TopUnusualOptionPackageResponse
import base.stock.discovery.data.TopUnusualOptionResponse
import base.stock.discovery.data.UnusualOptionRecentList
import base.stock.discovery.data.UnusualOptionTodayList
import base.stock.discovery.data.UnusualOptionV3Data

import com.quaroza.kernel.api.Api
import com.quaroza.kernel.retrofit.RetrofitService

import java8.util.concurrent.CompletableFuture

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Keeps generic types free of Java wildcards, so the signatures Retrofit reads by reflection match
 * the declarations.
 */
@JvmSuppressWildcards
interface UnusualOptionModel {

    /**
     * unusualType fills the path segment, a null date leaves out the query parameter, and params
     * is sent as the request body.
     */
    @POST("/option/unusual/v3/{unusualType}")
    fun getUnusualOptionV3(
            @Path("unusualType") unusualType: String,
            @Query("date") date:Long?,
            @Body params: SymbolsRequest
    ): CompletableFuture<UnusualOptionV3Data>

    /**
     * Same request shape as getUnusualOptionV3, but under the hkoption path.
     */
    @POST("/hkoption/unusual/v3/{unusualType}")
    fun getHKUnusualOptionV3(
            @Path("unusualType") unusualType: String,
            @Query("date") date:Long?,
            @Body params: SymbolsRequest
    ): CompletableFuture<UnusualOptionV3Data>

    @GET("/option/unusual/rank/today")
    fun getUnusualOptionToday(): CompletableFuture<UnusualOptionTodayList>

    @GET("/option/unusual/rank/recent")
    fun getUnusualOptionRecent(): CompletableFuture<UnusualOptionRecentList>

    @GET("/option/unusual/package/{packageId}")
    fun getUnusualOptionPackage(@Path("packageId") packageId: String): CompletableFuture<TopUnusualOptionPackageResponse>

    @GET("/option/unusual/top")
    fun getUnusualOptionTop(): CompletableFuture<TopUnusualOptionResponse>

    companion object: UnusualOptionModel by RetrofitService({ Api.BASE_OPTION_URL })
}
