/*
 * Shows cancelled condition orders in pages of 20, using the last row's orderId as the cursor for
 * each further page. Results arrive through the orderListInactive observer into
 * onCanceledOrderUpdateComplete. There, isFirstPage, set by loadOrders before each request,
 * chooses between replacing and appending.
 */
package com.quaroza.stock.order.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import base.stock.app.BasicActivity
import base.stock.consts.Event
import base.stock.tiger.trade.data.RequestOrdersParams

import com.quaroza.kernel.data.trade.ConditionOrderCategory
import com.quaroza.kernel.data.trade.Order

class ConditionOrderCancelledFragment : BaseConditionOrderFragment() {
    companion object {
        fun newInstance(): ConditionOrderCancelledFragment {
            return ConditionOrderCancelledFragment()
        }
    }

    /**
     * Written by loadOrders and read by the list observer to pick replace or append.
     */
    private var isFirstPage = true

    override fun getOrderCategory(): ConditionOrderCategory {
        return ConditionOrderCategory.CANCELLED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment's view is the lifecycle owner, so this observer is removed when the
        // view is destroyed.
        viewModel.orderListInactive.observe(viewLifecycleOwner, Observer { onCanceledOrderUpdateComplete(it) })
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        loadOrders(true)
    }

    override fun onRefresh() {
        super.onRefresh()
        loadOrders(true)
    }

    override fun onLoadMore() {
        super.onLoadMore()
        loadOrders(false)
    }

    override fun reLoadData() {
        loadOrders(true)
    }

    /**
     * The request carries only the cancelled flag, the page size, the segment type and the cursor.
     * A refresh also reloads the order count. The limit of 20 matches the hasMore check below.
     */
    private fun loadOrders(refresh: Boolean) {
        isFirstPage = refresh
        val params =  RequestOrdersParams(
            isCanceled = true,
            limit = 20,
            segType = ConditionOrdersFragment.getSegType(this),
            lastOrderId = if (refresh) null else adapter.getItem(adapter.itemCount - 1)?.orderId
        )
        viewModel.loadOrderList(requireActivity() as BasicActivity, params)
        if (refresh)
            viewModel.loadOrderCount(params)
    }

    private fun polling() {}

    /**
     * Non-condition orders are filtered out before hasMore is judged, so a filtered page under 20
     * ends paging. A null result empties the list and leaves hasMore true.
     */
    private fun onCanceledOrderUpdateComplete(orders: List<Order>?) {
        val hasMore = orders?.let { list ->
            list.filter { it.isCondition }
        }?.let {
            adapter.addDataWithDuplicateRemoval(it, isFirstPage)
            it.size >= 20
        } ?: kotlin.run {
            adapter.setData(emptyList())
            true
        }
        recyclerView.visibility = if (adapter.isEmpty()) View.GONE else View.VISIBLE
        emptyView.visibility = if (adapter.isEmpty()) View.VISIBLE else View.GONE
        refreshLayout.onRefreshComplete()
        loadMoreContainer.loadMoreFinish(adapter.isEmpty(), hasMore)
    }

    /**
     * The tab-refresh receiver acts only while the fragment is resumed, while the cancel receiver
     * acts on every broadcast.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.TRADE_ORDER_CANCEL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                polling()
            }
        })
        registerEvent(Event.TAB_CONDITION_ORDERS_REFRESH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (this@ConditionOrderCancelledFragment.isResumed) polling()
            }
        })
    }

}
