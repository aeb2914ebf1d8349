/*
 * RecyclerView holder for one segment funds transfer row. bindData fills the date, source account,
 * amount and status texts and wires the taps. Tapping the row shows or hides an options area, but
 * only for new or in-process transfers. Cancel first passes a trade verification step and then a
 * confirmation dialog, and only then asks FutureTradeModel to cancel the transfer whose id it
 * reads from view.tag.
 */
package base.stock.trade.ui

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.consts.Event
import base.stock.tiger.trade.data.SegmentFundsTransfer
import base.stock.tiger.trade.model.FutureTradeModel
import base.stock.tools.visibleOrGone
import com.quaroza.kernel.ui.MessageDialogs

internal class ViewHolder(val activity: Activity, val view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each view is nullable because a layout without the id gives null, so every use below goes
     * through a safe call.
     */
    val textDate: TextView?
    val textAccount: TextView?
    val textCurrency: TextView?
    val textStatus: TextView?
    val layoutOption: View?
    val textCancel: View?
    val textModify: View?
    init {
        textDate = view.findViewById<TextView>(R.id.text_future_transfer_date)
        textAccount = view.findViewById<TextView>(R.id.text_future_transfer_from_account)
        textCurrency = view.findViewById<TextView>(R.id.text_future_transfer_currency)
        textStatus = view.findViewById<TextView>(R.id.text_future_transfer_status)
        layoutOption = view.findViewById<View>(R.id.layout_future_transfer_option)
        textCancel = view.findViewById<View>(R.id.text_cancel)
        textModify = view.findViewById<View>(R.id.text_modify)
    }

    fun bindData(order: SegmentFundsTransfer) {
        textCurrency?.text = order.amountWithCurrency
        textAccount?.text = order.fromSegmentName
        textStatus?.text = order.statusText
        textDate?.text = order.updateTime

        // Toggle the cancel option only for transfers that are still new or in process
        view.setOnClickListener {
            if (order.isProcess || order.isNew) {
                // If the option area is showing, it is hidden; otherwise it is shown. isShown is
                // also false when an ancestor view is hidden.
                layoutOption.visibleOrGone(!(layoutOption?.isShown == true))
            }
        }
        textCancel?.setOnClickListener {
            // Cancel acts only while its button is actually on screen and the row tag holds a
            // transfer.
            if (textCancel?.isShown == true && view.tag is SegmentFundsTransfer) {
                TradeDialogs.verifyTrade(activity) {
                MessageDialogs.showMessage(textCancel?.context, 0, R.string.common_confirm_to_cancel_this_orde,
                        R.string.mobile_comm_common_confirm,
                        R.string.mobile_comm_common_cancel, DialogInterface.OnClickListener { _, _ -> FutureTradeModel.cancelTransferOrder((view.tag as SegmentFundsTransfer).id, Event.FUTURE_TRANSFER_CANCEL) }, null)
                    }
            }
        }
        view.tag = order
        // Each bind collapses the options area, so a reused row starts with it hidden.
        layoutOption.visibleOrGone(false)
    }
}
