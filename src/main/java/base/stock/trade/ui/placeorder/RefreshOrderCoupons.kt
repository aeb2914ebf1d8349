/*
 * Loads coupon rebates for an order that is being modified, then posts the order for a pretrade
 * preview. It asks CouponService for the order's coupon card under the OMNIBUS type and suspends
 * until the reply arrives. When the reply succeeds and carries coupons, it attaches rebate
 * requests to the order.
 */
package base.stock.trade.ui.placeorder

import base.stock.tiger.trade.data.omnibus.OrderCouponCardParams
import base.stock.tiger.trade.data.omnibus.makeRebateReqs
import base.stock.tiger.trade.service.CouponService
import com.quaroza.kernel.data.trade.Order

suspend fun refreshOrderCoupons(
    modifyOrder: Order,
    fragment: QuickModifyOrderFragment
) {
    try {
        val rebateResp = CouponService.getOrderCouponCard(
            OrderCouponCardParams(
                "OMNIBUS",
                modifyOrder.orderId.toString()
            )
        ).await()
        // Both checks must pass. A failed reply, or a null or empty coupon list, leaves the
        // order's rebates unchanged.
        if (rebateResp.isSuccess &&
            rebateResp.data?.coupons.isNullOrEmpty().not()
        ) {
            modifyOrder.setRebateWillsByResponse(
                rebateResp.data!!.coupons.makeRebateReqs())
        }
    } catch (e: Exception) {
        // Coupon lookup failures are ignored; the preview is posted regardless.
    } finally {
        // This also runs on cancellation, because CancellationException is an Exception and is
        // caught above.
        fragment.pretradeViewModel.postOrderPretradePreview(modifyOrder)
    }
}
