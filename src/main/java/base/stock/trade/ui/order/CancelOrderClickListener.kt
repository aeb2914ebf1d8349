/*
 * Handles a tap on an order row's cancel control. It finds the order at the holder's current
 * position and clears any modifying style if the row is collapsed. It then either opens the
 * undo-order dialog after trade verification or shows why cancelling is disabled. A tracking event
 * is recorded on every tap that finds an order.
 */
package base.stock.trade.ui.order

import android.content.DialogInterface
import android.view.View

import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.view.Toasts
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogs

import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackUtils

class CancelOrderClickListener(
    private val adapter: StockDetailOrdersAdapter,
    private val holder: StockDetailOrdersAdapter.BaseOrderViewHolder,
    private val canCancel: Boolean
) : (View) -> Unit {

    override fun invoke(view: View) {
        // The position is read when the tap happens, not when the listener is built, so a recycled
        // row acts on the order it shows now; if no item is there, the tap ends without tracking.
        val order = adapter.getItemNullable(holder.idx) ?: return
        if (holder.isCollapsed()) {
            adapter.clearModifyingStyle()
        }
        if (canCancel) {
            TradeDialogs.verifyTrade(adapter.activity) {
                // A main order first gets a confirmation prompt, and only its confirm button opens
                // the undo dialog; dismissing it opens nothing.
                if (order.isMainOrder) {
                    MessageDialogs.showMessage(adapter.activity, R.string.common_prompt_1,
                        R.string.common_if_the_main_order_is, R.string.mobile_comm_common_confirm,
                        R.string.mobile_comm_common_cancel,
                        DialogInterface.OnClickListener { _, _ ->
                            UndoOrderControllerDialogFragment.popupDialog(
                                adapter.activity.supportFragmentManager, order, adapter.getContractInfo(order)
                            )
                        }, null)
                } else {
                    UndoOrderControllerDialogFragment.popupDialog(
                        adapter.activity.supportFragmentManager, order, adapter.getContractInfo(order)
                    )
                }
            }

        } else if (!order.isHide && !order.isComplete) {
            // Only orders that are neither hidden nor complete get this toast; the others fall
            // through silently to tracking.
            Toasts.show(order.getDisableCancelText(!ElmeRioModel.isUsingFdOrNd()))
        }
        TrackUtils.onAppBehavior("标的详情页", "已提交订单撤单")
    }
}
