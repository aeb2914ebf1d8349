/*
 * Cancelling a long-press increase or decrease on the bracket limit price asks the owner to show
 * that field's limit-price warning.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.widget.AdjustNumEditText

class BracketCancelLongClickListener internal constructor(private val owner: OmnibusPlaceOrderActivity) : AdjustNumEditText.OnLongClickCancelledListener {
    override fun onIncreaseCancelled() {
        owner.popupBracketLimitPriceWarning(owner.adjustBracketLimitPrice)
    }

    override fun onReduceCancelled() {
        owner.popupBracketLimitPriceWarning(owner.adjustBracketLimitPrice)
    }
}
