/*
 * Handles confirming a quick order modification. It asks the adapter to build an order from the
 * holder's row and sends it on one of two paths.
 */
package base.stock.trade.ui.order

import android.view.View
import androidx.lifecycle.lifecycleScope
import base.stock.tiger.trade.model.ElmeRioModel
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.utils.TrackUtils
import kotlinx.coroutines.launch

internal class OrderModifyClickListener(private val adapter: StockDetailOrdersAdapter, private val holder: StockDetailOrdersAdapter.BaseOrderViewHolder) :
    (View) -> Unit {
    override fun invoke(view: View) {
        TrackUtils.onAppBehavior("标的详情页", "快速改单确定")
        // A null result means no order could be built, so nothing more happens.
        val order: Order? = adapter.createOrderForm(holder.idx)
        if (order != null) {
            // Only modifications made in omnibus mode go through the suspending
            // modifyOrderOmnibus. It runs in the activity's lifecycle scope, so it is cancelled
            // when the activity is destroyed.
            if (ElmeRioModel.isUsingOmnibus() && order.modify) {
                adapter.activity.lifecycleScope.launch {
                    modifyOrderOmnibus(order, holder)
                }
            } else {
                holder.placeModifyOrder(order)
            }
        }
    }
}
