/*
 * Shows a preview list of orders passed in as JSON and, after the trade password is verified,
 * cancels them all in one request. onCreate fills the list and wires the confirm button:
 * verification leads to cancelAllOrders, with an extra confirmation dialog if any order is a main
 * order. The cancel result comes back through the QUICK_CANCEL_ORDERS event. On success a flag is
 * set and the order list is reloaded half a second later, and the ORDER_LIST_UPDATE handler
 * finishes the activity with RESULT_OK only while that flag is set.
 */
package com.quaroza.stock.order.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import base.stock.consts.Event
import base.stock.data.SegType
import base.stock.data.contract.OptRight
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.softenShadows
import base.stock.tools.visible
import base.stock.tools.visibleOrInvisible
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.common.OnOkCallback
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.TradeInfo
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.stock.order.R
import com.quaroza.stock.order.utils.OrderUtils
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.utils.VerifyTradeCompat

/**
 * Key under which addExtra stores the order list as JSON and onCreate parses it back.
 */
private const val EXTRA_ORDERS = "orders"

class QuickCancelOrderActivity : BaseStockActivity() {
    /**
     * Set only after a successful cancel, so any ORDER_LIST_UPDATE that arrives before then leaves
     * the screen open.
     */
    private var isNeedUpdateOrderCacheBeforeFinish = false //是否需要更新完订单缓存后自动finish

    private val orders: ArrayList<Order> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_cancel_order)
        // A missing extra leaves the list empty, and the title and tip text then show a count of
        // 0.
        intent?.getStringExtra(EXTRA_ORDERS)?.let { orders.addAll(Order.listFromJson(it)) }
        progressBar = findViewById(R.id.progress_container_solid)

        val listView = findViewById<ListView>(R.id.list_view)
        val adapter = CancelOrderPreviewAdapter(this)
        adapter.set(orders)
        listView.adapter = adapter
        listView.setDivider(null)

        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // Runs only after the trade password check passes. The loop stops at the first main
            // order and shows a confirm dialog instead, and only that dialog's positive button
            // cancels. With no main order in the list, the orders are cancelled straight away.
            val callback = OnOkCallback {
                for (order in orders) {
                    if (order.isMainOrder) {
                        MessageDialogs.showMessage(context, R.string.common_prompt_1, R.string.common_if_the_main_order_is, R.string.mobile_comm_common_confirm, R.string.mobile_comm_common_cancel,
                                DialogInterface.OnClickListener { dialog, _ ->
                                    cancelAllOrders()
                                    dialog.dismiss()
                                },
                                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                        return@OnOkCallback
                    }
                }
                cancelAllOrders()
            }

            // The trade info for verification is built from the first order alone, and that one
            // check covers the whole batch.
            VerifyTradeCompat.verifyTradePwd(this, TradeInfo.createTradeInfo(orders[0]), callback)
        }
        findViewById<TextView>(R.id.text_tips).text = ResourceUtil.getString(R.string.common_d_commissioned_orders_will_be,orders.size)

        findViewById<Button>(R.id.btn_cancel).setOnClickListener { finish() }

        title = ResourceUtil.getString(R.string.common_cancel_alld, orders.size)
        setBackEnabled(true)
    }


    /**
     * The progress bar shown here is hidden again either on a failed result or when the refreshed
     * order list arrives.
     */
    private fun cancelAllOrders() {
        showProgressBar()
        ElmeRioModel.cancelOrders(Event.QUICK_CANCEL_ORDERS, orders)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.QUICK_CANCEL_ORDERS, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (IntentUtil.isSuccess(intent)) {
                    isNeedUpdateOrderCacheBeforeFinish = true
                    // After a 500 ms delay, reloads the order list for the segment named in the
                    // result's seg_type extra, using SEC when that extra is absent. The
                    // ORDER_LIST_UPDATE handler below then closes the screen once the list
                    // arrives.
                    handler.postDelayed({
                        val segType = intent?.getStringExtra("seg_type") ?: SegType.SEC.name
                        ElmeRioModel.loadOrderList(SegType.fromString(segType))
                    }, 500)
                } else {
                    // On failure only the progress bar is hidden, and the screen stays open so the
                    // user can confirm again or back out.
                    hideProgressBar()
                }
            }
        })

        registerEvent(Event.ORDER_LIST_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (isNeedUpdateOrderCacheBeforeFinish) {
                    hideProgressBar()
                    setResult(RESULT_OK)
                    finish()
                }
            }
        })
    }

    /**
     * Builds one card per order. convertView is never reused, so every call inflates a fresh row.
     */
    class CancelOrderPreviewAdapter(context: Context) : MyArrayAdapter<Order>(context, 0) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = LayoutInflater.from(context).inflate(R.layout.list_item_quick_cancel_order, parent, false)
            val layoutCard = view.findViewById<View>(R.id.layout_card)
            layoutCard.post { layoutCard.softenShadows() }
            val order = getItem(position)
            val textName = view.findViewById<TextView>(R.id.text_name)
            // Multi-leg orders show the key composed by mlegsKey instead of nameCN.
            textName.text = if (order.isMLEG) mlegsKey(order) else order.nameCN

            view.findViewById<TextView>(R.id.trade_account_value).text = ElmeRioModel.getTradeAccountName()
            val orderOrientationTv = view.findViewById<TextView>(R.id.text_order_orientation_value)
            // Multi-leg orders show "--" because they have no single direction. Every other order
            // is expected to carry a non-null orientation.
            orderOrientationTv.text = if (order.isMLEG) "--" else order.orientation!!.displayString
            val orderTypeTv = view.findViewById<TextView>(R.id.text_order_type_value)
            orderTypeTv.text = order.getTypeShortText()
            // 订单类型icon 条件单/港股暗盘单(碎股)
            when {
                order.isCondition -> ViewUtil.setTextViewDrawable(orderTypeTv, R.drawable.ic_condition_order, 0)
                order.isHk && order.isGreyLimit -> ViewUtil.setTextViewDrawable(orderTypeTv, R.drawable.ic_grey_market_light, 0)
                order.isHKOddLots -> ViewUtil.setTextViewDrawable(orderTypeTv, R.drawable.ic_hk_odd, 0)
                else -> ViewUtil.setTextViewDrawable(orderTypeTv, 0, 0)
            }
            // 改查/传统指令类型
            val ivQuickCancelType = view.findViewById<ImageView>(R.id.quick_cancel_type)
            // A resource id of 0 means the order has no type icon, so the image is set to gone
            // rather than left blank.
            val ivQuickCancelTypeIcon = with(OrderUtils) { order.orderTypeIconRes }
            if (ivQuickCancelTypeIcon != 0) {
                ivQuickCancelType.setImageResource(ivQuickCancelTypeIcon)
                ivQuickCancelType.visible()
            } else {
                ivQuickCancelType.gone()
            }

            view.findViewById<TextView>(R.id.text_order_amount_value).text = order.totalQuantityWithUnit
            // Shows validTime when ElmeRioModel.isUsingFdOrNd() is true, otherwise timeInForce.
            view.findViewById<TextView>(R.id.text_order_valid_value).text = (if (ElmeRioModel.isUsingFdOrNd()) order.validTime  else  order.timeInForce)!!.displayName
            val flagOrderOutsideRTHValueTv = view.findViewById<TextView>(R.id.text_order_outside_rth_value)
            flagOrderOutsideRTHValueTv.text = order.getTradingHourString()
            // The trading-hours value and its label are made invisible, keeping their space, for
            // HK and CN orders.
            flagOrderOutsideRTHValueTv.visibleOrInvisible(!order.isHk && !order.isCn)
            view.findViewById<View>(R.id.text_order_outside_rth_key).visibleOrInvisible(!order.isHk && !order.isCn)
            return view
        }

        /**
         * Returns "" for a null or non-multi-leg order, when no legs can be found, or when the
         * first leg has no expiry text. Legs come from mlegLegs, falling back to the contract legs
         * of orderLegs.
         */
        fun mlegsKey(order: Order?, withSymbol: Boolean = true): String {
            var key = ""
            if (order?.isMLEG != true) return key

            val legs = (order.mlegLegs ?: order.orderLegs?.map { it.contractLeg }) ?: return key
            if (legs.isEmpty()) return key

            val firstExpire = legs.firstOrNull()?.shortExpiryText ?: return key
            // When every leg shares one expiry, that expiry is printed once, followed by each
            // leg's strike with C for a call or P otherwise, joined by "/".
            val sameExpire = legs.all { it.shortExpiryText == firstExpire }
           var expiry = firstExpire

            // 只看年份
            val currDate = TimeUtil.toString(System.currentTimeMillis(), "yyyyMMdd", legs[0].timeZone)
            // Characters 2 to 4 of the yyyyMMdd text are the two-digit year, taken in the first
            // leg's time zone.
            val currYear = currDate.substring(2, 4)

            key = if (sameExpire) {
                // A six-character expiry whose first two characters match the current year loses
                // them and keeps the last four, so current-year expiries print shorter.
                if (expiry.length == 6 && expiry.startsWith(currYear)) {
                    expiry = expiry.substring(2)
                }
                (expiry + " " + legs.map { (it.strike.toString() + if (it.right == OptRight.CALL) "C" else "P") }.joinToString("/"))
            } else {
                // With mixed expiries, only the shortened expiries are joined by "/", and strikes
                // are left out.
                legs.map {
                    expiry = it.shortExpiryText
                    if (expiry.length == 6 && expiry.startsWith(currYear)) {
                        expiry = expiry.substring(2)
                    }
                    expiry
                }.joinToString("/")
            }

            if (withSymbol) {
                val name = order.comboTypeDesc ?: order.mlegName
                // Prefixes the first leg's stock symbol and comboTypeDesc, falling back to
                // mlegName.
                key = "${legs.firstOrNull()?.stockSymbol} $name $key"
            }

            return key
        }
    }

    companion object {
        /**
         * Builds the launching intent, putting the orders as JSON under EXTRA_ORDERS for onCreate
         * to parse and the segment name under seg_type.
         */
        @JvmStatic
        fun addExtra(intent: Intent, order: List<Order>, segType: SegType): Intent {
            return intent.putExtra(EXTRA_ORDERS, GsonHelper.toJson(order))
                    .putExtra("seg_type", segType.name)
        }
    }
}
