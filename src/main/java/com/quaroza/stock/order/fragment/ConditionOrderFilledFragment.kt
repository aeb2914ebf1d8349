/*
 * Shows filled condition orders as a paged list. loadOrders builds a request (cursor taken from
 * the last shown item) and asks the shared view model. Results come back through the
 * orderListFilled observer into onLoadOrderListComplete, which filters them, merges them into the
 * adapter and swaps the list and empty views. isFirstPage carries the refresh/append choice from
 * request to completion. Broadcast receivers react to order cancels, tab refreshes and future
 * contract or quote updates, which are patched into the listed orders in place.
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
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.trade.ConditionOrderCategory
import com.quaroza.kernel.data.trade.Order

class ConditionOrderFilledFragment : BaseConditionOrderFragment() {
    override fun getOrderCategory(): ConditionOrderCategory = ConditionOrderCategory.FILLED
    /**
     * Set by loadOrders before each request, because the completion handler receives only the list
     * and must know whether that list is a first page.
     */
    private var isFirstPage: Boolean = true

    companion object {
        fun newInstance(): ConditionOrderFilledFragment {
            return ConditionOrderFilledFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is bound to the view's lifecycle, so results stop arriving once the view is
        // destroyed.
        viewModel.orderListFilled.observe(viewLifecycleOwner) { onLoadOrderListComplete(it) }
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

    private fun loadOrders(refresh: Boolean) {
        isFirstPage = refresh
        // On load-more, the last shown item is the cursor and its orderId goes into the request,
        // so the next page follows it. A refresh sends no cursor.
        val from = if (refresh) null else adapter.getItem(adapter.itemCount - 1)
        val requestOrderParams = RequestOrdersParams(ConditionOrdersFragment.getSegType(this),
                filledStartDate = true,
                filterUselessOrder = true,
                pendingOrder = true,
                limit = 20,
                orderId = from?.orderId)
        viewModel.run {
            loadOrderList(requireActivity() as BasicActivity, requestOrderParams)
            // The order count is fetched only on refresh, so paging does not query it again.
            if (refresh) loadOrderCount(requestOrderParams)
        }
    }

    private fun onLoadOrderListComplete(data: List<Order>?) {
        var hasMoreData = true
        if (data != null) {
            // Only condition orders are kept. A page counts as full only if at least 20 pass the
            // filter: 20 returned with 3 non-condition orders leaves 17, so hasMoreData becomes
            // false.
            val list = data.filter { order ->
                order.isCondition
            }
            adapter.addDataWithDuplicateRemoval(list, isFirstPage)
            hasMoreData = list.size >= 20
        } else {
            // A null result empties the list, but hasMoreData keeps its initial true.
            adapter.setData(listOf())
        }
        recyclerView.visibility = if (adapter.isEmpty()) View.GONE else View.VISIBLE
        emptyView.visibility = if (adapter.isEmpty()) View.VISIBLE else View.GONE

        refreshLayout.onRefreshComplete()
        loadMoreContainer.loadMoreFinish(adapter.isEmpty(), hasMoreData)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.TRADE_ORDER_CANCEL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) polling()
            }
        })
        registerEvent(Event.TAB_CONDITION_ORDERS_REFRESH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (isResumed) {
                    polling()
                }
            }
        })
        registerEvent(Event.FUTURE_STORAGE_CONTRACT_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onUpdateFutureContractQuote(intent)
            }
        })
        registerEvent(Event.FUTURE_STORAGE_QUOTES_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onUpdateFutureContractQuote(intent)
            }
        })
    }

    private fun polling() {}

    /**
     * Reads the quote service's maps keyed by order.key. An order gets a new quote or contract
     * only if it already has one and the map holds its key. The adapter is redrawn once, after the
     * loop.
     */
    private fun onUpdateFutureContractQuote(intent: Intent?) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val orders = adapter.data
            val contracts = KernelService.quoteService.getFutureContracts()
            val futureQuotes = KernelService.quoteService.getFutureQuotes().orEmpty()

            if (!CollectionUtil.isEmpty(orders)) {
                for (order in orders) {
                    if (order != null) {
                        order.futureQuote?.let {
                            if (futureQuotes.containsKey(order.key)) {
                                order.futureQuote = futureQuotes[order.key]
                            }
                        }
                        order.futureContract?.let {
                            if (contracts.containsKey(order.key)) {
                                order.futureContract = contracts[order.key]
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }
        }
    }
}
