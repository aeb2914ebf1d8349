/*
 * Retrofit interface for calendar and ETF-topic endpoints under the quote service's /discovery
 * path, reached through its companion object, which delegates to a RetrofitService. Calendar calls
 * return Response<JsonObject>, leaving status and body handling to the caller, while ETF calls
 * return typed responses. Region parameters become query values through the RegionFactory set as
 * converter factory.
 */
package base.stock.discovery.model

import base.stock.data.Region
import base.stock.discovery.data.ETFTopicsResponse
import base.stock.discovery.data.EconomicCalendarThirdRequest
import base.stock.discovery.data.GlobalETFResponse
import com.google.gson.JsonObject
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.retrofit.RegionFactory
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Calendars (IPO, daily events, economic data) and ETF topics of the discovery service. The
 * calendar calls hand back the raw response for DiscoveryModel to parse.
 */
interface UniversalDiscoveryModel {

    @GET("/v1/calendar/ipo")
    fun getIPOCalendar(@Query("startDate") startDate: String?,
                       @Query("endDate") endDate: String?,
                       @Query("market") market: String?): CompletableFuture<Response<JsonObject>>

    @GET("/v1/calendar/day")
    fun getDayCalendarEvent(@Query("startDate") startDate: String?,
                            @Query("endDate") endDate: String?): CompletableFuture<Response<JsonObject>>

    /**
     * The filters travel in the request body rather than the query string, unlike the two GET
     * calendar calls.
     */
    @POST("/v1/calendar/economy")
    fun getEconomyCalendarSecondPage(@Body request: EconomicCalendarThirdRequest): CompletableFuture<Response<JsonObject>>

    @GET("/v1/etf/topics")
    fun getETFTopics(@Query("market") region: Region): CompletableFuture<ETFTopicsResponse>

    /**
     * Id fills the {id} path segment; market, order, compare and page are query parameters, none
     * of them nullable here.
     */
    @GET("/v1/etf/topic/{id}")
    fun getGlobalETF(@Query("market") region: Region,
                     @Path("id") id: String,
                     @Query("order") order: String,
                     @Query("compare") compare: String,
                     @Query("page") page: Int): CompletableFuture<GlobalETFResponse>

    /**
     * The config is built with apply so that RegionFactory is in place before the service is
     * created.
     */
    companion object : UniversalDiscoveryModel by RetrofitService<UniversalDiscoveryModel>(
        { Api.BASE_QUOTE_URL + "/discovery" },
        RetrofitService.Config().apply { converterFactory = RegionFactory() })
}
