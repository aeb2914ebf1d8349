/*
 * Shows pending condition orders as a single unpaged list. The list is reloaded on every resume,
 * on a reload request, on an order-cancel broadcast and on a tab refresh while resumed. Each
 * result from the orderListPending observer replaces the adapter's content.
 */
package com.quaroza.stock.order.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import base.stock.app.BasicActivity
import base.stock.consts.Event
import base.stock.tiger.trade.data.RequestOrdersParams

import com.quaroza.kernel.data.trade.ConditionOrderCategory
import com.quaroza.kernel.data.trade.Order

class ConditionOrderPendingFragment : BaseConditionOrderFragment() {

    override fun getOrderCategory(): ConditionOrderCategory = ConditionOrderCategory.PENDING

    companion object {
        fun newInstance(): ConditionOrderPendingFragment {
            return ConditionOrderPendingFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.run {
            // The fragment's view is the lifecycle owner here, not the activity.
            orderListPending.observe(viewLifecycleOwner) {
                onLoadOrderComplete(it)
            }
        }
    }

    /**
     * Reloading on every resume means returning to the tab always fetches the current pending
     * list.
     */
    override fun loadDataOnResume() {
        super.loadDataOnResume()
        load()
    }

    override fun reLoadData() {
        load()
    }

    private fun load() {
        // No limit or cursor is set, so pending orders load as one list, and the count is fetched
        // with the same params each time.
        val requestOrderParams = RequestOrdersParams(
                segType = ConditionOrdersFragment.getSegType(this),
                pendingOrder = true)
        viewModel.run {
            loadOrderList(requireActivity() as BasicActivity,
                    requestOrderParams)
            loadOrderCount(requestOrderParams)
        }
    }

    private fun onLoadOrderComplete(details: List<Order>?) {
        // The refresh indicator stops first. A null result is then shown as an empty list, and the
        // list and empty views swap on whether the adapter is empty.
        refreshLayout.onRefreshComplete()

        details?.let {
            adapter.setData(it)
        } ?: let {
            adapter.setData(listOf())
        }
        recyclerView.visibility = if (adapter.isEmpty()) View.GONE else View.VISIBLE
        emptyView.visibility = if (adapter.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()

        registerEvent(Event.TRADE_ORDER_CANCEL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The cancel broadcast reloads without checking the intent for success.
                load()
            }
        })
        registerEvent(Event.TAB_CONDITION_ORDERS_REFRESH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A tab refresh reloads only while the fragment is resumed. A hidden tab catches
                // up through loadDataOnResume.
                if (isResumed) {
                    load()
                }
            }
        })
    }
}
