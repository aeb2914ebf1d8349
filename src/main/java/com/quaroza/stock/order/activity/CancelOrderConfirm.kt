/*
 * A Boolean callback that opens a cancel confirmation sheet on true and does nothing on false; the
 * message differs when the order is a main order. Confirming hands a cancel TradeInfo to the
 * trade-password check, and only that check's callback requests the cancel and shows the
 * activity's progress bar. The activity's TRADE_ORDER_CANCEL receiver later hides the bar.
 * activity.order must be non-null both when invoked and when the check completes.
 */
package com.quaroza.stock.order.activity

import base.stock.tiger.trade.model.ElmeRioModel
import com.quaroza.kernel.data.trade.TradeInfo
import com.quaroza.kernel.ui.MessageBottomSheet
import com.quaroza.stock.order.R
import com.quaroza.stock.utils.VerifyTradeCompat

internal class CancelOrderConfirm(private val activity: OmnibusOrderDetailActivity) : Function1<Boolean, Unit> {
    override fun invoke(result: Boolean) {
        if (result) {
            MessageBottomSheet.showMessage(
                    activity.context,
                    R.string.common_prompt_1,
                    if (activity.order!!.isMainOrder) R.string.common_if_the_main_order_is else R.string.common_confirm_to_cancel_the_orde,
                    R.string.mobile_comm_common_confirm,
                    R.string.mobile_comm_common_cancel,
                    { dialog, _ ->
                        VerifyTradeCompat.verifyTradePwd(
                                activity,
                                TradeInfo.createTradeInfo(activity.order!!, isCancel = true)
                        ) {
                            ElmeRioModel.cancelOrder(activity.order)
                            activity.showProgressBar()
                        }
                        // The sheet closes as soon as the password check starts and does not wait
                        // for its result.
                        dialog.dismiss()
                    },
                    { dialog, _ ->
                        dialog.dismiss()
                    }
            )
        }
    }
}
