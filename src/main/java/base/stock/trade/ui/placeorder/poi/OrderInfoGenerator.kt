/*
 * Declares what a place-order screen provides: building an order from its inputs, showing a
 * loading message, validating the inputs, and describing an order.
 */
package base.stock.trade.ui.placeorder.poi

import com.quaroza.kernel.data.trade.Order

interface OrderInfoGenerator {

    // 根据信息构建订单
    fun createOrderForm(showWarning: Boolean = true): Order?

    fun showLoading(stringRes: Int)

    // 检查订单准备信息
    // 输出满足的状态
    fun validateOrderFailed(showWarning: Boolean, includingConditionOrder: Boolean = true): Boolean

    // 生成买入描述信息
    fun generateOrderHint(order: Order): String?
}
