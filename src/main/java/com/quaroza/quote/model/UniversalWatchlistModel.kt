package com.quaroza.quote.model

import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.quote.PortfolioGroup
import com.quaroza.kernel.data.quote.PortfolioHiddenRequestData
import com.quaroza.kernel.data.quote.StockBriefResponse
import com.quaroza.kernel.retrofit.ResponseItems
import com.quaroza.kernel.retrofit.ResponseUtils
import com.quaroza.kernel.retrofit.RetrofitService
import com.quaroza.quote.data.GroupStocks
import com.quaroza.quote.data.PortfolioGroupList
import com.quaroza.quote.data.PortfolioGroupName
import com.quaroza.quote.data.PortfolioItemParam
import com.quaroza.quote.data.PortfolioSymbolGroupList
import com.quaroza.quote.data.PortfolioSymbolList
import java8.util.concurrent.CompletableFuture
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Watch list endpoints: the stocks of each group, and the groups themselves. The companion
 * implements the interface, so callers use UniversalWatchlistModel.getXxx directly.
 */
interface UniversalWatchlistModel {

    /**
     * The quotes of one group (or of the system group type when groupId is null).
     */
    @GET("/watchlist/v2/stocks")
    fun getWatchListStock(@Query("groupId") groupId: String?,
                          @Query("type") type: String?,
                          @Query("manualRefresh") manualRefresh: Boolean,
                          @Query("hkDelay") hkDelay: Boolean,
                          @Query("extDetail") extDetail: Boolean,
                          @Query("withIndices") withIndices: Boolean,
                          @Query("includeOutsideRth") includeOutsideRth: Boolean,
                          @Query("includeAdjust") includeAdjust: Boolean,
                          @Query("includeOption") includeOption: Boolean,
                          @Query("includeFuture") includeFuture: Boolean): CompletableFuture<StockBriefResponse>

    @POST("/watchlist/v2/stocks/add")
    fun addStockToWatchList(@Body body: PortfolioSymbolGroupList): CompletableFuture<ResponseUtils>

    @POST("/watchlist/v2/stocks/remove")
    fun removeStockFromWatchList(@Body body: PortfolioSymbolGroupList): CompletableFuture<ResponseUtils>

    /**
     * Replaces the order of a group's stocks.
     */
    @POST("/watchlist/v2/stocks/update")
    fun updateWatchList(@Body body: PortfolioSymbolGroupList,
                        @Query("sort") sort: Boolean,
                        @Query("replace") replace: Boolean): CompletableFuture<ResponseUtils>

    /**
     * Replaces the stocks of a system (market) group.
     */
    @POST("/watchlist/v2/market/{type}")
    fun updateWatchListByMarket(@Path("type") type: String,
                                @Body body: PortfolioSymbolList,
                                @Query("replace") replace: Boolean): CompletableFuture<ResponseUtils>

    @POST("/watchlist/v2/stocks/clear")
    fun clearWatchList(@Body body: PortfolioGroupList): CompletableFuture<ResponseUtils>

    /**
     * Which groups each stock belongs to.
     */
    @GET("/watchlist/v2/group_stocks")
    fun getWatchListGroupStocks(@Query("withSystem") withSystem: Boolean,
                                @Query("withCustom") withCustom: Boolean): CompletableFuture<ResponseItems<GroupStocks>>

    @GET("/watchlist/v2/groups")
    fun getWatchListGroupV2(@Query("withSystem") withSystem: Boolean,
                            @Query("withHidden") withHidden: Boolean): CompletableFuture<ResponseItems<PortfolioGroup>>

    /**
     * Creates groups by name; the reply's items are the new group ids, in the same order.
     */
    @POST("/watchlist/v2/groups/create")
    fun createWatchListGroup(@Body body: PortfolioItemParam<String>): CompletableFuture<ResponseItems<Any>>

    @POST("/watchlist/v2/groups/remove")
    fun removeWatchListGroup(@Body body: PortfolioItemParam<String>): CompletableFuture<ResponseUtils>

    @POST("/watchlist/v2/groups/rename")
    fun renameWatchListGroup(@Body body: PortfolioItemParam<PortfolioGroupName>): CompletableFuture<ResponseUtils>

    /**
     * Saves the order and names of the custom groups.
     */
    @POST("/watchlist/v2/groups/update")
    fun updateWatchListGroupV2(@Body body: PortfolioItemParam<PortfolioGroupName>): CompletableFuture<ResponseUtils>

    @POST("/watchlist/v2/groups/hidden")
    fun setWatchListGroupHidden(@Body body: PortfolioItemParam<PortfolioHiddenRequestData>): CompletableFuture<ResponseUtils>

    companion object : UniversalWatchlistModel by RetrofitService({ Api.BASE_QUOTE_URL })
}
