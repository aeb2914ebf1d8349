package base.stock.trade.ui.order

import base.stock.tiger.trade.data.omnibus.OrderCouponCardParams
import base.stock.tiger.trade.data.omnibus.makeRebateReqs
import base.stock.tiger.trade.service.CouponService

import com.quaroza.kernel.data.trade.Order

class CouponRebateLoader(
    private val order: Order,
    private val holder: StockDetailOrdersAdapter.BaseOrderViewHolder
) {

    suspend fun load() {
        try {
            val rebateReq = CouponService.getOrderCouponCard(
                OrderCouponCardParams("OMNIBUS", order.orderId.toString())
            ).await()
            // Rebates are set only on success with a non-empty coupon list; otherwise
            // rebateWillsByResponse is left unchanged.
            if (rebateReq.isSuccess && !rebateReq.data?.coupons.isNullOrEmpty()) {
                order.setRebateWillsByResponse(rebateReq.data!!.coupons.makeRebateReqs())
            }
        } catch (e: Exception) {
            // on failure the order is still placed, without rebates
        } finally {
            // The order is always placed, after success, an empty result, an exception, or
            // coroutine cancellation.
            holder.placeModifyOrder(order)
        }
    }
}

/** An omnibus modification first loads the order's coupon rebates, then places the order. */
suspend fun modifyOrderOmnibus(order: Order, holder: StockDetailOrdersAdapter.BaseOrderViewHolder) =
    CouponRebateLoader(order, holder).load()
