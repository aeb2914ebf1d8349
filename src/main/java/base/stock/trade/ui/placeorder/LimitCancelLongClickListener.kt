/*
 * When a long press on the limit-price plus or minus button ends, the maximum buy and short-sell
 * counts are refreshed first, and then any price warning for the limit price is shown.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.widget.AdjustNumEditText

class LimitCancelLongClickListener(private val activity: BasePlaceOrderActivity) : AdjustNumEditText.OnLongClickCancelledListener {
    override fun onIncreaseCancelled() {
        activity.updateMaxBuyAndShortSellingCounts()
        activity.popupPriceWarning(activity.adjustLimitPrice, true)
    }

    override fun onReduceCancelled() {
        activity.updateMaxBuyAndShortSellingCounts()
        activity.popupPriceWarning(activity.adjustLimitPrice, true)
    }
}
