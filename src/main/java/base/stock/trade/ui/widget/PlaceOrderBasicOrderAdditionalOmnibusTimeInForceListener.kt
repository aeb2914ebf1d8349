/*
 * Receives time-in-force selections and does nothing with them, whether the choice was made by
 * hand or not.
 */
package base.stock.trade.ui.widget

import com.quaroza.kernel.data.trade.OrderValidTime

internal class PlaceOrderBasicOrderAdditionalOmnibusTimeInForceListener : TimeInForceView.OnTimeInForceSelectedListener {
    override fun onTimeInForceSelected(view: TimeInForceView, validTime: OrderValidTime, byHand:Boolean) {
    }
}
