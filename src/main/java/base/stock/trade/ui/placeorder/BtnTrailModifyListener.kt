/*
 * Logs a tracking event when the plus or minus button of the trail-stop spread or percentage
 * editor is tapped. Both methods follow one rule: nothing is logged unless the order type is
 * trail, and the label depends on the trail type.
 */
package base.stock.trade.ui.placeorder

import base.stock.consts.AppBehaviorCons
import base.stock.tiger.trade.model.TigerAccountModel

import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.widget.AdjustNumEditText

/**
 * 移动止损的价差/百分比的加减按钮
 */
class BtnTrailModifyListener(private val activity: BasePlaceOrderActivity) : AdjustNumEditText.OnBtnModifyListener {
    override fun onClickIncrease() {
        if (activity.orderType.isTrail) {
            // When isDiff is true the spread label is sent, otherwise the percentage label;
            // increase and reduce send the same label, so the event does not record the direction.
            if (activity.trailType.isDiff) {
                // 埋点
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("价差加减"), false)
            } else {
                // 埋点
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("百分比加减"), false)
            }
        }
    }

    override fun onClickReduce() {
        if (activity.orderType.isTrail) {
            if (activity.trailType.isDiff) {
                // 埋点
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("价差加减"), false)
            } else {
                // 埋点
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("百分比加减"), false)
            }
        }
    }
}
