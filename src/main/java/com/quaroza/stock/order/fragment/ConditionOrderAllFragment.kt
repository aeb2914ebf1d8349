/*
 * Shows condition orders of every state in a paged list and, while the tab is visible, polls the
 * visible rows that can still be modified or cancelled so they are replaced in place. Page
 * requests go out from loadOrders through the view model; their results come back through the
 * orderListAll observer into onLoadOrderListComplete. isFirstPage, set before each request, tells
 * that handler whether to replace or append. Polling requests go through
 * ElmeRioModel.loadOrdersAll with a startTime to endTime date window, and their replies arrive as
 * the ORDER_LIST_ALL_CONDITION_POLLING broadcast. Future quote and contract broadcasts refresh
 * those fields on the listed orders.
 */
package com.quaroza.stock.order.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import base.stock.app.BasicActivity
import base.stock.consts.Event
import base.stock.data.contract.Contract
import base.stock.tiger.trade.data.RequestOrdersParams
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.formatDayMonthDayInCN

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.trade.ConditionOrderCategory
import com.quaroza.kernel.data.trade.Order
import com.quaroza.stock.order.activity.OrdersActivity

import java.util.Calendar

class ConditionOrderAllFragment : BaseConditionOrderFragment() {
    companion object {
        fun newInstance(): ConditionOrderAllFragment {
            return ConditionOrderAllFragment()
        }
    }

    /**
     * The polling window starts one year before the fragment was created and ends at creation
     * time; only pollingOrders touches endTime, and it puts the value back.
     */
    private var startTime = Calendar.getInstance().apply {
        add(Calendar.YEAR, -1)
    }
    private var endTime = Calendar.getInstance()
    private var contract: Contract? = null

    /**
     * Shared between loadOrders and the list observer: true makes the next result replace the
     * list, false appends it.
     */
    private var isFirstPage = true

    override fun getOrderCategory(): ConditionOrderCategory {
        return ConditionOrderCategory.ALL
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.orderListAll.observe(viewLifecycleOwner) { onLoadOrderListComplete(it) }
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        loadOrders(true)
    }

    override fun onVisible() {
        super.onVisible()
        polling()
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
     * A refresh asks for the first page with no cursor and also reloads the order count; load-more
     * passes the last row's orderId as the cursor. The limit of 20 must match the hasMore check in
     * onLoadOrderListComplete.
     */
    private fun loadOrders(refresh: Boolean) {
        isFirstPage = refresh
        val segType = OrdersActivity.getSegType(activity)
        val params = RequestOrdersParams(
            segType = segType,
            isTriggers = true,
            combOrder = true,
            isCanceled = true,
            limit = 20,
            lastOrderId = if (refresh) null else adapter.getItem(adapter.itemCount - 1)?.orderId,
            sortFieldNum = "LATEST_CREATED"
        )
        viewModel.loadOrderList(
            requireActivity() as BasicActivity,
            params
        )
        if (refresh)
            viewModel.loadOrderCount(params)
    }


    /**
     * Both dates are formatted as day strings, and the end date is moved one day later before it
     * is sent.
     */
    private fun pollingOrders(limit: Int, lastOrderId: Long?) {
        val segType = OrdersActivity.getSegType(activity)
        var startTimeS: String? = null
        var endTimeS: String? = null
        startTimeS =
            startTime.formatDayMonthDayInCN()
        // The end date is inclusive, so query up to the next day and restore endTime afterwards
        endTimeS = endTime.apply {
            add(Calendar.DAY_OF_MONTH, 1)
        }.formatDayMonthDayInCN()
        // Undoes the shift just made; without this line every poll would push endTime another day
        // forward and widen the window.
        endTime.add(Calendar.DAY_OF_MONTH, -1)
        ElmeRioModel.loadOrdersAll(
            Event.ORDER_LIST_ALL_CONDITION_POLLING,
            RequestOrdersParams(
                segType,
                isTriggers = true,
                combOrder = true,
                isCanceled = true,
                limit = limit,
                lastOrderId = lastOrderId,
                sortFieldNum = "LATEST_CREATED",
                startDate = startTimeS,
                endDate = endTimeS,
                contract = contract
            )
        )
    }

    /**
     * Polls only when the list is non-empty and a row in the visible range can still be modified
     * or cancelled.
     */
    private fun polling() {
        val list = adapter.data
        if (list.size <= 0) return
        // Poll only when a visible order can still be modified or cancelled

        val start = Math.max(recyclerView.findFirstVisibleItem() - 1, 0)
        val end = Math.min(recyclerView.findLastVisibleItem(), list.size - 1)

        if (start <= end) {
            var foundPollingOrder = false
            for (i in start..end) {
                if (list.getOrNull(i)
                        ?.canModify(!ElmeRioModel.isUsingFdOrNd()) == true || list.getOrNull(i)
                        ?.canCancel(!ElmeRioModel.isUsingFdOrNd()) == true
                ) {
                    foundPollingOrder = true
                    break
                }
            }

            if (foundPollingOrder) {
                // In that example the limit is 6 and the cursor is row 3's orderId, so the reply
                // covers the rows just after row 3. When start is 0, getOrNull(-1) gives null and
                // the poll starts from the top.
                val limit = Math.max(end - start + 1, 1)
                val first = list.getOrNull(start - 1)
                pollingOrders(limit, first?.orderId)
            }
        }
    }

    /**
     * Rebuilt from each polling reply and keyed by orderId, so a row can be matched to its polled
     * version.
     */
    private val pollingMap: HashMap<Long, Order> = HashMap()

    /**
     * Only orders with isCondition are kept. hasMore is judged on the filtered count, so it is
     * true only when at least 20 remain. A null result clears the list and still reports hasMore
     * as true.
     */
    private fun onLoadOrderListComplete(orders: List<Order>?) {
        val hasMore = orders?.let { list ->
            list.filter { it.isCondition }
        }?.let {
            adapter.addDataWithDuplicateRemoval(it, isFirstPage)
            it.size >= 20
        } ?: kotlin.run {
            adapter.setData(emptyList())
            true
        }
        // The list and the empty view are shown in turn, depending on whether the adapter holds
        // any rows.
        recyclerView.visibility = if (adapter.isEmpty()) View.GONE else View.VISIBLE
        emptyView.visibility = if (adapter.isEmpty()) View.VISIBLE else View.GONE
        refreshLayout.onRefreshComplete()
        loadMoreContainer.loadMoreFinish(adapter.isEmpty(), hasMore)
    }

    /**
     * Failed replies and an empty list are ignored.
     */
    private fun onPollingOrderListComplete(intent: Intent) {
        if (!IntentUtil.isSuccessWithoutError(intent)) return
        val data = adapter.data
        if (data.isEmpty()) return

        pollingMap.clear()
        Order.listFromJson(IntentUtil.extractMsg(intent))?.let { list ->
            for (order in list) {
                pollingMap[order.orderId] = order
            }
        }

        // Replace still active orders with their polled versions
        var refresh = false
        // Only rows that are still active are swapped. Polled orders that match a finished row, or
        // no row at all, are dropped, and the adapter is redrawn once at most.
        for (i in data.indices) {
            val order = data[i]
            if (order.canModify(!ElmeRioModel.isUsingFdOrNd()) || order.canCancel(!ElmeRioModel.isUsingFdOrNd())) {
                pollingMap[order.orderId]?.let {
                    data[i] = it
                    refresh = true
                }
            }
        }

        if (refresh) adapter.notifyDataSetChanged()
    }

    /**
     * A listed order gets a new quote or contract only if it already holds one and the service map
     * has its key. The adapter is redrawn whenever the list is non-empty.
     */
    private fun onUpdateFutureContractQuote(intent: Intent) {
        if (!IntentUtil.isSuccessWithoutError(intent)) return
        val data = adapter.data
        val futureContractMap =
            KernelService.getQuoteService().getFutureContracts()
        val futureQuoteMap =
            KernelService.getQuoteService().getFutureQuotes().orEmpty()
        if (!CollectionUtil.isEmpty(data)) {
            for (item in data) {
                if (item == null) continue
                if (item.getFutureQuote() != null && futureQuoteMap.containsKey(item.getKey())) {
                    item.setFutureQuote(futureQuoteMap[item.getKey()])
                }
                if (item.getFutureContract() != null && futureContractMap.containsKey(item.getKey())) {
                    item.setFutureContract(futureContractMap[item.getKey()])
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    private fun onUpdateOrderCount(count: Int) {
        setOrderCount(count)
    }


    /**
     * The tab-refresh broadcast triggers a poll only while this fragment is resumed.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.ORDER_LIST_ALL_CONDITION_POLLING, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onPollingOrderListComplete(intent)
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
        registerEvent(Event.TAB_CONDITION_ORDERS_REFRESH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (this@ConditionOrderAllFragment.isResumed) polling()
            }
        })
    }
}
