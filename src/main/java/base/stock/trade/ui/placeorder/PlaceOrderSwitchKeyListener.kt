/*
 * Records a place-order app-behaviour event for the current account type on every switch-key
 * click; the isKeyboard flag does not change what is recorded.
 */
package base.stock.trade.ui.placeorder

import base.stock.consts.AppBehaviorCons
import base.stock.tiger.trade.model.TigerAccountModel

import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.keyboard.OnSwitchKeyClickListener

/**
 * 点击切换键盘按钮时记录用户行为
 *
 */
class PlaceOrderSwitchKeyListener() : OnSwitchKeyClickListener {
    override fun onClick(isKeyboard: Boolean) {
        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("价格键盘", "点击涨跌比快捷键"), false)
    }

}
