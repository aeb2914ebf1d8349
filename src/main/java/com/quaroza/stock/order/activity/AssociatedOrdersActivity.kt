/*
 * Shows every order associated with one order, which arrives as a JSON extra. Each resume asks
 * ElmeRioModel to load the associated orders. The result comes back as an ORDER_LIST_ASSOCIATED
 * broadcast, which replaces the adapter contents with the sorted list, or with an empty list on
 * failure. A cancel broadcast shows its message when successful and then reloads in every case.
 * The screen finishes itself whenever it starts while omnibus is not in use.
 */
package com.quaroza.stock.order.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import base.stock.consts.Event
import base.stock.data.SegType
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.lazyFind
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.Toasts
import com.quaroza.kernel.data.trade.Order
import com.quaroza.stock.order.R
import com.quaroza.stock.order.adapter.OrdersAdapter
import com.quaroza.stock.ui.BaseStockActivity

class AssociatedOrdersActivity : BaseStockActivity() {

    companion object {

        private const val KEY_ORDER = "order"

        @JvmStatic
        fun start(context: Context, order: Order) {
            val intent = Intent(context, AssociatedOrdersActivity::class.java)
                .putExtra(KEY_ORDER, Order.toString(order))
            context.startActivity(intent)
        }

    }

    private val listView by lazyFind<ListView>(R.id.associated_orders)

    /**
     * Parsed once, on first use. It stays null when the extra is missing, and then loads are
     * skipped.
     */
    private val order: Order? by lazy {
        intent?.getStringExtra(KEY_ORDER)?.let { Order.fromJson(it) }
    }

    private val adapter: OrdersAdapter by lazy {
        // The segment type comes from the order. The adapter hides the associated-orders action on
        // each row and keeps inactive rows visible.
        OrdersAdapter(this, SegType.fromContract(order)).apply {
            setUseNewOrderActionStyle(true)
            setForceHideAssociatedAction(true)
            setInactiveOrGone(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.common_all_associated_orders)
        setBackEnabled(true)
        setContentView(R.layout.activity_associated_orders)
        listView.adapter = adapter
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, not only on creation, so losing omnibus use while the screen
        // is in the background closes it on return.
        if (!ElmeRioModel.isUsingOmnibus()) {
            finish()
        }
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        loadAssociatedOrders()
    }

    private fun loadAssociatedOrders() {
        order?.apply {
            // An additional order loads by its parentId and any other order by its own orderId.
            // The result arrives later through the ORDER_LIST_ASSOCIATED receiver.
            ElmeRioModel.loadAssociatedOrders(if (isAdditional) parentId else orderId)
        }
    }


    override fun onCreateEventHandler() {
        super.onCreateEventHandler()

        registerEvent(Event.ORDER_LIST_ASSOCIATED, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccess(intent)) {
                    val json = IntentUtil.extractMsg(intent)
                    val orders = Order.listFromJson(json)
                    adapter.set(ElmeRioDataModel.sortOrders(orders, false))
                } else {
                    // On a failed load the list is cleared rather than left showing the previous
                    // orders.
                    adapter.set(emptyList())
                }
            }
        })

        registerEvent(Event.TRADE_ORDER_CANCEL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccess(intent)) {
                    Toasts.showLong(IntentUtil.extractMsg(intent))
                }
                // Reloads whether or not the cancel succeeded, so the rows reflect the server's
                // current state.
                loadAssociatedOrders()
            }
        })
    }

}
