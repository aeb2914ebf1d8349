package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.keyboard.OnPriceShortcutItemClickListener
import com.quaroza.stock.ui.widget.AdjustNumEditText

/**
 * The primary constructor serves any price editor (a quick order fragment passes its own refresh
 * stop and a plain setText); the order screens use the activity constructor.
 */
class PricesPopupItemClickListener(
        private val stopRefresh: () -> Unit,
        private val applyPrice: (AdjustNumEditText, String) -> Unit
) : OnPriceShortcutItemClickListener {

    /**
     * Refresh is stopped first, then the picked price is set with the step updated for it.
     */
    constructor(activity: BasePlaceOrderActivity) : this(
            { activity.stopRefreshAskBidInput() },
            { view, price -> view.updateStepAndSetText(true, price) })

    override fun onItemClick(view: AdjustNumEditText, position: Int, price: String) {
        // Price refresh is stopped before the picked value is written.
        stopRefresh()
        applyPrice(view, price)
    }
}
