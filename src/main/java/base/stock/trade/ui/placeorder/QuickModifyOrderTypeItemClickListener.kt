/*
 * Handles a pick in the order-type popup by writing the label into the fragment's order-type text,
 * then refreshing its type-dependent views and max buy and short-sell counts.
 */
package base.stock.trade.ui.placeorder

import base.stock.trade.ui.R
import base.stock.trade.ui.dialogs.OrderTypePopupWindow
import com.quaroza.kernel.data.trade.OrderType

class QuickModifyOrderTypeItemClickListener(
    private val fragment: QuickModifyOrderFragment
) : OrderTypePopupWindow.OnOrderTypeItemClickListener {

    override fun onItemClick(value: String, position: Int) {
        if (OrderType.MKT.text() == value) {
            // A market pick on a monetary order shows the amount-based market label instead of the
            // raw value.
            if (fragment.order.isMonetaryOrder()) {
                fragment.textOrderType.setText(R.string.common_mkt_order_amt)
            } else {
                fragment.textOrderType.text = value
            }
        } else {
            fragment.textOrderType.text = value
        }
        fragment.updateViewByOrderType()
        fragment.updateMaxBuyAndShortSellingCounts()
    }
}
