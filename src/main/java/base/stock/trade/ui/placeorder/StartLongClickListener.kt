/*
 * Stops the ask/bid refresh of the input as soon as a long press starts on either the plus or the
 * minus button.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.widget.AdjustNumEditText

class StartLongClickListener(private val activity: BasePlaceOrderActivity) : AdjustNumEditText.OnLongClickStartedListener {
    override fun onReduceStarted() {
        activity.stopRefreshAskBidInput()
    }

    override fun onIncreaseStarted() {
        activity.stopRefreshAskBidInput()
    }
}
