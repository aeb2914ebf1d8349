package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.keyboard.OnPriceShortcutItemClickListener
import com.quaroza.stock.ui.widget.AdjustNumEditText

class PricesPopupItemClickListener(
        private val activity: BasePlaceOrderActivity
) : OnPriceShortcutItemClickListener {

    override fun onItemClick(view: AdjustNumEditText?, position: Int, price: String) {
        // Refresh is stopped first, then the picked price is set; a null view drops it.
        activity.stopRefreshAskBidInput()
        view?.updateStepAndSetText(true, price)
    }
}
