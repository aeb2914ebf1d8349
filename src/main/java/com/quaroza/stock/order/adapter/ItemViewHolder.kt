/*
 * Binds a FundOrder into a list row, filling in its name, direction, amount, time, status, tags
 * and reason, plus an action panel with quote, detail and cancel. The panel is visible only for
 * the row whose position equals the adapter's actionOpenedPos. Tapping a row toggles that shared
 * value and refreshes the whole adapter, so at most one panel is open at a time. Cancelling
 * requires the trade password check before the request is sent. Two helpers build small orange
 * outlined text drawables used as auto-sweep and RSP labels.
 */
package com.quaroza.stock.order.adapter

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import base.stock.tools.L
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import com.quaroza.kernel.data.fund.FundOrder
import com.quaroza.kernel.data.fund.isSuccess
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.IFundNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.order.R
import com.quaroza.stock.order.api.FundOrderApi
import com.quaroza.stock.order.widget.FundOrderTagsView
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.drawable.TextDrawable

/**
 * The adapter is shared by all rows: its actionOpenedPos decides which panel is open, and row taps
 * refresh it.
 */
class ItemViewHolder(val activity: BaseStockActivity, view: View, val adapter: FundOrderAdapter) {

    private val layoutItem: View = view.findViewById(R.id.layout_item)
    private val name: TextView = view.findViewById(R.id.text_name)
    private val direction: TextView = view.findViewById(R.id.text_direction)
    private val amount: TextView = view.findViewById(R.id.text_amount)
    private val time: TextView = view.findViewById(R.id.text_time)
    private val status: TextView = view.findViewById(R.id.text_status)
    private val vTags: FundOrderTagsView = view.findViewById(R.id.tags)
    private val layoutAction: View = view.findViewById(R.id.layout_action)
    private val actionQuote: TextView = view.findViewById(R.id.order_action_quote)
    private val actionDetail: TextView = view.findViewById(R.id.order_action_detail)
    private val actionCancel: TextView = view.findViewById(R.id.order_action_cancel)
    private val reason: TextView = view.findViewById(R.id.text_reason)

    /**
     * A null order leaves every view and listener as it was; pos must be the adapter position so
     * that it matches actionOpenedPos.
     */
    fun bindData(order: FundOrder?, pos: Int) {
        order?.let {
            name.text = it.getNameOrCode()
            direction.text = it.getActionString()
            direction.setTextColor(it.getActionColor())
            amount.text = it.getAmountOrDividendString()
            time.text = it.getTimeString()
            status.text = it.statusDesc
            vTags.bind(it)
            TextViewUtil.setText(reason, order.message)
            layoutAction.visibleOrGone(pos == adapter.actionOpenedPos)

            // The listener captures pos from this bind. Example: with row 3 open, tapping row 3
            // sets -1 and closes it, while tapping row 5 sets 5, and the full refresh then closes
            // row 3 and opens row 5.
            layoutItem.setOnClickListener {
                adapter.actionOpenedPos = if (pos == adapter.actionOpenedPos) -1 else pos
                adapter.notifyDataSetChanged()
            }

            // Inside the listener, it is the clicked View, so the order is referred to by name.
            actionQuote.setOnClickListener {
                IFundNavigations.startFundDetailPage(it.context, order.getCode(), order.currency)
                TrackUtils.onActionClick("基金交易记录", "FundList_Quote点击")
            }

            // Dividend records have no detail page, so the button is both hidden and stripped of
            // its listener. Otherwise a recycled row could keep the previous order's listener.
            if (!order.isDividend) {
                visible(actionDetail)
                actionDetail.setOnClickListener {
                    IFundNavigations.startTBSGFundOrderDetailPage(it.context, order.id)
                    TrackUtils.onActionClick("基金交易记录", "FundList_Details点击")
                }
            } else {
                gone(actionDetail)
                actionDetail.setOnClickListener(null)
            }

            actionCancel.setOnClickListener {
                // The cancel request is sent only inside the password callback. A failure shows
                // the server's message, or the request's error when no reply came.
                ITradeNavigations.verifyTradePassword(activity, null) {
                    FundOrderApi.cancelOrder(order.id)
                            .scheduleUIResumed(activity)
                            .whenComplete { data, throwable ->
                                if (data.isSuccess()) {
                                    Toasts.show(base.stock.R.string.mobile_comm_common_fund_cancel_toast)
                                } else {
                                    Toasts.show(throwable?.message)
                                }
                            }
                }
                // This is outside the password callback, so the click is tracked on every tap
                // whether or not the password check is passed.
                TrackUtils.onActionClick("基金交易记录", "FundList_Cancel点击")
            }
            // Cancel stays visible but is disabled unless the order reports canCancel, which
            // blocks the listener above from running.
            ViewUtil.setEnabled(actionCancel, order.canCancel)
        }
    }


    /**
     * Builds a 10sp orange auto-sweep label with 2dp left padding and a 0.6dp outlined background.
     * If the background styling fails, the error is logged and the label is still returned without
     * that styling.
     */
    private fun getAutoSweepDrawable(context: Context): Drawable {
        return TextDrawable(context).apply {
            setText(ResourceUtil.getString(base.stock.R.string.common_auto_sweep))
            val color = ResourceUtil.getColor(base.stock.R.color.orange_ff9d)
            setTextColor(color)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            setPadding(DensityUtil.dp2px(2f), 0, 0, 0)
            try {
                setBackgroundStyle(Paint.Style.STROKE, DensityUtil.dp2px(0.6f))
                setBackground(color, DensityUtil.dp2px(2f))
            } catch (e: Exception) {
                L.exception(e)
            }
            // Bounds are set last, after text, size and padding, so that the intrinsic size
            // reflects them; a Drawable without bounds draws nothing when used as a plain compound
            // drawable.
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
    }

    /**
     * Same construction as getAutoSweepDrawable, but labelled with the common_rsp_1 string.
     */
    private fun getRspDrawable(context: Context): Drawable {
        return TextDrawable(context).apply {
            setText(ResourceUtil.getString(base.stock.R.string.common_rsp_1))
            val color = ResourceUtil.getColor(base.stock.R.color.orange_ff9d)
            setTextColor(color)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            setPadding(DensityUtil.dp2px(2f), 0, 0, 0)
            try {
                setBackgroundStyle(Paint.Style.STROKE, DensityUtil.dp2px(0.6f))
                setBackground(color, DensityUtil.dp2px(2f))
            } catch (e: Exception) {
                L.exception(e)
            }
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
    }
}
