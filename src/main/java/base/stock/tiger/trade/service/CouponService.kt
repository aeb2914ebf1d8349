/*
 * Declares the Retrofit endpoints for coupons used when placing orders and for investment coupons.
 * Callers invoke them on CouponService itself, because the companion object delegates every method
 * to a RetrofitService. The order-placement calls return coroutine Deferred values. The coupon
 * order detail and investment calls return java8 CompletableFuture values. Every response body is
 * wrapped in TradeData.
 */
package base.stock.tiger.trade.service

import base.stock.tiger.trade.data.omnibus.AutoInvestCouponsResponse
import base.stock.tiger.trade.data.omnibus.AutoInvestCouponsUsageResponse
import base.stock.tiger.trade.data.omnibus.CouponCardListParam
import base.stock.tiger.trade.data.omnibus.CouponCardListResponse
import base.stock.tiger.trade.data.omnibus.CouponOrderDetailData
import base.stock.tiger.trade.data.omnibus.CouponOrderDetailParam
import base.stock.tiger.trade.data.omnibus.InvestCouponsParam
import base.stock.tiger.trade.data.omnibus.InvestCouponsUsageParam
import base.stock.tiger.trade.data.omnibus.MaxDiscountCardResponse
import base.stock.tiger.trade.data.omnibus.OrderCouponCardParams
import base.stock.tiger.trade.data.omnibus.OrderCouponCardResponse

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.trade.TradeData
import com.quaroza.kernel.retrofit.RetrofitService

import java8.util.concurrent.CompletableFuture

import kotlinx.coroutines.Deferred

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface CouponService {

    /**
     * The coupon type and the paging values go in the query string, and the list filter goes in
     * the request body.
     */
    @POST("/infra/public/api/v2/order_place/coupons_list")
    fun getDiscountCardList(
        @Query("coupon_type") couponType: String,
        @Query("page_size") pageSize: Int,
        @Query("page_num") pageNum: Int, @Body params: CouponCardListParam
    ): Deferred<TradeData<CouponCardListResponse>>

    /**
     * Takes only a body and no query values, unlike the paged list endpoint above.
     */
    @POST("/infra/public/api/v2/order_place/coupons_info")
    fun getOrderCouponCard(@Body params: OrderCouponCardParams): Deferred<TradeData<OrderCouponCardResponse>>

    /**
     * 根据用户最大收益自动匹配优惠券
     */
    @POST("/infra/public/api/v2/order_place/coupons")
    fun getMaxDiscountCard(@Body params: CouponCardListParam): Deferred<TradeData<MaxDiscountCardResponse>>

    /**
     * This endpoint and the two investment endpoints below use the v1 path and a
     * CompletableFuture, not a Deferred.
     */
    @POST("/infra/public/api/v1/order_place/coupon_order_detail")
    fun getCouponOrderDetail(@Body params: CouponOrderDetailParam): CompletableFuture<TradeData<CouponOrderDetailData>>

    /**
     * The coupon type goes in the query string, as in getDiscountCardList, and the investment
     * filter goes in the body.
     */
    @POST("/infra/public/api/v1/investment/coupons")
    fun investCoupons(
        @Query("coupon_type") couponType: String,
        @Body params: InvestCouponsParam
    ): CompletableFuture<TradeData<AutoInvestCouponsResponse>>

    @POST("/infra/public/api/v1/investment/coupons/detail")
    fun investCouponsUsage(@Body params: InvestCouponsUsageParam): CompletableFuture<TradeData<AutoInvestCouponsUsageResponse>>

    /**
     * The base URL is Api.BASE_CAMPAIGN_URL plus "/" when isTTWLA is true, or plus "/campaign"
     * when it is false.
     */
    companion object : CouponService by RetrofitService(
        { Api.BASE_CAMPAIGN_URL + (if (KernelService.getAndroidService().isTTWLA) "/" else "/campaign") }
    )
}
