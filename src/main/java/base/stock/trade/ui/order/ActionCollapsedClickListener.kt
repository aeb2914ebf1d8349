/*
 * Toggles one order row open or closed when its header is clicked. After each click, the adapter's
 * collapsed map holds only the clicked order, so at most one row keeps a state.
 */
package base.stock.trade.ui.order

import android.view.View
import base.stock.tiger.trade.TradePrefs
import base.stock.tools.orFalse
import com.quaroza.kernel.utils.TrackUtils

internal class ActionCollapsedClickListener(
    private val adapter: StockDetailOrdersAdapter,
    private val holder: StockDetailOrdersAdapter.BaseOrderViewHolder
) :
    (View) -> Unit {
    override fun invoke(view: View) {
        // If the holder's index no longer maps to an item, the click does nothing.
        adapter.getItemNullable(holder.idx)?.let {
            TradePrefs.setisStockDetailOrdersFirstActionExpand(false)

            // A missing entry counts as false, so the first click stores true for that order and a
            // second click stores false.
            val collapsed = adapter.collapsed[it.orderId].orFalse()
            // Only the clicked order keeps a collapse state; all others are reset
            adapter.collapsed.clear()
            adapter.collapsed[it.orderId] = collapsed.not()
            // The !! cannot fail, because the key was written on the line just above.
            adapter.onItemCollapseListener?.onItemCollapse(holder.idx, adapter.collapsed[it.orderId]!!)
            adapter.notifyDataSetChanged()
            // The tracking event depends on the previous value, not the newly stored one.
            if (collapsed) {
                TrackUtils.onAppBehavior("标的详情页", "已提交订单收起")
            } else {
                TrackUtils.onAppBehavior("标的详情页", "已提交订单展开")

            }
        }
    }
}
