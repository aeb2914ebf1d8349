/*
 * Declares Retrofit endpoints for fund coupons: one lists coupons and one fetches coupon info for
 * a given order. Both return a CompletableFuture of FundCouponData. The companion object delegates
 * to a single instance built by createFundCouponApi, so callers invoke the methods on
 * FundCouponApi directly. That instance gets its host from a lambda that reads
 * Api.BASE_MARKETING_URL.
 */
package com.quaroza.stock.order.api

import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.fund.CouponList
import com.quaroza.kernel.data.fund.FundCouponData
import com.quaroza.kernel.data.fund.FundOrderCouponInfo
import com.quaroza.kernel.dev.MockServiceManager
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.CoroutineCallAdapterFactory
import com.quaroza.kernel.retrofit.GsonConverterFactory
import com.quaroza.kernel.retrofit.Java8CallAdapterFactory
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.Retrofit

interface FundCouponApi {
    /**
     * Defaults are evaluated on each call, so uuid reflects the account at that moment. Symbol and
     * currency default to empty strings, and Retrofit drops any query parameter whose value is
     * null.
     */
    @GET("/campaign/infra/public/api/v1/fund_coupon/list")
    fun getCouponList(
        @Query("uuid")
        userId: String? = AccountKernelModel.getUuid(),
        @Query("symbol")
        symbol: String? = "",
        @Query("currency")
        currency: String? = ""
    ) : CompletableFuture<FundCouponData<CouponList>>

    /**
     * orderId is required. uuid defaults to the current account's uuid, as in getCouponList.
     */
    @GET("/campaign/infra/public/api/v1/fund_coupon/order/detail")
    fun getOrderCouponInfo(
        @Query("orderId")
        orderId: String,
        @Query("uuid")
        userId: String? = AccountKernelModel.getUuid(),
    ) : CompletableFuture<FundCouponData<FundOrderCouponInfo>>

    /**
     * A lambda is passed rather than a string, so the call factory reads the host when it needs
     * it.
     */
    companion object : FundCouponApi by createFundCouponApi({ Api.BASE_MARKETING_URL })
}

/**
 * The companion passes no config, so neither extra query parameters nor an extra converter is
 * added for it.
 */
private fun createFundCouponApi(
    getHost: () -> String,
    config: RetrofitService.Config? = null
): FundCouponApi {
    // The real host is resolved per call by the call factory, so the base URL is only a placeholder.
    val create = {
        val builder = Retrofit.Builder().baseUrl("http://x")
            .callFactory(RetrofitService.CallFactory(getHost, config?.queryParameter))
            .addCallAdapterFactory(Java8CallAdapterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory(GsonHelper.getGson(), GsonHelper.getGsonUnderscoreGson()))
        config?.converterFactory?.let { builder.addConverterFactory(it) }
        builder.build().create(FundCouponApi::class.java)
    }
    // Debug builds may substitute a mock service.
    if (Volatiles.isDebugMode()) {
        // create is passed uncalled so the mock manager can build the real service when it wants
        // to. A missing manager or a null service falls back to create().
        return MockServiceManager.mockServiceManager?.getService(FundCouponApi::class.java, create) ?: create()
    }
    // Outside debug mode the service is always built directly.
    return create()
}
