/*
 * Opens the shortcut settings screen for the current contract through the activity's result
 * launcher, then logs a tracking event.
 */
package base.stock.trade.ui.placeorder

import android.view.View

import base.stock.consts.AppBehaviorCons
import base.stock.tiger.trade.model.TigerAccountModel

import com.quaroza.kernel.utils.TrackUtils

class QuantitiesEditorClickListener(
        private val activity: BasePlaceOrderActivity
) : POQuantityShortcutPopupWindow.OnEditorClickListener {

    override fun onClick(view: View) {
        // The launcher belongs to the activity, so any result comes back to the activity, not
        // here.
        activity.quantitiesShortcutLauncher.launch(TradeShortcutActivity.createIntent(activity, activity.contract))
        // 埋点
        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("输入数量", "数量快捷键-设置"), false)
    }
}
