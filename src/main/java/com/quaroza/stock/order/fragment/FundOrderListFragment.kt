/*
 * Shows a paged list of fund orders for one portfolio, fed by the view model's fundOrderList
 * LiveData. reLoadData starts again at page one and onLoadMore requests the next page. Each result
 * comes back through the observer, which uses pageNum to decide whether to replace or extend the
 * adapter's rows, then updates the header columns and the load-more state. pageNum is the only
 * state shared between requests and results, so it must be set before each request is sent. A
 * broadcast event asks for a refresh only while the fragment is resumed.
 */
package com.quaroza.stock.order.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.annotation.LayoutRes

import base.stock.consts.Event
import base.stock.tiger.trade.data.RequestOrdersParams
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import base.stock.tools.data.CollectionUtil

import com.quaroza.kernel.data.fund.FundOrderList
import com.quaroza.stock.order.R
import com.quaroza.stock.order.adapter.FundOrderAdapter
import com.quaroza.stock.order.viewmodel.FundOrderListViewModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.widget.LoadMoreView

import `in`.srain.cube.views.ptr.loadmore.LoadMoreContainer

class FundOrderListFragment : OrderTabListFragment() {

    private var adapter: FundOrderAdapter? = null
    private val column1 by lazyFind<TextView>(R.id.text_order_list_header_column1)
    private val column2 by lazyFind<TextView>(R.id.text_order_list_header_column2)
    private val column3 by lazyFind<TextView>(R.id.text_order_list_header_column3)
    /**
     * Page most recently requested; the observer reads it when a result arrives, so it must
     * already hold the page that the result belongs to.
     */
    private var pageNum = 1

    @LayoutRes
    override fun getRootLayoutId(): Int {
        return R.layout.fragment_fund_orders
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        // The cast accepts null, so a missing ptrController passes null instead of throwing.
        LoadMoreView.setLoadMoreView(context, ptrController?.loadMoreListViewContainer as LoadMoreContainer?)
        emptyView = view.findViewById(R.id.empty_view_trade_orders)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter is created before the observer is registered, so every result finds it;
        // getAdapter uses !! and throws if called before this point.
        adapter = FundOrderAdapter(activity as BaseStockActivity)
        listView.adapter = adapter
        (viewModel as FundOrderListViewModel).fundOrderList.observe(viewLifecycleOwner) {
            onLoadOrderListComplete(it)
        }
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        reLoadData()
    }

    override fun onLoadMore() {
        super.onLoadMore()
        // Incremented before the request, so after page 1 this asks for page 2 and the observer
        // appends instead of clearing.
        pageNum++
        loadOrderList(pageNum)
    }

    override fun onPullToRefresh() {
        super.onPullToRefresh()
        loadDataOnVisible()
    }

    override fun getAdapter(): Any {
        return adapter!!
    }

    override fun reLoadData() {
        showProgressBar()
        // Resetting to 1 makes the next result clear the old rows before adding new ones.
        pageNum = 1
        loadOrderList(pageNum)
    }

    override fun getRefreshableListResId(): Int {
        return R.id.prl_order_list
    }

    override fun getPtrChildViewId(): Int {
        return R.id.prl_portfolio
    }

    override fun getLoadMoreListView(): Int {
        return R.id.load_more_list_view_container
    }

    override fun showNameSymbolHeader(): Boolean {
        return false
    }

    private fun loadOrderList(pageNum: Int) {
        val requestOrdersParams = RequestOrdersParams()
        requestOrdersParams.pageNum = pageNum
        requestOrdersParams.portfolioId = getPortfolioId()
        viewModel.loadOrderList(requireActivity() as ComponentActivity, requestOrdersParams)
    }

    private fun onLoadOrderListComplete(data: FundOrderList?) {
        if (data != null) {
            adapter?.totalNum = data.total
            if (!CollectionUtil.isEmpty(data.title)) {
                setHeader(data.title!!)
            }
            // Only a first-page result replaces the list; later pages are appended to it.
            if (pageNum == 1) {
                adapter?.clear()
            }
            val orders = data.items
            if (!CollectionUtil.isEmpty(orders)) {
                adapter?.addAll(orders!!)
            }
        }
        onLoadDataComplete(data != null)
        // A null result counts as having no more pages, so further load-more stops; the first
        // argument is true when no rows are shown or there is no adapter.
        onLoadMoreFinish(adapter?.isEmpty ?: true, data?.hasMore() ?: false)
        // The list is hidden only when the adapter reports that it is empty.
        listView.visibleOrGone(adapter?.isEmpty != true)
    }

    private fun setHeader(headers: List<String>) {
        // The lastIndex checks blank any column without a title; for example, two titles leave
        // column3 set to "".
        column1.text = if (headers.lastIndex >= 0) headers[0] else ""
        column2.text = if (headers.lastIndex >= 1) headers[1] else ""
        column3.text = if (headers.lastIndex >= 2) headers[2] else ""
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.TAB_CONDITION_ORDERS_REFRESH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Events that arrive while the fragment is not resumed are dropped, not queued.
                if (this@FundOrderListFragment.isResumed) {
                    this@FundOrderListFragment.loadDataOnVisible()
                }
            }
        })
    }
}
