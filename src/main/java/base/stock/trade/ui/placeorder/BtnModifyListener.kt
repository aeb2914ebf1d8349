/*
 * Logs a behavior-tracking event, tagged with the current account type, each time the price
 * editor's plus or minus button is tapped.
 */
package base.stock.trade.ui.placeorder

import base.stock.consts.AppBehaviorCons
import base.stock.tiger.trade.model.TigerAccountModel

import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.widget.AdjustNumEditText

class BtnModifyListener(private val activity: BasePlaceOrderActivity) : AdjustNumEditText.OnBtnModifyListener {
    override fun onClickIncrease() {
        // Trail orders log nothing here unless the screen is GlobalPlaceOrderActivity;
        // BtnTrailModifyListener logs trail spread and percentage steps with its own labels.
        if (activity.orderType.isTrail && activity !is GlobalPlaceOrderActivity) return
        // 埋点
        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("调整价格加号"), false)
    }

    override fun onClickReduce() {
        if (activity.orderType.isTrail && activity !is GlobalPlaceOrderActivity) return
        // 埋点
        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("调整价格减号"), false)
    }
}
