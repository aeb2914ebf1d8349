/*
 * Shows condition orders in a RecyclerView. The list is filled by setData or
 * addDataWithDuplicateRemoval, and each row's holder binds one Order into a header, a set of
 * inflated title/value rows for the trigger details, a reason line and modify/cancel actions. Taps
 * on the row, modify or cancel first pass a fast-click guard. They then navigate, ask for trade
 * verification, or show a toast saying why the action is disabled, and record a behaviour event.
 * Cancelling goes through a confirmation sheet before the adapter hands the order to ElmeRioModel.
 */
package com.quaroza.stock.order.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.AppBehaviorCons
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.toJson
import base.stock.tools.visible
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.RebateStatus
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.trade.ConditionOrderCategory
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.ui.MessageBottomSheet
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.order.OrderNavigations
import com.quaroza.stock.order.R
import com.quaroza.stock.utils.UIUtils

class ConditionOrdersAdapter(
    private val context: FragmentActivity,
    private val orderType: ConditionOrderCategory
) : RecyclerView.Adapter<ConditionOrdersAdapter.ConditionOrderViewHolder>() {

    /**
     * Backing list for the rows; getItem indexes straight into it.
     */
    private val mOrders = ArrayList<Order>()
    /**
     * Ids already accepted by addDataWithDuplicateRemoval. setData neither reads nor fills this
     * set, so orders loaded that way are not checked against later pages.
     */
    private val orderIds = HashSet<Long>()


    /**
     * Replaces every row and redraws the whole list, leaving orderIds as it was.
     */
    fun setData(orders: List<Order>) {
        mOrders.clear()
        mOrders.addAll(orders)
        notifyDataSetChanged()
    }

    /**
     * Appends a page, keeping only ids not seen before. HashSet.add returns false for a known id,
     * so the filter drops duplicates both against earlier pages and within this batch, and keeps
     * the first occurrence. Example: orderIds {1, 2} and batch [2, 3, 3] append only the first 3.
     * With clear true, the list and the seen ids are emptied first, so the batch becomes a fresh
     * first page.
     */
    fun addDataWithDuplicateRemoval(orders: List<Order>, clear: Boolean) {
        if (clear) {
            mOrders.clear()
            orderIds.clear()
        }
        mOrders.addAll(orders.filter { orderIds.add(it.orderId) })
        notifyDataSetChanged()
    }

    /**
     * Called only from the positive button of the cancel confirmation sheet.
     */
    private fun cancel(order: Order) {
        ElmeRioModel.cancelOrder(order)
    }

    fun isEmpty() = mOrders.isEmpty()

    /**
     * Exposes the live backing list, not a copy; changes made through it skip notifyDataSetChanged
     * and orderIds.
     */
    val data: MutableList<Order>
        get() = mOrders


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ConditionOrderViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_condition_order, parent, false))

    override fun onBindViewHolder(holder: ConditionOrderViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    fun getItem(position: Int) = mOrders[position]

    override fun getItemCount() = mOrders.size

    /**
     * Holds the views of one list_item_condition_order row. Rows are recycled, so bind resets
     * every part it may have changed for an earlier order.
     */
    inner class ConditionOrderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val orientation = view.findViewById<TextView>(R.id.order_orientation)
        val nameAndSymbol = view.findViewById<TextView>(R.id.order_name_symbol)
        val commissionLabel = view.findViewById<TextView>(R.id.commission_label)
        val status = view.findViewById<TextView>(R.id.order_status)
        val reasonTV = view.findViewById<TextView>(R.id.order_reason)
        private val actionLayout = view.findViewById<LinearLayout>(R.id.order_action_layout)
        private val conditionsContainer = view.findViewById<LinearLayout>(R.id.order_conditions)
        val modify = view.findViewById<FrameLayout>(R.id.order_modify_layout)
        val cancel = view.findViewById<FrameLayout>(R.id.order_cancel_layout)

        /**
         * Requires order.orientation to be non-null. Listeners are reattached on every bind so
         * they capture the order now shown.
         */
        fun bind(order: Order) {
            orientation.text = order.orientation!!.displayString
            nameAndSymbol.text = order.firstLineInfo + "(" + order.symbol + ")"
            status.text = order.statusString
            itemView.setOnClickListener {
                // Fast repeated taps return here before any navigation or tracking happens.
                if (ViewUtil.isFastClick()) {
                    return@setOnClickListener
                }
                OrderNavigations.startOrderDetail(context, order)
                TrackUtils.onAppBehavior(
                    Account.OMNIBUS,
                    AppBehaviorCons.Trade.getConditionOrderAction("详情"),
                    false
                )
            }

            modify.setOnClickListener {
                if (ViewUtil.isFastClick()) {
                    return@setOnClickListener
                }
                // Modify opens only after trade verification succeeds; otherwise the toast gives
                // the reason the order cannot be changed. The tracking event below fires in both
                // cases.
                if (order.canModify(true)) {
                    ITradeNavigations.verifyTrade(context) {
                        ITradeNavigations.startModifyOrder(context, order.toJson())
                    }
                } else {
                    Toasts.show(order.getDisableModifyText(true))
                }
                TrackUtils.onAppBehavior(
                    Account.OMNIBUS,
                    AppBehaviorCons.Trade.getConditionOrderAction("改单"),
                    false
                )
            }
            cancel.setOnClickListener {
                if (ViewUtil.isFastClick()) {
                    return@setOnClickListener
                }
                // A cancellable order needs trade verification and then confirmation; only the
                // positive button cancels, and both buttons dismiss the sheet.
                if (order.canCancel(true)) {
                    ITradeNavigations.verifyTrade(context) {
                        // The qualified call in the positive lambda targets the adapter's private
                        // cancel, since this holder also has a property named cancel.
                        MessageBottomSheet.showMessage(context,
                            R.string.mobile_comm_common_alert_1, R.string.common_confirm_to_cancel_the_orde,
                            R.string.mobile_comm_common_confirm, R.string.mobile_comm_common_cancel,
                            { di, _ ->
                                this@ConditionOrdersAdapter.cancel(order)
                                di.dismiss()
                            },
                            { di, _ -> di.dismiss() })
                    }
                } else {
                    Toasts.show(order.getDisableCancelText(true))
                }
                TrackUtils.onAppBehavior(
                    Account.OMNIBUS,
                    AppBehaviorCons.Trade.getConditionOrderAction("撤单"),
                    false
                )
            }
            // Condition rows are rebuilt from scratch on every bind, so rows from a recycled item
            // never remain; an order with no conditions shows none.
            conditionsContainer.removeAllViews()
            if (order.conditions.isNotEmpty()) {
                val data = mutableListOf<Triple<String, String, String>>()
                // Only the first condition's type is shown, even when the order holds several.
                order.conditions.first().let { condition ->
                    data.add(
                            Triple(
                                    first = ResourceUtil.getString(
                                            R.string.common_trigger_type
                                    ),
                                    second = condition.conditionTypeText,
                                    third = ""
                            )
                    )
                }
                // The other four rows come from the order itself. Each Triple is a title, the
                // current value and a modify suffix that may be empty; validTime must be non-null.
                order.let {
                    data.add(
                            Triple(
                                    first = ResourceUtil.getString(
                                            R.string.common_trigger_condition
                                    ),
                                    second = it.conditionPriceString,
                                    third = it.getConditionModifyPriceString(true)
                            )
                    )
                    data.add(
                            Triple(
                                    first = ResourceUtil.getString(R.string.common_commissioned_price),
                                    second = it.priceAndTypeString,
                                    third = it.getModifyPriceString(true)
                            )
                    )
                    data.add(
                            Triple(
                                    first = ResourceUtil.getString(R.string.common_commissioned_quantity),
                                    second = it.totalQuantityWithUnit,
                                    third = it.getModifyQuantityString(true)
                            )
                    )
                    data.add(
                            Triple(
                                    first = ResourceUtil.getString(R.string.common_time_in_force),
                                    second = it.validTime!!.displayName,
                                    third = ""
                            )
                    )
                }
                data.forEach { triple ->
                    val view = LayoutInflater.from(context).inflate(
                            R.layout.list_item_condition_order_item, conditionsContainer, false
                    )
                    val titleTv = view.findViewById<TextView>(R.id.condition_order_item_title)
                    val valueTv = view.findViewById<TextView>(R.id.condition_order_item_value)
                    titleTv.text = triple.first
                    // A row's value is hidden whenever its current value is empty, even if a
                    // modify suffix exists; otherwise the suffix is appended directly. Example:
                    // second "100" with third "" shows just 100.
                    if (triple.second.isNotEmpty()) {
                        if (triple.third.isNotEmpty()) {
                            valueTv.text = "" + triple.second + triple.third
                        } else {
                            valueTv.text = triple.second
                        }

                        valueTv.visible()
                    } else {
                        valueTv.gone()
                    }
                    conditionsContainer.addView(view)
                }
            }
            // Reason sources are tried in order: a remark (for canceled orders only), then the
            // message, then two Hong Kong session notices based on the order timestamp. The first
            // match wins, and status is dereferenced only when a remark exists.
            if (!order.remark.isNullOrEmpty() && order.status!!.isCanceled) {
                reasonTV.visibility = View.VISIBLE
                reasonTV.text = ResourceUtil.getString(R.string.common_reasons, order.remark)
            } else if (!TextUtils.isEmpty(order.message)) {
                reasonTV.visibility = View.VISIBLE
                // Links in the message open in the in-app browser. The transparent highlight and
                // link movement method let them be tapped without a coloured press background.
                val spanned = UIUtils.parseLinks(order.message) { _, url ->
                    Navigations.startInnerBrowser(context, url)
                }
                reasonTV.text = spanned
                reasonTV.highlightColor = Color.TRANSPARENT
                TextViewUtil.setLinkMovementMethod(reasonTV)
            } else if (order.isHk &&
                    TimeUtil.isHKPreRthLate(order.timestamp)
            ) {
                reasonTV.visibility = View.VISIBLE
                reasonTV.setText(R.string.common_from_to_the)
            } else if (order.isHk && TimeUtil.isHKPostRth(order.timestamp)) {
                reasonTV.visibility = View.VISIBLE
                reasonTV.setText(R.string.common_postmarket_trading_session_the_hong)
            } else {
                reasonTV.visibility = View.GONE
            }
            // The action bar shows when either action is allowed; each handler rechecks the order
            // on tap.
            if (order.canModify(true) || order.canCancel(true)) {
                actionLayout.visible()
            } else {
                actionLayout.gone()
            }

            // The label is reset before the checks below, since a recycled row may still carry the
            // previous order's label.
            commissionLabel.background = null
            commissionLabel.text = ""
            ViewUtil.setTextViewDrawable(nameAndSymbol, 0, 2)
            // A label appears only when status is known, the order is not canceled and its rebate
            // status differs from DEFAULT.
            order.status?.let {
                if (!it.isCanceled) {
                    val rebateStatus = order.getOmniCommissionRebateStatus()
                    if (rebateStatus != RebateStatus.DEFAULT) {
                        commissionLabel.background = context.resources.getDrawable(R.drawable.bg_order_detail_commission_label)
                        commissionLabel.setText(rebateStatus.getStringRes())
                    }
                }
            }
        }
    }
}
