/*
 * Handles taps on an ask, bid or other price-shortcut type by setting the order price and logging
 * the choice.
 */
package base.stock.trade.ui.placeorder

import base.stock.trade.ui.placeorder.vm.AskBidPriceViewModel
import com.quaroza.stock.ui.keyboard.OnPriceShortcutTypeClickListener
import com.quaroza.stock.ui.keyboard.PriceShortcut

class `QuickPlaceOrderFragment$stockKeyboard$2$1$2` internal constructor(
        internal val fragment: QuickPlaceOrderFragment
) : OnPriceShortcutTypeClickListener {

    override fun onItemClick(type: PriceShortcut) {
        // For a non-realtime contract the price comes from the cached stockMarket snapshot; if
        // there is no snapshot, no price is set, but the action is still logged.
        if (AskBidPriceViewModel.notRealtime(fragment.contract)) {
            if (fragment.stockMarket != null) {
                fragment.adjustPrice.setNum(AskBidPriceViewModel.getPrice(fragment.stockMarket!!, type))
            }
        } else {
            fragment.priceViewModel.updatePriceShortcut(type)
        }
        // Any shortcut other than Ask1 and Bid1 is logged as mid1.
        val priceType = when (type) {
            PriceShortcut.Ask1 -> "ask1"
            PriceShortcut.Bid1 -> "bid1"
            else -> "mid1"
        }
        fragment.onActionClick("选择建议价", mutableMapOf("priceType" to priceType))
    }

}
