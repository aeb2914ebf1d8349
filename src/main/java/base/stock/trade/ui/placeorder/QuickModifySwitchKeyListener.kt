/*
 * Logs a quick-trade tracking event on each switch-key click; isKeyboard is ignored, so both
 * directions log the same action.
 */
package base.stock.trade.ui.placeorder

import base.stock.consts.AppBehaviorCons
import base.stock.tiger.trade.model.TigerAccountModel
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.keyboard.OnSwitchKeyClickListener

class QuickModifySwitchKeyListener : OnSwitchKeyClickListener {

    override fun onClick(isKeyboard: Boolean) {
        TrackUtils.onAppBehavior(
            TigerAccountModel.currentAccountType(),
            AppBehaviorCons.Trade.getQuickTradeAction("价格键盘", "点击涨跌比快捷键"),
            false
        )
    }
}
