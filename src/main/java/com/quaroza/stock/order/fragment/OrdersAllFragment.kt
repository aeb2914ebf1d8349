/*
 * Shows a paged list of all orders for the current trading segment and keeps the visible rows
 * current while the screen is open. loadOrders builds a RequestOrdersParams and asks the shared
 * view model for a page. The reply comes back through the orderListAll observer into
 * onLoadOrderListComplete, which merges it into the adapter and keeps the last order id as the
 * cursor for the next page. While resumed, polling re-requests only the rows near the visible
 * window, and the broadcast reply swaps updated orders into the adapter list in place. Other
 * broadcasts attach future quotes and contracts to rows, or reload everything after a cancel.
 */
package com.quaroza.stock.order.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import base.stock.consts.Event
import base.stock.tiger.trade.data.RequestOrdersParams
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.formatDayMonthDayInCN
import base.stock.tools.visible
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.ui.MessageBottomSheet
import com.quaroza.stock.order.R
import com.quaroza.stock.order.activity.OrdersActivity
import com.quaroza.stock.order.adapter.OrderAllAdapter
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.widget.LoadMoreView

class OrdersAllFragment : OrderTabListFragment() {

    /**
     * Lateinit and assigned in onActivityCreated, so polling, the event handlers and the result
     * callbacks throw if they run before that point.
     */
    private lateinit var adapter: OrderAllAdapter
    /**
     * One-shot override taken from the activity intent: the first loadOrders call uses it instead
     * of isFuzzySearch and then clears it back to null.
     */
    private var isFuzzySearchFirstTime: Boolean? = null
    private var loadMoreView: LoadMoreView? = null
    /**
     * Paging cursor: the id of the last order in the latest non-null response. It is null when
     * that response was empty.
     */
    private var mLastOrderId: Long? = null
    /**
     * Records the mode of the most recent request so that onLoadOrderListComplete knows whether
     * the arriving data belongs to a refresh or to a next page.
     */
    private var isRefresh = true
    private val isFuzzySearch = true
    /**
     * Scratch lookup from orderId to the freshly polled order. It is cleared at the start of each
     * successful poll reply.
     */
    private val pollingMap = HashMap<Long, Order>()


    override fun getPosition() = 1
    override fun getRootLayoutId() = R.layout.fragment_orders_all
    override fun getRefreshableListResId() = R.id.prl_order_history

    override fun getPtrChildViewId() = R.id.prl_portfolio

    override fun getLoadMoreListView() = R.id.load_more_list_view_container

    override fun getAdapter(): MyArrayAdapter<*>? = adapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        if (isOrderPageEnabled())
            // The load-more footer exists only when paging is enabled, so loadMoreView stays null
            // otherwise.
            loadMoreView = LoadMoreView.setLoadMoreView(context, ptrController?.loadMoreListViewContainer)

        v!!.findViewById<View>(R.id.header_all).visible()
        return v
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listView!!.setHeaderDividersEnabled(false)

        emptyView = view?.findViewById(R.id.empty_view_trade_orders)
        adapter = OrderAllAdapter(context)
        listView!!.adapter = adapter
        extraArgument()
        // Bound to viewLifecycleOwner, so results stop being delivered once the view is destroyed.
        viewModel.orderListAll.observe(viewLifecycleOwner,
                Observer { this.onLoadOrderListComplete(it) })

    }

    override fun loadDataOnCreate() {
        doLoad()
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        polling()
    }

    override fun reLoadData() {
        doLoad()
    }

    private fun doLoad() {
        loadOrders(true)
    }

    override fun onLoadMore() {
        super.onLoadMore()
        loadOrders(false)

    }


    private fun loadOrders(refresh: Boolean) {
        // A load-more call does nothing when paging is off. A refresh always goes through.
        if (refresh || isOrderPageEnabled()) {
            showProgressBar()
            isRefresh = refresh
            val segType = OrdersActivity.getSegType(activity)
            // The page size of 20 matches the full-page check in onLoadOrderListComplete. A null
            // size is sent when paging is off.
            val size = if (isOrderPageEnabled()) 20 else null
            // A refresh drops the cursor so that the first page is fetched again.
            val lastId = if (refresh) null else mLastOrderId
            var isFuzzySearch = this.isFuzzySearch
            if (isFuzzySearchFirstTime != null) {
                isFuzzySearch = isFuzzySearchFirstTime!!
                isFuzzySearchFirstTime = null
            }
            val portfolioId = getPortfolioId()
            val requestOrdersParams =
                    RequestOrdersParams(segType, isFuzzySearch,
                            isFuzzySearch, false, size, lastId, null,
                            portfolioId, "LATEST_CREATED")
            val orderViewModel = viewModel
            orderViewModel.loadOrderList(requireActivity(), requestOrdersParams)
            // The order count is requested only on refresh, not for each extra page.
            if (refresh) {
                viewModel.loadOrderCount(requestOrdersParams)
            }
        }
    }

    /**
     * Sends the request through ElmeRioModel tagged ORDER_LIST_ALL_POLLING, so the answer arrives
     * as a broadcast handled by onPollingOrderListComplete. It reuses the view model's date range
     * and search contract. lastOrderId is the order just above the window, and size is the window
     * length.
     */
    private fun pollingOrders(size: Int, lastOrderId: Long?) {
        val startDate = viewModel.startDate.formatDayMonthDayInCN()
        val endDate = viewModel.endDateParam.formatDayMonthDayInCN()
        val segType = OrdersActivity.getSegType(activity)
        ElmeRioModel.loadOrdersAll(Event.ORDER_LIST_ALL_POLLING,
                RequestOrdersParams(segType, isFuzzySearch,
                        isFuzzySearch, false, size, lastOrderId, null, null,
                        "LATEST_CREATED", null, null, null,
                        startDate,
                        endDate,
                        viewModel.searchContract))
    }

    private fun polling() {
        val allOrders = adapter.list
        if (allOrders.size > 0) {
            // Example: with visible rows 5 to 12 and 30 orders, the window is 3..12. The size is
            // 10, and the cursor is the id of the order at index 2. When firstPos is 0,
            // getOrNull(-1) gives a null cursor.
            val firstPos = Math.max(listView!!.firstVisiblePosition - 2, 0)
            val lastPos = Math.min(listView!!.lastVisiblePosition, allOrders.size - 1)
            for (index in firstPos..lastPos) {
                // A single request covers the whole window, and it is sent only if at least one
                // row in the window can still be modified or cancelled. The break stops further
                // requests.
                if (allOrders.getOrNull(index)?.canModify(!ElmeRioModel.isUsingFdOrNd()) == true || allOrders.getOrNull(index)?.canCancel(!ElmeRioModel.isUsingFdOrNd()) == true) {
                    val size = Math.max(lastPos - firstPos + 1, 1)
                    pollingOrders(size, allOrders.getOrNull(firstPos - 1)?.orderId)
                    break
                }
            }
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.ORDER_LIST_ALL_POLLING,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        onPollingOrderListComplete(intent)
                    }
                })
        registerEvent(Event.FUTURE_STORAGE_CONTRACT_UPDATE,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        onUpdateFutureContractQuote(intent)
                    }
                })
        registerEvent(Event.FUTURE_STORAGE_QUOTES_UPDATE,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        onUpdateFutureContractQuote(intent)
                    }
                })
        registerEvent(Event.TAB_ORDERS_REFRESH,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        // The refresh is ignored while the fragment is not resumed.
                        if (isResumed) {
                            polling()
                        }
                    }
                })
        registerEvent(Event.TRADE_ORDER_CANCEL,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        onCancelOrderComplete(intent)
                        // 刷新全部数据:
                        loadOrders(true)
                    }
                })
    }

    private fun onCancelOrderComplete(intent: Intent) {
        // On success nothing is shown. On failure a message sheet appears only if the intent
        // carries non-empty text.
        if (!IntentUtil.isSuccessWithoutError(intent)) {
            val msg = IntentUtil.extractMsg(intent)
            if (!TextUtils.isEmpty(msg)) {
                MessageBottomSheet.showMessage(context, msg)
            }
        }

    }


    private fun onUpdateOrderCount(totalOrders: Int) {
        adapter.setFilledOrderCount(totalOrders)
    }

    private fun onLoadOrderListComplete(data: List<Order>?) {
        if (null != data) {
            val lastOrder = data.lastOrNull()
            mLastOrderId = lastOrder?.orderId
            if (isRefresh) {
                // The flag passes along whether this data came from a refresh (true) or from a
                // next-page load (false).
                adapter.addOrdersWithDuplicateRemoval(data, true)
            } else {
                adapter.addOrdersWithDuplicateRemoval(data, false)
            }
            if (loadMoreView != null) {
                // The no-more footer is shown whenever the adapter holds any order.
                loadMoreView!!.showNoMoreView = !adapter.isEmpty
            }
            if (isOrderPageEnabled()) {
                // Only a full page suggests more data: 20 orders give hasMore true, while 13 or 0
                // give false.
                val hasMore = !CollectionUtil.isEmpty(data) && data.size >= 20
                ptrController.loadMoreFinish(adapter.isEmpty, hasMore)
            }
        }
        // A null result still reports completion, as failure, and stops the shimmer.
        onLoadDataComplete(null != data)
        stopShimmer()
        addDisclosureIfNeeded()
    }

    private fun onPollingOrderListComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val allOrders = adapter.list
            if (allOrders.size > 0) {
                pollingMap.clear()
                val orders = IntentUtil.extractMsg(intent)
                val orderList = Order.listFromJson(orders)
                orderList?.forEach {
                    pollingMap[it.orderId] = it
                }

                var needUpdate = false
                // Only rows that can still be modified or cancelled are replaced, and only if the
                // reply contains their orderId. The replacement writes straight into the adapter's
                // list, and a single notify follows.
                allOrders.forEachIndexed { index, order ->
                    if (order.canModify(!ElmeRioModel.isUsingFdOrNd()) || order.canCancel(!ElmeRioModel.isUsingFdOrNd())) {
                        if (pollingMap[order.orderId] != null) {
                            allOrders[index] = pollingMap[order.orderId]!!
                            needUpdate = true
                        }

                    }
                }
                if (needUpdate) adapter.notifyDataSetChanged()
            }
        }
    }


    /**
     * Attaches to each order the quote and the contract stored under its key. Orders with no entry
     * keep their old values, and the adapter is notified even if nothing matched.
     */
    private fun onUpdateFutureContractQuote(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val data: Collection<Order> = adapter.list
            val contractMap = KernelService.getQuoteService().getFutureContracts()
            val quoteMap = KernelService.getQuoteService().getFutureQuotes().orEmpty()
            if (!CollectionUtil.isEmpty(data)) {
                for (contract in data) {
                    contract?.let {
                        if (quoteMap.containsKey(contract.key)) {
                            contract.futureQuote = quoteMap[contract.key]
                        }
                        if (contractMap.containsKey(contract.key)) {
                            contract.futureContract = contractMap[contract.key]
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun extraArgument() {
        // The extra is read only when present, so without it the override stays null and
        // isFuzzySearch is used.
        if (activity?.intent?.hasExtra("isFuzzySearchFirstTime") == true) {
            isFuzzySearchFirstTime = activity?.intent?.getBooleanExtra("isFuzzySearchFirstTime", false)
        }
    }

    companion object {
        fun newInstance(): OrdersAllFragment {
            return OrdersAllFragment()
        }
    }
}
