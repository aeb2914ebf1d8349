/*
 * Loads a sortable, paged stock list for one id and region through UniversalQuoteModel and fills
 * headerAdapter and contentAdapter with the same rows. Tapping a header column picks a SortType,
 * flips the direction and restarts from page 0. Responses are handled on the UI thread and are
 * dropped unless they belong to the latest request. The loading flag, requestSeq, and the
 * inherited page and sortState are shared by the request, response and header paths.
 */
package com.quaroza.quote.ui.stockPackage.presenter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.market.R
import com.quaroza.quote.data.StockChinaAndStarItem
import com.quaroza.quote.data.StockChinaAndStarPage
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.quote.ui.stockPackage.activity.ChinaAndStarStockListActivity
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.hscroll.HorizontalScrollableLayout

/**
 * 中新份股票逻辑处理类
 */
class USChinaAndStarPresenter(var id: String, var region: Region,
                              var headerAdapter: RecyclerArrayAdapter<StockChinaAndStarItem, *>,
                              var contentAdapter: RecyclerArrayAdapter<StockChinaAndStarItem, *>,
                              var activity: ChinaAndStarStockListActivity, private val globalIndex: Boolean)
    : BaseStockListPresenter() {
    companion object {
        /**
         * Row count asked for on every request, whether first page or later.
         */
        const val DEFAULT_PAGE_SIZE_BIG = 50
    }

    /**
     * Blocks overlapping load-more calls; it is cleared when a response is handled or by
     * onRefresh.
     */
    private var loading = false
    /**
     * Incremented for each request; a response whose number no longer matches is dropped, so a
     * refresh supersedes any request still in flight.
     */
    private var requestSeq = 0
    private val headersViewList = ArrayList<TextView>()
    /**
     * Switching to a different column sets sortState to 1, so the click handler's toggle lands on
     * 0 (desc); setting the same column leaves sortState alone.
     */
    private var sortField: SortType = SortType.CHANGE_RATE
        set(value) {
            if (field != value) {
                sortState = 1
            }
            field = value
        }

    override fun getHeaderResourceId(): Int {
        return R.layout.list_header_china_and_star
    }

    override fun onLoadMore() {
        if (loading) {
            return
        }
        loading = true
        // Example: request 1 is pending when a header tap calls onRefresh and sends request 2.
        // When response 1 arrives, 1 != 2, so it is ignored and only response 2 updates the list.
        val request = ++requestSeq
        // Negative page values are sent as 0; sortState 0 maps to desc and 1 to asc.
        UniversalQuoteModel.postCustomQuoteRequest(region, id, sortField.type, if (page > 0) page else 0,
                DEFAULT_PAGE_SIZE_BIG,
                true, if (sortState == 0) "desc" else "asc").whenComplete { data, throwable ->
            activity.runOnUiThread {
                if (request == requestSeq) {
                    onLoadDataComplete(data?.items?.firstOrNull(), data?.delay, throwable)
                }
            }
        }
    }

    /**
     * Clears loading first, otherwise onLoadMore would return early while an earlier request is
     * still pending.
     */
    override fun onRefresh() {
        page = 0
        loading = false
        onLoadMore()
    }

    private fun onLoadDataComplete(data: StockChinaAndStarPage?, delay: Int?, throwable: Throwable?) {
        val bHasNoMoreData: Boolean
        if (throwable == null) {
            // A null or empty page counts as the end of the list without consulting hasMore.
            bHasNoMoreData = data == null || CollectionUtil.isEmpty(data.data) || !data.hasMore()
            if (data != null && !CollectionUtil.isEmpty(data.data)) {
                // page == 0 is passed as the first-page flag to both adapters; each item's delay
                // falls back to 0 when the response carries none.
                contentAdapter.addAll(data.data, page == 0)
                data.data?.forEach { item ->
                    item?.apply {
                        this.delay = delay ?: 0
                    }
                }
                headerAdapter.addAll(data.data, page == 0)
            }
        } else {
            bHasNoMoreData = true
        }
        // Page advances on failure too, and loading is released so the next scroll can request
        // again.
        ++page
        loading = false
        activity.hideActionBarProgress()
        activity.onLoadMoreFinish(contentAdapter.size() <= 0, !bHasNoMoreData)
    }

    private fun initHeaderView(headerView: ViewGroup, headers: List<String>) {
        headersViewList.clear()
        headerView.removeAllViews()
        // Each header's tag starts as its position, which the click handler matches against
        // SortType codes (position 0 is PRICE, 1 is CHANGE_RATE, and so on).
        headers.forEachIndexed { index, header ->
            val view = ViewUtil.newInstance(headerView, R.layout.list_header_china_and_star_item)
            (view as TextView).apply {
                text = header
                tag = index

                // For global indexes, the amplitude column is tagged with AMPLITUDE's code 6
                // whatever its position, so tapping it sorts by amplitude.
                if (globalIndex && TextUtils.equals(ResourceUtil.getString(R.string.common_amplitude), header)) {
                    tag = SortType.AMPLITUDE.code
                }

                headersViewList.add(this)
                (headerView as HorizontalScrollableLayout).addScrollableChild(view)
                setOnClickListener { v ->
                    (v as? TextView)?.apply {
                        // If no SortType code equals the tag, sortField stays as it was, but the
                        // direction still toggles and the list reloads.
                        SortType.values().forEach {
                            if (it.code == tag) {
                                sortField = it
                            }
                        }
                        // On a same-column tap this goes 0 → 1 or 1 → 0; on a new column the
                        // sortField setter already set 1, so this lands on 0.
                        sortState += 1
                        sortState %= 2
                        updateHeaderStatus()
                        onRefresh()
                    }
                }
            }
        }
    }

    private fun updateHeaderStatus() {
        headersViewList.forEach {
            // The active column gets sortState (0 or 1) and every other column gets 2 as its icon
            // state.
            val position = if (it.tag == sortField.code) {
                sortState
            } else {
                2
            }
            setSortIcon(it, position)
        }
    }


    /**
     * Rebuilds all header cells, then marks the current sort column.
     */
    override fun renderHeaderView(header: View, headers: List<String>) {
        initHeaderView(header as ViewGroup, headers)
        updateHeaderStatus()
    }

    /**
     * type is the field name sent in the request, and code is matched against header tags;
     * UNKNOWN's -1 matches no header, since tags are non-negative positions or 6.
     */
    enum class SortType(val type: String, val code: Int) {
        PRICE("latestPrice", 0),
        CHANGE_RATE("changeRate", 1),
        PRICE_CHANGE("change", 2),
        VOLUME("volume", 3),
        TURNOVER_AMOUNT("amount", 4),
        TURNOVER_RATE("turnoverRate", 5),
        AMPLITUDE("amplitude", 6),
        VOLUME_RATIO("volumeRatio", 7),
        PE_RATE("peRate", 8),
        PB_RATE("pbRate", 9),
        MARKET_VALUE("marketValue", 10),
        UNKNOWN("", -1),
    }
}
