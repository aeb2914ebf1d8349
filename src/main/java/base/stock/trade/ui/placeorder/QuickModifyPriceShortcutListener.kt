/*
 * Handles price-shortcut taps on the keyboard by passing the shortcut to the fragment's price view
 * model. It then logs a quick-trade tracking event whose parameter depends on whether the shortcut
 * is ask, bid or neither.
 */
package base.stock.trade.ui.placeorder

import base.stock.consts.AppBehaviorCons
import base.stock.tiger.trade.model.TigerAccountModel
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.keyboard.OnPriceShortcutTypeClickListener
import com.quaroza.stock.ui.keyboard.PriceShortcut

class QuickModifyPriceShortcutListener(
    private val fragment: QuickModifyOrderFragment
) : OnPriceShortcutTypeClickListener {

    override fun onItemClick(type: PriceShortcut) {
        fragment.priceViewModel.updatePriceShortcut(type)
        // Ask is tested before bid, and any other shortcut falls to the last branch.
        val param = when {
            type.isAsk() -> "卖一带入键"
            type.isBid() -> "买一带入键"
            else -> "最新价带入键"
        }
        TrackUtils.onAppBehavior(
            TigerAccountModel.currentAccountType(),
            AppBehaviorCons.Trade.getQuickTradeAction("价格键盘", param),
            false
        )
    }
}
