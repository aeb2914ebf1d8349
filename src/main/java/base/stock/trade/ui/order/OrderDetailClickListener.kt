/*
 * Opens the detail screen for the tapped order row. Before that, it clears modifying style if the
 * row is collapsed, and afterwards it records a tracking event; a position without an order does
 * nothing.
 */
package base.stock.trade.ui.order

import android.view.View

import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.order.OrderNavigations

class OrderDetailClickListener(
    private val adapter: StockDetailOrdersAdapter,
    private val holder: StockDetailOrdersAdapter.BaseOrderViewHolder
) : (View) -> Unit {

    override fun invoke(view: View) {
        val order = adapter.getItemNullable(holder.idx) ?: return
        if (holder.isCollapsed()) {
            adapter.clearModifyingStyle()
        }
        OrderNavigations.startOrderDetail(adapter.activity, order)
        TrackUtils.onAppBehavior("标的详情页", "已提交订单详情")
    }
}
