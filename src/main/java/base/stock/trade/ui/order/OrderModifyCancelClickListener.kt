/*
 * Handles the quick-modify cancel button: it logs a tracking event, hides the row's modify layout
 * with animation, then clears the adapter's modifying style.
 */
package base.stock.trade.ui.order

import android.view.View
import com.quaroza.kernel.utils.TrackUtils

internal class OrderModifyCancelClickListener(private val holder: StockDetailOrdersAdapter.BaseOrderViewHolder, private val adapter: StockDetailOrdersAdapter) :
    (View) -> Unit {
    override fun invoke(view: View) {
        TrackUtils.onAppBehavior("标的详情页", "快速改单取消")
        holder.toggleModifyLayout(show = false, withAnim = true)
        adapter.clearModifyingStyle()
    }
}
