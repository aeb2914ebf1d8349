/*
 * Shows the active condition orders. Each load builds request parameters from
 * ConditionOrdersFragment.getSegType and asks the view model for both the order list and the order
 * count. The observed list replaces the adapter contents, switches between the list and the empty
 * view, and ends the pull-to-refresh. Loads are started by resume, by reload, by any order-cancel
 * broadcast, and by a refresh-tab broadcast that arrives while the fragment is resumed.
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

class ConditionOrderActiveFragment : BaseConditionOrderFragment() {
    companion object {
        fun newInstance(): ConditionOrderActiveFragment = ConditionOrderActiveFragment()
    }

    override fun getOrderCategory(): ConditionOrderCategory = ConditionOrderCategory.ACTIVE

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.orderListActive.observe(viewLifecycleOwner, ::onLoadOrderComplete)
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        load()
    }

    override fun reLoadData() {
        load()
    }

    private fun load() {
        val orderSegType = ConditionOrdersFragment.getSegType(this)
        // The same params object goes to both the list and the count request, so both cover the
        // same segment.
        val params = RequestOrdersParams(orderSegType, null, null, true)
        viewModel.loadOrderList(requireActivity() as BasicActivity, params)
        viewModel.loadOrderCount(params)
    }

    private fun onLoadOrderComplete(orders: List<Order>?) {
        // A null result is shown as an empty list, so a failed load shows the empty view instead
        // of old rows.
        if (orders != null) {
            adapter.setData(orders)
        } else {
            adapter.setData(emptyList())
        }
        recyclerView.visibility = if (adapter.isEmpty()) View.GONE else View.VISIBLE
        emptyView.visibility = if (adapter.isEmpty()) View.VISIBLE else View.GONE
        refreshLayout.onRefreshComplete()
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.TRADE_ORDER_CANCEL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // This reloads on every cancel broadcast, without checking whether the cancel
                // succeeded.
                load()
            }
        })
        registerEvent(Event.TAB_CONDITION_ORDERS_REFRESH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A fragment that is not resumed ignores the refresh broadcast and reloads on its
                // next resume through loadDataOnResume.
                if(isResumed) load()
            }
        })
    }

}
