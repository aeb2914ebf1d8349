/*
 * Shows a paged list of history orders for the custody account, which the class comment calls 存管
 * 历史委托. The orders come from a view model shared with the host activity. A resume or reload asks
 * for the first page with a null cursor. A load-more passes the id of the last order received.
 * Each page that arrives is merged into the adapter according to the isRefresh flag set when the
 * request was made. A successful order-cancel broadcast starts the list again from the first page.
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
import androidx.fragment.app.activityViewModels
import base.stock.consts.Event
import base.stock.tools.component.IntentUtil
import base.stock.tools.lazyFind
import com.quaroza.kernel.data.trade.Order
import com.quaroza.stock.order.R
import com.quaroza.stock.order.adapter.OrderAllAdapter
import com.quaroza.stock.order.viewmodel.CDPOrderListViewModel
import com.quaroza.stock.ui.widget.LoadMoreView

/**
 * 存管 历史委托
 * */
class CDPOrderListFragment : OrderTabListFragment() {

    private lateinit var adapter: OrderAllAdapter
    /**
     * Paging cursor: null asks for the first page, and each result sets it to the id of that
     * page's last order.
     */
    private var mLastOrderId: Long? = null
    private val headerQtyAmtTv: TextView by lazyFind(R.id.text_order_list_header_column3)
    private var loadMoreView: LoadMoreView? = null
    private val cdpViewModel: CDPOrderListViewModel by activityViewModels()
    /**
     * Set just before each request and read when the result arrives, so the observer knows whether
     * the page came from a refresh or a load-more.
     */
    private var isRefresh: Boolean = true

    override fun getAdapter(): Any? {
        return adapter
    }

    override fun getRootLayoutId(): Int {
        return R.layout.fragment_cdp_orderlist
    }

    override fun getRefreshableListResId(): Int {
        return R.id.prl_order_history
    }

    override fun getPtrChildViewId(): Int {
        return R.id.prl_portfolio
    }

    override fun getLoadMoreListView(): Int {
        return R.id.load_more_list_view_container
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The third header column shows both labels joined by "|", for example quantity|amount.
        headerQtyAmtTv.text = "${getString(R.string.mobile_comm_common_qty)}|${getString(R.string.mobile_comm_common_amt)}"
        loadMoreView = LoadMoreView.setLoadMoreView(context, ptrController?.loadMoreListViewContainer)
        listView.setHeaderDividersEnabled(false)
        // The empty view is added as a list footer rather than replacing the list.
        emptyView = LayoutInflater.from(context).inflate(R.layout.empty_trade_orders, listView, false)
        listView.addFooterView(emptyView)
        adapter = OrderAllAdapter(context).apply {
            setIsCDPOrder(true)
        }
        listView.adapter = adapter
        // The view model belongs to the activity, so observing with viewLifecycleOwner stops
        // delivery once this view is destroyed.
        cdpViewModel.orderList.observe(viewLifecycleOwner, ::onLoadOrderListComplete)
    }

    override fun onLoadMore() {
        super.onLoadMore()
        loadData(false)
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        loadData(true)
    }

    public override fun reLoadData() {
        super.reLoadData()
        loadData(true)
    }

    private fun loadData(isRefresh: Boolean) {
        this@CDPOrderListFragment.isRefresh = isRefresh
        if (isRefresh) {
            mLastOrderId = null
        }

        cdpViewModel.loadOrderList(requireActivity(), mLastOrderId)
    }

    private fun onLoadOrderListComplete(orders: List<Order>?) {
        // A null list means the load failed, so failure is reported while the cursor and adapter
        // stay as they were.
        if (orders == null) {
            onLoadDataComplete(false)
            return
        }
        // An empty page leaves the cursor null, so the next load starts again from the first page.
        val lastOrderId = orders.lastOrNull()?.orderId
        mLastOrderId = lastOrderId
        if (this.isRefresh) {
            adapter.addOrdersWithDuplicateRemoval(orders, true)
        } else {
            adapter.addOrdersWithDuplicateRemoval(orders, false)
        }
        // The no-more footer appears only when the adapter holds at least one order.
        loadMoreView?.showNoMoreView = !adapter.isEmpty
        // a full page of 20 orders means more may follow
        ptrController.loadMoreFinish(adapter.isEmpty, orders.size == 20)
        onLoadDataComplete(true)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.TRADE_ORDER_CANCEL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The list reloads only if the broadcast intent reports success.
                if (IntentUtil.isSuccess(intent)) {
                    reLoadData()
                }
            }
        })
    }

}
