/*
 * Sealed set of order requests, so a when over them can be exhaustive; order details come from a
 * local, possibly null order or from a remote id.
 */
package base.stock.tiger.trade.intent

import com.quaroza.kernel.data.trade.Order

sealed class OrderIntent {
    data class LocalOrderDetail(val order: Order?): OrderIntent()
    data class RemoteOrderDetail(val orderId: Long): OrderIntent()
    data class PlaceOrder(val order: Order): OrderIntent()
    data class ModifyOrder(val order: Order): OrderIntent()
    data class CancelOrder(val order: Order): OrderIntent()
}
