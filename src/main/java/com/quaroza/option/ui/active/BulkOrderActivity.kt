/*
 * Shows a paged list of bulk orders. One shared BulkOrderRequestBody carries the page number and
 * the filter conditions, and the search box, the filter dialog, pull-to-refresh and
 * scroll-to-bottom all change it before calling requestList. A reset request starts again at page
 * 0 and clears the adapter. A follow-up request moves to the next page and sets isLoadingMore,
 * which loadMore checks together with totalPage. Filter indexes are fetched once in onCreate and
 * later handed to the filter dialog.
 */
package com.quaroza.option.ui.active

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.TextWatcherDslBuilder
import base.stock.tools.addOnFocusChangeListener
import base.stock.tools.isNotNull
import base.stock.tools.lazyFind
import base.stock.tools.ResourceUtil
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visibleOrGone
import base.stock.tools.view.StatusBarUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.RightClearEditText

import com.quaroza.kernel.data.discovery.Con2
import com.quaroza.kernel.data.discovery.Condition
import com.quaroza.kernel.data.quote.FilterIndex
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.quote.data.BulkOrderData
import com.quaroza.quote.data.BulkOrderRequestBody
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.widget.CommonEmptyView
import com.quaroza.stock.utils.horizontalMoveOptimized

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/**
 * 大单异动
 */
class BulkOrderActivity: BaseStockActivity() {

    companion object {
        /**
         * Starts this activity through Navigations rather than calling startActivity on the
         * context directly.
         */
        fun startThisActivity(context: Context) {
            val intent = Intent(context, BulkOrderActivity::class.java)
            Navigations.startActivity(context, intent)
        }
    }

    private val edtSearch: RightClearEditText by lazyFind(R.id.edt_search)
    private val txtTradingDate: TextView by lazyFind(R.id.txt_trading_date)
    private val layoutPtr: PtrClassicFrameLayout by lazyFind(R.id.layout_ptr)
    private val listOrders : RecyclerView by lazyFind(R.id.list_orders)
    private val viewEmpty: CommonEmptyView by lazyFind(R.id.view_empty)
    /**
     * The adapter is created lazily, on its first use in initViews.
     */
    private val bulkOrderAdapter: BulkOrderGroupAdapter by lazy {
        BulkOrderGroupAdapter(context)
    }
    /**
     * Holds the last successful response; it is written only in requestList.
     */
    private var bulkOrderData: BulkOrderData? = null
    /**
     * Stays null until requestFilterConditions succeeds; onClickTextRight then passes an empty
     * list instead.
     */
    private var filterIndexes: List<FilterIndex>? = null

    /**
     * The 20 passed here matches the 20-item threshold that loadMore checks before it asks for
     * another page.
     */
    internal val bulkOrderRequestBody = BulkOrderRequestBody("US", -1, 20, mutableListOf())
    /**
     * Starts at -1, so in loadMore the check page < totalPage (0 < -1) fails until the first
     * response arrives.
     */
    private var totalPage = -1
    /**
     * Set only by follow-up (non-reset) requests, so that scroll events cannot start a second page
     * load while one is running.
     */
    private var isLoadingMore = false

     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bulk_order)
        initViews()
        // The list request and the filter-condition request run independently of each other.
        requestList(true)
        requestFilterConditions()
    }

    private fun requestFilterConditions() {
        UniversalQuoteModel.getBulkOrderConditions().whenComplete { t, e ->
            if (e==null) {
                // On error nothing changes, and filterIndexes stays at its previous value.
                filterIndexes = t!!.data
            }
        }

    }

    // 沿 ContextWrapper 链向上查找所在的 AppCompatActivity，找不到时返回 null
    private fun findAppCompatActivity(): AppCompatActivity? {
        var current: Context? = unwrapTigerContext(context)
        while (current != null) {
            if (AppCompatActivity::class.java.isAssignableFrom(current.javaClass)) {
                return current as AppCompatActivity
            }
            // Stops at the first context that is not a ContextWrapper, because there is no further
            // base context to follow.
            val baseContext = (current as? ContextWrapper)?.baseContext ?: return null
            current = unwrapTigerContext(baseContext)
        }
        return null
    }

    private fun initViews() {
        StatusBarUtil.setStatusBarColor(findAppCompatActivity(),
            ResourceUtil.getColorFromTheme(context, R.attr.colorA1))
        setActionBarBackgroundColor(ResourceUtil.getColorFromTheme(context, R.attr.colorA1))
        setBackEnabled(true)
        setTitle(ResourceUtil.getString(R.string.mobile_comm_common_bulk_order))
        setActionTextRight(ResourceUtil.getString(R.string.common_filter))

        TextWatcherDslBuilder.addDslTextWatcher(edtSearch) {
            afterTextChanged {
                // An empty box removes every "symbol" condition. Any other text replaces the
                // symbol condition with one whose value list holds just that text.
                if (TextUtils.isEmpty(it.toString())) {
                    bulkOrderRequestBody.conditions?.removeAll {it.c=="symbol"}
                }else {
                    val conditionRange = Con2(null,null,null,listOf(it.toString()),null,null,null,null,null)
                    val condition = Condition("symbol",conditionRange)
                    bulkOrderRequestBody.syncCons(condition)
                }
                handler.removeMessages(0)
                // The list reloads from page 0 half a second after each edit.
                handler.postDelayed({
                    requestList(true)
                },500)
            }
        }

        // Focusing the box and clicking it both log the same tracking event.
        edtSearch.addOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                TrackUtils.onActionClick("期权Tab",
                    "期权异动-搜索框点击")
            }
        }
        edtSearch.setOnClickListener {
            TrackUtils.onActionClick("期权Tab",
                "期权异动-搜索框点击")
        }
        layoutPtr.horizontalMoveOptimized()
        layoutPtr.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // Pull-to-refresh is allowed only when listOrders itself can scroll no further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listOrders, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                requestList(true)
            }

        })
        listOrders.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        listOrders.adapter = bulkOrderAdapter
        listOrders.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Every scroll event passes its vertical delta to loadMore.
                loadMore(listOrders, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState==RecyclerView.SCROLL_STATE_DRAGGING){
                    // 拖动列表时收起键盘
                    edtSearch.clearFocus()
                    ViewUtil.hideKeyboard(edtSearch)
                }
            }
        })
    }



    fun loadMore(recyclerView: RecyclerView, dy: Int) {
        // A dy of 0 also counts, so a scroll event with no vertical movement can still trigger a
        // load.
        val isSlidingToLast  = dy>=0
        // Paging is attempted only when at least 20 rows are loaded. For example, a first page
        // that returns 15 rows never asks for page 1.
        if (isSlidingToLast && bulkOrderAdapter.data!=null && bulkOrderAdapter.data!!.isNotEmpty() && bulkOrderAdapter.data!!.size>=20) {
            val manager = recyclerView.layoutManager as LinearLayoutManager?
            val lastVisibleItem = manager!!.findLastCompletelyVisibleItemPosition()

            // With 40 rows loaded, the next page is requested when the row at index 39 is fully
            // visible and the current page is below totalPage.
            if (lastVisibleItem >= bulkOrderAdapter.data!!.size - 1) { // 到达底部
                if (!isLoadingMore && bulkOrderRequestBody.page<totalPage) requestList()
            }
        }
    }


    internal fun requestList(reset: Boolean = false) {
        if (reset) {
            // A reset empties the list and scrolls back to the top before the request is sent, so
            // old rows disappear at once.
            bulkOrderRequestBody.page =0
            bulkOrderAdapter.data.clear()
            listOrders.scrollToPosition(0)

        } else {
            // The page number is advanced before the request, and the failure branch below steps
            // it back.
            bulkOrderRequestBody.page +=1
            isLoadingMore = true
        }
        UniversalQuoteModel.getBulkOrders(bulkOrderRequestBody)
            .scheduleUIResumed(findAppCompatActivity() as AppCompatActivity)
            .whenComplete { t, e ->
                if (e==null && t != null && t.data.isNotNull()) {
                    val data = t.data!!
                    txtTradingDate.text = "${data.marketStatus} ${data.latestTime}"
                    bulkOrderData = data
                    // The page number returned by the server replaces the local counter.
                    bulkOrderRequestBody.page = data.page
                    // Headers are taken only from the first response that supplies them.
                    if (bulkOrderAdapter.headers.isNullOrEmpty()) bulkOrderAdapter.headers = data.headers
                    totalPage = data.totalPage

                    // This passes the trade dates already in the list, none when the adapter has no
                    // data.
                    bulkOrderAdapter.addAll(data.toAdapterList(bulkOrderAdapter.data?.groupBy { it.tradeDate }?.keys ?: emptySet()))
                    // The list and the empty view are shown in turn: exactly one of them is
                    // visible.
                    listOrders.visibleOrGone(!bulkOrderAdapter.data.isNullOrEmpty())
                    viewEmpty.visibleOrGone(bulkOrderAdapter.data.isNullOrEmpty())
                    bulkOrderAdapter.notifyDataSetChanged()
                    layoutPtr.refreshComplete()
                } else {
                    // Undoes the increment made at the start of the call, so the same page is
                    // asked for again on the next load.
                    if (!reset) bulkOrderRequestBody.page -= 1
                    bulkOrderAdapter.notifyDataSetChanged()
                    layoutPtr.refreshComplete()
                }
                // Reset requests never set the flag, so only follow-up requests clear it.
                if (!reset) isLoadingMore = false

            }
    }



    override fun onClickTextRight() {
        super.onClickTextRight()
        TrackUtils.onActionClick("期权Tab",
            "期权异动-筛选框点击")
        edtSearch.clearFocus()
        // The dialog receives the current filter indexes and conditions. Confirming replaces the
        // conditions and reloads from page 0.
        BulkOrderFilterDialog.newInstance {
            filterIndexes = this@BulkOrderActivity.filterIndexes ?: emptyList()
            selectedConditions = bulkOrderRequestBody.conditions
            onConfirm {
                bulkOrderRequestBody.syncConditions(it)
                requestList(true)
            }
        }.show(supportFragmentManager, "filter")
    }

    override fun onPause() {
        super.onPause()

        // Drops focus and hides the keyboard so that it does not stay open while the activity is
        // paused.
        edtSearch.clearFocus()
        ViewUtil.hideKeyboard(edtSearch)

    }

}
