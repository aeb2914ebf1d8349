/*
 * Logs one tracking event for each tap on the price keyboard's switch shortcut key.
 */
package base.stock.trade.ui.placeorder

import base.stock.consts.AppBehaviorCons
import base.stock.tiger.trade.model.TigerAccountModel

import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.keyboard.OnSwitchKeyClickListener

/**
 * 价格键盘涨跌比快捷键点击埋点.
 */
class FutureKeyboardSwitchKeyListener : OnSwitchKeyClickListener {

    /**
     * isKeyboard is ignored, so both switch directions log the same event.
     */
    override fun onClick(isKeyboard: Boolean) {
        // 埋点
        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("价格键盘", "点击涨跌比快捷键"), false)
    }
}
