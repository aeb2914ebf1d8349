/*
 * Opens the PnL share page for an order, first showing a loading dialog that refreshes the order's
 * detail when possible. showDialog either goes straight to the share page or creates this dialog
 * with the order and flag set. On its first resume the dialog records a start time and asks
 * ElmeRioModel for the order detail. The ORDER_DETAIL broadcast handler passes the parsed result
 * to updateOrder, which dismisses the dialog, picks the fetched or original order and starts the
 * share page.
 */
package com.quaroza.stock.order.widget

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import base.stock.consts.Event
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.utils.HoldingShareUtil
import base.stock.tools.component.IntentUtil
import base.stock.widget.dialog.CustomDialog
import com.quaroza.kernel.data.trade.Order
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.order.R
import com.quaroza.stock.ui.LoaderDialogFragment

class HoldingShareDialog : LoaderDialogFragment() {
    /**
     * Only showDialog sets this, so a dialog rebuilt by the system has null here and dismisses
     * itself on resume.
     */
    private var order: Order? = null
    /**
     * Limits each instance to one detail request, even though loadDataOnResume runs on every
     * resume.
     */
    private var isInited: Boolean = false
    private var loadStartTime = 0L
    private var isPnlTradeDetail: Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val customDialog = CustomDialog(requireContext(), R.layout.dialog_holding_share, true, R.style.DialogTheme_TransparentAndNoDim)

        // The loading container and text are handed to the LoaderDialogFragment base fields, so
        // the base class drives the progress display.
        val progressBar = customDialog.rootView.findViewById<View>(R.id.progress_container)
        this.progressBar = progressBar
        progressText = customDialog.rootView.findViewById<TextView>(R.id.text_loading)

        return customDialog
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.ORDER_DETAIL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Stays null when the broadcast reports failure, so updateOrder falls back to the
                // order it already holds.
                var outOrder:Order? = null
                if (IntentUtil.isSuccess(intent))
                    outOrder = Order.fromJson(IntentUtil.extractMsg(intent))

                // The delay is the minimum spinner time minus the time since the request. With
                // MIN_PROGRESS_DURATION at 0 and 350 ms elapsed it is -350, which is under 100, so
                // the update runs at once.
                val delayTime = MIN_PROGRESS_DURATION - (SystemClock.elapsedRealtime() - loadStartTime)
                if (delayTime < 100) {
                    updateOrder(outOrder)
                } else handler.postDelayed({ updateOrder(outOrder) }, delayTime)
            }
        })
    }

    private fun updateOrder(orderOut: Order?) {
        if (dialog != null && dialog!!.isShowing)
            dismissAllowingStateLoss()
        // The fetched order is used only when both orders exist and their ids match, and for
        // futures it gets the original futureContract copied onto it. Every other case reuses the
        // order passed in.
        val orderBack: Order? = if (order == null || orderOut == null)
            order
        else if (order!!.orderId == orderOut.orderId) {
            if (order!!.isFuture)
                orderOut.futureContract = order?.futureContract;
            orderOut
        } else order

        // Skipped once the fragment is detached, since requireActivity would throw.
        if (null != activity) {
            val data = HoldingShareUtil.fulfillContent(orderBack).apply {
                this.from = order?.from
                this.isPnlTradeDetail = this@HoldingShareDialog.isPnlTradeDetail
            }
            ICommunityNavigations.startPnlSharePage(requireActivity(), data)
        }
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        if (!isInited) {
            isInited = true
            if (order != null) {
                loadStartTime = SystemClock.elapsedRealtime()
                ElmeRioModel.loadOrderDetail(order?.orderId ?: 0, Event.ORDER_DETAIL, false)
            } else dismissAllowingStateLoss()
        }
    }

    companion object {
        private const val MIN_PROGRESS_DURATION = 0

        @JvmStatic
        fun shouldJudgeOpenRealizedPnl(order: Order?): Boolean
                = order != null && !TigerAccountModel.isUsingFdOrNd()

        @JvmStatic
        fun showDialog(context: Context, order: Order?, isPnlTradeDetail: Boolean) {
            // No dialog is shown when the context has no supportFragmentManager, the order is
            // null, TigerAccountModel.isUsingFdOrNd() is true, or the order id is 0. In those
            // cases the share page opens with the given order unchanged.
            if (context !is AppCompatActivity
                    || !shouldJudgeOpenRealizedPnl(order)
                    || (order != null && order.orderId == 0L)) {
                val data = HoldingShareUtil.fulfillContent(order).apply {
                    this.from = order?.from
                    this.isPnlTradeDetail = isPnlTradeDetail
                }
                ICommunityNavigations.startPnlSharePage(context, data)
                return
            }
            HoldingShareDialog().apply {
                this.order = order
                this.isPnlTradeDetail = isPnlTradeDetail
            }.show(context.supportFragmentManager, "Holding Share Dialog")
        }
    }
}
