/*
 * Shows a paged list of orders: a shared view model fetches them and an order-history adapter
 * renders them. A create or reload requests a first page with no cursor, and load-more continues
 * from the last order id seen. Results come back through the view model's orderListFilled LiveData
 * into onLoadOrderListComplete, which fills the adapter and updates the paging footer. Futures
 * quote and contract broadcasts patch the listed orders in place. A single-order broadcast caught
 * between onStart and onStop is held and applied on the next onResume.
 */
package com.quaroza.stock.order.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import base.stock.consts.Event
import base.stock.tiger.trade.data.RequestOrdersParams
import base.stock.tools.visible
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.trade.Order
import com.quaroza.stock.order.R
import com.quaroza.stock.order.activity.OrdersActivity
import com.quaroza.stock.order.adapter.OrderHistoryAdapter
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.widget.LoadMoreView
import `in`.srain.cube.views.ptr.loadmore.LoadMoreContainer

/**
 * fragment_orders_all
 */
class OrdersFilledFragment : OrderTabListFragment() {

    /**
     * Paging cursor: orderId of the last order in the latest non-null result, sent only on
     * load-more requests; an empty result resets it to null.
     */
    private var mLastOrderId: Long? = null
    /**
     * The observer gets no request details, so this records whether the pending load was a refresh
     * or a load-more.
     */
    private var isRefresh = true
    /**
     * Order parsed from an ORDER_ITEM_REFRESH broadcast, kept until onResume applies it to the
     * adapter and then clears it.
     */
    private var waitUpdateOrder: Order? = null
    private val isFuzzySearch: Boolean = true

    private lateinit var adapter: OrderHistoryAdapter

    override fun getRootLayoutId() = R.layout.fragment_orders_all

    override fun getRefreshableListResId() = R.id.prl_order_history
    override fun getPtrChildViewId() = R.id.prl_portfolio
    override fun getLoadMoreListView() = R.id.load_more_list_view_container
    private var loadMoreView: LoadMoreView? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The super layout is force-unwrapped, so a null view from the base class throws here.
        val layout: View = super.onCreateView(inflater, container, savedInstanceState)!!
        // The footer exists only when paging is on; otherwise loadMoreView stays null and the
        // later safe call skips it.
        if (isOrderPageEnabled()) {
            loadMoreView = LoadMoreView.setLoadMoreView(
                    context,
                    ptrController?.loadMoreListViewContainer as LoadMoreContainer?
            )
        }
        layout.findViewById<View>(R.id.header_history).visible()
        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listView.setHeaderDividersEnabled(false)
        emptyView = requireView().findViewById(R.id.empty_view_trade_orders)
        // The adapter is created only here, so doLoad returns without loading if it is called
        // before this point.
        adapter = OrderHistoryAdapter(context, true)
        listView.adapter = adapter

        // Bound to the view lifecycle, so results that arrive after the view is destroyed are not
        // delivered.
        viewModel.orderListFilled.observe(viewLifecycleOwner, Observer { list ->
            //加载完成数据
            onLoadOrderListComplete(list)
        })
    }

    override fun loadDataOnCreate() {
        doLoad()
    }

    private fun doLoad() {
        if(!::adapter.isInitialized)
            return
        // Cached order permissions are dropped before every full reload.
        adapter.clearOrderPermissionCache()
        loadOrders( true)
    }

    override fun onLoadMore() {
        super.onLoadMore()
        loadOrders( false)
    }

    override fun reLoadData() {
        doLoad()
    }

    /**
     * 加载交易列表
     */
    private fun loadOrders(refresh: Boolean) {
        // Without paging, one refresh returns the whole list, so load-more requests are ignored.
        if (!refresh && !isOrderPageEnabled())
            return

        showProgressBar()
        // Set before the request so the LiveData callback sees the matching mode.
        isRefresh = refresh
        val params = RequestOrdersParams(
                OrdersActivity.getSegType(activity),
                isFuzzySearch,
                isFuzzySearch,
                false,
                if (isOrderPageEnabled()) 20 else null,
                if (refresh) null else mLastOrderId,
                portfolioId = getPortfolioId())

        // The result arrives asynchronously through orderListFilled, not as a return value.
        viewModel.loadOrderList(requireActivity(), params)

        //下拉刷新 获取订单数量
        if (refresh) {
            viewModel.loadOrderCount(params = params)
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Both futures events run the same quote and contract merge.
        registerEvent(Event.FUTURE_STORAGE_CONTRACT_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onUpdateFutureContractQuote(intent = intent)
            }
        })
        registerEvent(Event.FUTURE_STORAGE_QUOTES_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onUpdateFutureContractQuote(intent = intent)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The pending order is applied only when the fragment resumes, not when the broadcast
        // arrives.
        waitUpdateOrder?.let {
            adapter.updateOrderItem(it)
            waitUpdateOrder = null
        }
    }

    private var updateOrderReceiver: BroadcastReceiver? = null
    override fun onStart() {
        super.onStart()
        //Listen to the need for updates to the Receiver
        val updateOrderReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The order JSON is read from the "error_msg" extra; a missing extra sets the
                // pending order back to null.
                waitUpdateOrder = intent.getStringExtra("error_msg")?.let {
                    Order.fromJson(it)
                }
            }
        }
        registerUpdateOrderReceiver(updateOrderReceiver)
    }

    private fun registerUpdateOrderReceiver(updateOrderReceiver: BroadcastReceiver) {
        this.updateOrderReceiver = updateOrderReceiver
        BroadcastUtil.registerReceiver(Event.ORDER_ITEM_REFRESH, updateOrderReceiver)
    }

    override fun onStop() {
        super.onStop()
        BroadcastUtil.unregisterReceiver(updateOrderReceiver)
    }

    /**
     * 获取交易列表成功
     * @param orders 当前获取到的交易列表
     */
    private fun onLoadOrderListComplete(orders: List<Order>?) {
        // A null list skips the adapter and paging updates, but onLoadDataComplete(false) still
        // runs.
        orders?.let {
            mLastOrderId = orders.lastOrNull()?.orderId
            if (isRefresh) {
                adapter.addOrdersWithDuplicateRemoval(it, true)
            } else {
                adapter.addOrdersWithDuplicateRemoval(it, false)
            }

            //停了列表是否为空
            loadMoreView?.showNoMoreView = !adapter.isEmpty()

            if (isOrderPageEnabled()) {
                //是否已加载完全部数据
                val hasMore = !(CollectionUtil.isEmpty(orders) || orders.size < 20)
                ptrController.loadMoreFinish(adapter.isEmpty(), hasMore)
            }
        }
        onLoadDataComplete(orders != null)
        stopShimmer()
        addDisclosureIfNeeded()
    }

    /**
     * 更新列表中对应期货的动态报价
     */
    private fun onUpdateFutureContractQuote(intent: Intent) {
        // Unsuccessful intents leave the list unchanged.
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val orders = adapter.list
            val contracts = KernelService.getQuoteService().getFutureContracts()
            val quotes = KernelService.getQuoteService().getFutureQuotes().orEmpty()

            if (!CollectionUtil.isEmpty(orders)) {
                // Orders are changed in place by key; a key missing from either map keeps that
                // field's old value. A single notifyDataSetChanged then redraws the list.
                orders.forEach {
                    it?.also { order ->
                        if (quotes.containsKey(order.key)) {
                            order.futureQuote = quotes[order.key]
                        }
                        if (contracts.containsKey(order.key)) {
                            order.futureContract = contracts[order.key]
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 更新成交数量
     */
    private fun onUpdateOrderCount(count: Int) {
        adapter.setFilledOrderCount(count)
    }

    override fun getPosition() = 1

    companion object {
        fun newInstance(): OrdersFilledFragment {
            val fragment = OrdersFilledFragment()
            // An empty arguments Bundle is attached.
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun getAdapter(): MyArrayAdapter<*> {
        return adapter
    }

}
