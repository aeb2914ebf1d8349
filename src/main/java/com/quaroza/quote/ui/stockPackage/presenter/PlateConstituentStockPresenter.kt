/*
 * Loads a plate's constituent stocks 40 rows at a time from UniversalQuoteModel and puts each page
 * into both a header adapter and a content adapter, so the two columns always hold the same rows.
 * onRefresh bumps requestId, resets page to 0 and calls onLoadMore. The async reply is moved to
 * the UI thread and dropped if requestId has changed since it was sent. Otherwise
 * onLoadDataComplete adds the rows, advances page and reports back to the activity. Tapping a
 * header sets sortField from the view's tag, flips sortState, redraws the sort icons and
 * refreshes.
 */
package com.quaroza.quote.ui.stockPackage.presenter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import base.stock.data.Region
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.market.R
import com.quaroza.quote.data.StockChinaAndStarData
import com.quaroza.quote.data.StockChinaAndStarItem
import com.quaroza.quote.data.StockChinaAndStarPage
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.quote.ui.stockPackage.activity.PlateConstituentStockActivity
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.hscroll.HorizontalScrollableLayout

class PlateConstituentStockPresenter(
    var id: String,
    var region: Region,
    var headerAdapter: RecyclerArrayAdapter<StockChinaAndStarItem, *>,
    var contentAdapter: RecyclerArrayAdapter<StockChinaAndStarItem, *>,
    var activity: PlateConstituentStockActivity
) : BaseStockListPresenter() {
    private val headersViewList = ArrayList<TextView>()
    /**
     * Because a new column resets sortState to 1, the click handler's increment and modulo turn it
     * into (1+1)%2 = 0, so a new column always starts as "desc". Tapping the same column again
     * toggles 0 → 1 ("asc") → 0.
     */
    private var sortField: SortType = SortType.CHANGE_RATE
        set(value) {
            if (field != value) {
                // Switching the sort column resets the sort state
                this.sortState = 1
                field = value
            }
        }

    private var loading: Boolean = false

    /**
     * Acts as a generation counter. onRefresh increments it, so a reply tagged with an older value
     * is ignored.
     */
    private var requestId: Int = 0

    override fun getHeaderResourceId(): Int {
        return R.layout.list_header_china_and_star
    }

    override fun onLoadMore() {
        // While a request is in flight, load-more calls return here without
        // sending another request.
        if (loading) return
        loading = true
        // Captured before the request so the callback can tell whether a refresh happened while
        // the request was pending.
        val currentRequestId = requestId
        UniversalQuoteModel
            .postCustomQuoteRequest(
                region,
                id,
                sortField.type,
                if (page > 0) page else 0,
                40,
                true,
                if (sortState == 0) "desc" else "asc"
            )
            .whenComplete { data: StockChinaAndStarData?, e: Throwable? ->
                activity.runOnUiThread {
                    // A stale reply returns without touching page or loading, because onRefresh
                    // has already reset both.
                    if (currentRequestId != this@PlateConstituentStockPresenter.requestId) return@runOnUiThread
                    this@PlateConstituentStockPresenter.onLoadDataComplete(data?.items?.firstOrNull(), data?.delay, e)
                }
            }
    }

    override fun onRefresh() {
        requestId++
        loading = false
        page = 0
        onLoadMore()
    }

    private fun onLoadDataComplete(data: StockChinaAndStarPage?, delay: Int?, error: Throwable?) {
        var isLastPage: Boolean = true
        if (error == null) {
            // On error isLastPage stays true. Otherwise it is true for null data, an empty list,
            // or hasMore() returning false.
            isLastPage = data == null || CollectionUtil.isEmpty(data.data) || !data.hasMore()
            if (data != null && !CollectionUtil.isEmpty(data.data)) {
                data.data?.forEach { it?.delay = delay ?: 0 }
                // The second argument is true only for page 0, the first page after a refresh.
                contentAdapter.addAll(data.data, page == 0)
                headerAdapter.addAll(data.data, page == 0)
            }
        }
        // The page advances even when the request failed.
        page++
        loading = false
        if (!data?.name.isNullOrEmpty()) {
            activity.title = data?.name
        }
        activity.hideActionBarProgress()
        activity.onLoadMoreFinish(contentAdapter.size() <= 0, !isLastPage, page)
    }

    private fun initHeaderView(headerView: ViewGroup, headers: List<String>) {
        headersViewList.clear()
        headerView.removeAllViews()
        headers.forEachIndexed { index, s ->
            val textView = ViewUtil.newInstance(headerView, R.layout.list_header_plate_item) as TextView
            textView.text = s
            // The tag holds the column index, which the click handler matches against
            // SortType.code. Index 0 maps to PRICE and 4 to MARKET_VALUE. An index above 4 matches
            // nothing, so sortField keeps its old value.
            textView.tag = index
            headersViewList.add(textView)
            (headerView as HorizontalScrollableLayout).addScrollableChild(textView)
            textView.setOnClickListener { v ->
                if (v is TextView) {
                    SortType.values().forEach { sortType ->
                        if (sortType.code == v.tag as? Int) {
                            sortField = sortType
                        }
                    }
                    sortState += 1
                    sortState %= 2
                    updateHeaderStatus()
                    onRefresh()
                }
            }
        }
    }

    private fun updateHeaderStatus() {
        // Only the header whose tag equals sortField.code shows the current sortState. Every other
        // header is drawn with state 2.
        headersViewList.forEachIndexed { _, textView ->
            setSortIcon(textView, if (textView?.tag == sortField.code) sortState else 2)
        }
    }

    override fun renderHeaderView(header: View, headers: List<String>) {
        initHeaderView(header as ViewGroup, headers)
        updateHeaderStatus()
    }


    /**
     * Each code is the header column position it sorts. type is the field name sent in the
     * request. UNKNOWN's -1 never equals a column index.
     */
    enum class SortType(val type: String, val code: Int) {
        PRICE("latestPrice", 0),
        CHANGE_RATE("changeRate", 1),
        TURNOVER_RATE("turnoverRate", 2),
        PE_RATE("peRate", 3),
        MARKET_VALUE("marketValue", 4),
        UNKNOWN("", -1)
    }


}
