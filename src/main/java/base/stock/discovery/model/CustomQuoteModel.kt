/*
 * Declares the stock screener endpoints for listing custom and popular strategies, creating,
 * updating and deleting a strategy, running a filter, fetching indicators and pinning a strategy
 * to the top. Each method returns a CompletableFuture. Callers reach these methods through the
 * companion object, which forwards them to a RetrofitService configured with a RegionFactory
 * converter.
 */
package base.stock.discovery.model

import base.stock.discovery.data.CustomResponse
import base.stock.discovery.data.FilterResponse
import base.stock.discovery.data.ScreenerFilterRequest
import base.stock.discovery.data.ScreenerIndexsResponse
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.discovery.ScreenerStrategyResponse
import com.quaroza.kernel.retrofit.RegionFactory
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface CustomQuoteModel {

    /**
     * Retrofit drops only null query values, so these defaults are always sent as written. For
     * example, positions and id go out as empty parameters, and page=0 and size=Int.MAX_VALUE are
     * included unless a caller passes null.
     */
    @GET("/v1/screener/strategy/{type}")
    fun getCustomStrategies(@Path("type") type:String?="",
                            @Query("page") page: Int? = 0,
                            @Query("size") size: Int? = Int.MAX_VALUE,
                            @Query("withScreenerResult") withScreenerResult: Boolean? = true,
                            @Query("resultLimit") resultLimit: Int? = 5,
                            @Query("positions") positions: String? ="",
                            @Query("id") id: String? = ""
    ): CompletableFuture<ScreenerStrategyResponse>

    /**
     * Uses the same query defaults as getCustomStrategies, except that a single limit replaces
     * page and size.
     */
    @GET("/v1/screener/strategy/{type}/popular")
    fun getHotStrategies(@Path("type") type:String?="",
                         @Query("limit") limit: Int? = Int.MAX_VALUE,
                         @Query("withScreenerResult") withScreenerResult: Boolean? = true,
                         @Query("resultLimit") resultLimit: Int? = 5,
                         @Query("positions") positions: String? ="",
                         @Query("id") id: String? = ""
    ): CompletableFuture<ScreenerStrategyResponse>

    /**
     * Without a leading slash, this path resolves under the path of Api.BASE_QUOTE_URL, while the
     * slash-prefixed paths resolve from its host root. The id goes in the query string, not in the
     * path.
     */
    @DELETE("v1/screener/strategy")
    @Headers("Content-Type:application/json")
    fun deleteScreener(
            @Query("id") id: String): CompletableFuture<CustomResponse>

    /**
     * postScreener and putScreener send the same ScreenerFilterRequest body to the same path and
     * differ only in HTTP method.
     */
    @Headers("Content-Type:application/json")
    @POST("v1/screener/strategy/{type}")
    fun postScreener(
            @Path("type") type: String,
            @Body screenerFilterRequest: ScreenerFilterRequest): CompletableFuture<CustomResponse>

    @Headers("Content-Type:application/json")
    @PUT("v1/screener/strategy/{type}")
    fun putScreener(
            @Path("type") type: String,
            @Body screenerFilterRequest: ScreenerFilterRequest): CompletableFuture<CustomResponse>


    @POST("v1/screener/{type}/filter")
    fun postScreenerFilter(
            @Path("type") type: String,
            @Body screenerFilterRequest: ScreenerFilterRequest): CompletableFuture<FilterResponse>

    @GET("v1/screener/{type}/indicators")
    @Headers("Content-Type:application/json")
    fun getScreenerIndices(
            @Path("type") type: String = "stock",
            @Query("market") market: String = "US"
    ): CompletableFuture<ScreenerIndexsResponse>

    @Headers("Content-Type:application/json")
    @PUT("/v1/screener/strategy/top/{id}")
    fun putCustomStrategyTop(@Path("id") id: String) : CompletableFuture<CustomResponse>

    @Headers("Content-Type:application/json")
    @PUT("/v1/screener/strategy/hot/top/{id}")
    fun putHotStrategyTop(@Path("id") id: String) : CompletableFuture<CustomResponse>

    /**
     * The base URL is passed bare, so every path carries its own v1 prefix. apply sets the
     * RegionFactory on the Config before RetrofitService receives it.
     */
    companion object : CustomQuoteModel by RetrofitService<CustomQuoteModel>(
            { Api.BASE_QUOTE_URL },
            RetrofitService.Config().apply {
                converterFactory = RegionFactory()
            } )
}
