/*
 * Shows a risk alert when a high-leverage tag is tapped on an omnibus order screen. If an order
 * form can be built, it runs a check-order request with the tag's spinner on, then chooses the
 * message from the returned asset preview. Without a form or a preview, it shows a plain leverage
 * warning.
 */
package base.stock.trade.ui.placeorder

import base.stock.tiger.trade.model.OrderModel
import base.stock.tiger.trade.network.api.TradeApi
import base.stock.tools.ResourceUtil
import base.stock.tools.data.mapValuesToString
import base.stock.trade.ui.R

import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.stock.ui.widget.TagTextView

abstract class BaseOmnibusPlaceOrderActivity : BasePlaceOrderActivity() {

    override fun onClickHighLeverage(view: TagTextView, leverage: String) {
        val orderForm = createOrderForm(false)
        if (orderForm != null) {
            view.setProgressVisibility(true)
            // The spinner is hidden whatever the outcome, and ex is not read. A null result or
            // preview, as after a failed call, leads to the generic warning.
            scheduleUIResumed(
                OrderModel.orderCheck(TradeApi.makePlaceOmnibusCheckOrderParams(orderForm, false)
                    ?.mapValuesToString()), this@BaseOmnibusPlaceOrderActivity)
                .whenComplete { result, ex ->
                    view.setProgressVisibility(false)
                    result?.data?.assetPreview?.let {
                        // Futures contracts get the liquidation notice, and every other or null
                        // contract gets the after-order explanation. Both are filled with the
                        // leverage and the overnight liquidation string, or "" if that string is
                        // null.
                        val resActionMessage = if (contract?.isFuture == true) {
                            R.string.mobile_comm_common_xleverage_liquidation_notice
                        } else {
                            R.string.mobile_comm_common_after_order_explain_last
                        }
                        MessageDialogs.showMessage(this,
                            ResourceUtil.getString(R.string.common_risk_alert),
                            ResourceUtil.getString(resActionMessage,
                                leverage,
                                result.data?.assetPreview?.getOvernightLiquidationString()
                                    ?: ""
                            ),
                            0, null)
                    } ?: kotlin.run {
                        MessageDialogs.showMessage(this,
                            ResourceUtil.getString(R.string.common_risk_alert),
                            ResourceUtil.getString(R.string.common_you_will_use_sx_leverage,
                                leverage),
                            0, null
                        )
                    }
                }
        } else {
            // Reached when createOrderForm(false) returns null, so no check request is sent.
            MessageDialogs.showMessage(this,
                ResourceUtil.getString(R.string.common_risk_alert),
                ResourceUtil.getString(R.string.common_you_will_use_sx_leverage, leverage),
                0, null
            )
        }
    }
}
