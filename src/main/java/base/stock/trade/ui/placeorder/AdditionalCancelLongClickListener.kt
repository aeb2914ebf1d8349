/*
 * Cancelling a long-press increase or decrease on the additional limit-price field, in either
 * direction, asks the owning activity to show its price warning for that field.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.widget.AdjustNumEditText

class AdditionalCancelLongClickListener internal constructor(private val owner: OmnibusPlaceOrderActivity) : AdjustNumEditText.OnLongClickCancelledListener {
    override fun onIncreaseCancelled() {
        owner.popupAdditionalPriceWarning(owner.adjustAdditionalLimitPrice)
    }

    override fun onReduceCancelled() {
        owner.popupAdditionalPriceWarning(owner.adjustAdditionalLimitPrice)
    }
}
