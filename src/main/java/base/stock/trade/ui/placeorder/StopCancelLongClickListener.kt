/*
 * When a long press on the stop-price editor ends, recomputes the trail warning and the total
 * value, then shows any stop-price warning.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.widget.AdjustNumEditText

class StopCancelLongClickListener(private val activity: BasePlaceOrderActivity) : AdjustNumEditText.OnLongClickCancelledListener {
    override fun onIncreaseCancelled() {
        // Non-trail orders return at once, so the warnings and the total are left untouched.
        if (!activity.orderType.isTrail) return
        activity.updateTrailWarning()
        activity.updateTotalValue()
        activity.popupPriceWarning(activity.adjustStopPrice, true)
    }

    override fun onReduceCancelled() {
        if (!activity.orderType.isTrail) return
        activity.updateTrailWarning()
        activity.updateTotalValue()
        activity.popupPriceWarning(activity.adjustStopPrice, true)
    }
}
