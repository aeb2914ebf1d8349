package com.quaroza.stock.order.api

import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.fund.FundMallData
import com.quaroza.kernel.data.fund.FundOrderListData
import com.quaroza.kernel.dev.MockServiceManager
import com.quaroza.kernel.retrofit.CoroutineCallAdapterFactory
import com.quaroza.kernel.retrofit.GsonConverterFactory
import com.quaroza.kernel.retrofit.Java8CallAdapterFactory
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit interface for the fund mall's orders: the filtered, paged order list and cancelling an
 * order.
 */
interface FundOrderApi {

    /**
     * One page of orders, with the filters the server offers for status and side.
     * Dates are milliseconds; a null symbol or portfolio filters nothing.
     */
    @GET("/api/v1/fund/orders")
    suspend fun getOrderList(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("orderStatus") orderStatus: String?,
        @Query("side") side: String?,
        @Query("symbol") symbol: String?,
        @Query("startDate") startDate: Long,
        @Query("endDate") endDate: Long,
        @Query("portfolioId") portfolioId: Long?
    ): FundMallData<FundOrderListData>

    @FormUrlEncoded
    @POST("/api/v1/fund/order/cancel")
    fun cancelOrder(@Field("orderId") orderId: String): CompletableFuture<FundMallData<Any>>

    /**
     * The companion delegates to one built instance, so callers use FundOrderApi.getOrderList()
     * directly.
     */
    companion object : FundOrderApi by createFundOrderApi({ Api.BASE_FUND_MALL_URL })
}

private fun createFundOrderApi(getHost: () -> String): FundOrderApi {
    // The real host is resolved per call by the call factory, so the base URL is only a placeholder.
    val create = {
        Retrofit.Builder().baseUrl("http://x")
            .callFactory(RetrofitService.CallFactory(getHost, null))
            .addCallAdapterFactory(Java8CallAdapterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory(GsonHelper.getGson(), GsonHelper.getGsonUnderscoreGson()))
            .build().create(FundOrderApi::class.java)
    }
    if (Volatiles.isDebugMode()) {
        return MockServiceManager.mockServiceManager?.getService(FundOrderApi::class.java, create) ?: create()
    }
    return create()
}
