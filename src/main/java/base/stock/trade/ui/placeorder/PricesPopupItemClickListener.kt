package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.keyboard.OnPriceShortcutItemClickListener
import com.quaroza.stock.ui.widget.AdjustNumEditText

class PricesPopupItemClickListener private constructor(
        private val activity: BasePlaceOrderActivity?,
        private val fragment: QuickPlaceOrderFragment?
) : OnPriceShortcutItemClickListener {

    constructor(activity: BasePlaceOrderActivity) : this(activity, null)

    constructor(fragment: QuickPlaceOrderFragment) : this(null, fragment)

    override fun onItemClick(view: AdjustNumEditText, position: Int, price: String) {
        if (activity != null) {
            // Refresh is stopped first, then the picked price is set; a null view drops it.
            activity.stopRefreshAskBidInput()
            view?.updateStepAndSetText(true, price)
        } else {
            // Price refresh is stopped before the picked value is written; a null editor is skipped.
            fragment?.stopRefreshPriceInput()
            view?.setText(price)
        }
    }
}
