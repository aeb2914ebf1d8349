/*
 * Presents a paged, sortable option ranking list. Refresh and load-more ask MarketModel for a page
 * of rank data, and the response arrives later as a broadcast that registerEvent routes to
 * onLoadDataComplete. That handler fills the adapter, reads the two ranking keys from the first
 * topic and passes the headers to the activity, while renderHeaderView wires the two sortable rank
 * columns. Header clicks change currentRankingKey and sortState and trigger a refresh, so page,
 * the rank keys and previousRankHeader are state shared across these paths.
 */
package com.quaroza.quote.ui.stockPackage.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import base.stock.app.BasicActivity
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.L
import base.stock.tools.ResourceUtil
import base.stock.tools.isVisible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.data.nthLast
import base.stock.tools.view.compoundDrawable
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.market.R
import com.quaroza.quote.model.MarketModel
import com.quaroza.quote.model.QuoteItems
import com.quaroza.quote.model.QuoteSymbol
import com.quaroza.quote.ui.stockPackage.activity.BaseStockPackageListActivity
import com.quaroza.quote.ui.stockPackage.adapter.OptionRanking

class OptionRankingPresenter(
        var id: String,
        var region: Region,
        var adapter: OptionRanking.StockRankingAdapter,
        var activity: BaseStockPackageListActivity)
    : BaseStockListPresenter() {

    override fun getHeaderResourceId(): Int = R.layout.list_header_stock_option_ranking

    override fun onLoadMore() {
        val requestParams = getRequestParams()
        // When the portfolio filter is on but the watch list is empty, no request is sent; the
        // list is cleared and the load is finished locally with the empty success intent.
        if (portfolioChecked && CollectionUtil.isEmpty(requestParams.items)) {
            adapter.clear()
            onLoadDataComplete(emptyIntent)
            return
        }
        // page is not advanced here; onLoadDataComplete increments it after every response, so the
        // next load-more asks for the following page of 20.
        MarketModel.loadStockPackageOptionRank(id, currentRankingKey, page, 20, sortState, region, requestParams)
    }

    override fun onRefresh() {
        val requestParams = getRequestParams()
        if (portfolioChecked && CollectionUtil.isEmpty(requestParams.items)) {
            adapter.clear()
            onLoadDataComplete(emptyIntent)
            return
        }
        // Resetting page to 0 makes onLoadDataComplete clear the adapter and replace the rows
        // instead of appending.
        page = 0
        MarketModel.loadStockPackageOptionRank(id, currentRankingKey, page, 20, sortState, region, requestParams)
    }

    /**
     * With the portfolio filter off the item list is empty; with it on, every watch-list symbol is
     * sent.
     */
    private fun getRequestParams(): QuoteItems<QuoteSymbol> {
        return QuoteItems(
                if (!portfolioChecked) listOf()
                else KernelService.getQuoteService().getAllUnsortedWatchList().map {
                    QuoteSymbol(it.symbol)
                })
    }

    override fun registerEvent() {
        viewBroadCastHelper.registerEvent(Event.MARKET_STOCK_PACKAGE_RANK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadDataComplete(intent)
            }
        })
    }

    var previousRankHeader: TextView? = null
    /**
     * Marked successful so onLoadDataComplete still advances page and runs the activity completion
     * callbacks when no request was made.
     */
    private val emptyIntent = Intent().apply {
        putExtra("is_success", true)
    }
    /**
     * Filled from the second-to-last and last keys of the first topic in each response; empty
     * until a response arrives.
     */
    var firstRankKey = ""
    var secondRankKey = ""
    /**
     * Sent with every request; starts empty, takes the topic id on the first response with
     * headers, then changes on header clicks.
     */
    var currentRankingKey = ""

    override fun renderHeaderView(headerView: View, headers: List<String>) {
        val mSubTitle = arrayOf(headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_1),
                headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_2),
                headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_3),
                headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_4))
        val layoutItemMarketSubtitle4 = headerView.findViewById<View>(R.id.layout_item_market_subtitle_4)
        val textViewList = listOf<TextView>(*mSubTitle)
        // With fewer than three headers the header views are left untouched.
        if (CollectionUtil.moreOrEqualThan(headers, 3)) {
            textViewList.apply {
                get(0).text = headers[0]
                get(1).text = headers[1]
                get(2).text = headers[2]
                // The fourth column is shown only when a fourth header exists; otherwise its text
                // is set to null.
                layoutItemMarketSubtitle4.visibleOrGone(headers.count() > 3)
                get(3).text = headers.getOrNull(3)
            }

            // The rank columns are the last two subtitle views, indexes 2 and 3.
            val first = textViewList.nthLast(2) as TextView
            val last = textViewList.last()

            // Until a response supplies both rank keys, both columns show the neutral up-down icon
            // and get no click handlers.
            if (firstRankKey.isNullOrEmpty() || secondRankKey.isNullOrEmpty()) {
                first.clearSortState()
                last.clearSortState()
                return
            }
            val firstRankHeaderClick = { v: View ->
                currentRankingKey = firstRankKey
                onClickHeaderSort(v as TextView)
                Unit
            }
            val secondRankHeaderClick = { v: View ->
                currentRankingKey = secondRankKey
                onClickHeaderSort(v as TextView)
                Unit
            }
            first.tag = firstRankKey
            last.tag = secondRankKey
            if (layoutItemMarketSubtitle4.isVisible()) {
                first.setOnClickListener(firstRankHeaderClick)
                last.setOnClickListener(secondRankHeaderClick)
                // Set only once here: the first render picks the column whose tag matches
                // currentRankingKey, otherwise the last column; later changes come from
                // onClickHeaderSort.
                previousRankHeader = previousRankHeader
                        ?: if (currentRankingKey == first.tag.toString()) first else last
                // For example, if currentRankingKey equals firstRankKey, index 2 shows the
                // direction icon and index 3 the neutral one; a topic id matching neither key
                // leaves both neutral.
                when (currentRankingKey) {
                    firstRankKey -> {
                        first.updateSortState()
                        last.clearSortState()
                    }
                    secondRankKey -> {
                        last.updateSortState()
                        first.clearSortState()
                    }
                    else -> {
                        first.clearSortState()
                        last.clearSortState()
                    }
                }
            } else {
                // Only one rank column is shown; it sorts by the second rank key
                previousRankHeader = previousRankHeader ?: first
                first.setOnClickListener(secondRankHeaderClick)
                first.updateSortState()
            }
        }
    }

    private fun TextView.clearSortState() {
        compoundDrawable(right = ResourceUtil.getDrawableFromTheme(context, R.attr.sortUpDownIcon))
    }

    private fun TextView.updateSortState() {
        // sortState 0 shows the down icon and 1 the up icon.
        compoundDrawable(right = ResourceUtil.getDrawableFromTheme(context, if (sortState == 0) R.attr.sortDownIcon else R.attr.sortUpIcon))
    }

    private fun onClickHeaderSort(header: TextView) {
        // Clicking the same column again toggles sortState 0 to 1 to 0; a different column becomes
        // previousRankHeader and restarts at 0. For example, the first click on a new column shows
        // down, the second shows up.
        if (header == previousRankHeader) {
            sortState++
            sortState %= 2
        } else {
            previousRankHeader = header
            sortState = 0
        }
        ViewUtil.setTextViewDrawableByAttr(header, if (sortState == 0) R.attr.sortDownIcon else R.attr.sortUpIcon, 2)
        // The icon changes at once, before the refreshed data arrives.
        onRefresh()
    }

    private fun onLoadDataComplete(intent: Intent) {
        // Stays true on failure or a missing result, so the activity is told there is nothing more
        // to load.
        var noMoreData = true
        if (IntentUtil.isSuccess(intent)) {
            try {
                // Page 0 means a refresh, so old rows are dropped before the new ones are added.
                if (page == 0) {
                    adapter.clear()
                }
                val resultData = MarketDataset.fromJson(IntentUtil.extractMsg(intent))
                noMoreData = resultData?.topicsDataHasMoreData() != true
                resultData?.let {
                    if (!it.topics.isNullOrEmpty()) {
                        val topic = it.topics[0]
                        firstRankKey = topic.keys.nthLast(2)
                        secondRankKey = topic.keys.last()
                        topic?.let {
                            if (!it.headers.isNullOrEmpty()) {
                                if (currentRankingKey == "") {
                                    currentRankingKey = topic.id
                                }
                                activity.renderHeaderView(it.headers)
                            }
                            if (!it.items.isNullOrEmpty()) {
                                // The second argument is true only for the first page.
                                adapter.addAll((resultData.topics[0]).items, page == 0)
                            }
                        }
                    }
                }
                activity.onLoadFinishSuccess()
            } catch (e: Exception) {
                // A parse error is only logged; page still advances and the completion callbacks
                // below still run.
                L.exception(e)
            }
        }
        // Incremented whether or not the response succeeded.
        page += 1
        activity.hideActionBarProgress()
        activity.onRefreshCompleted()
        // The first argument reports an empty list, the second whether more pages can be loaded.
        activity.onLoadMoreFinish(adapter.size() <= 0, !noMoreData)
    }

    override fun getUpdateTitleFunc(titleString: CharSequence): (BasicActivity) -> Unit = { basicActivity ->
        basicActivity.title = titleString
        if (!KernelService.getAndroidService().isTradeUp) {
            basicActivity.showNoticeIcon(ResourceUtil.getDrawableResId(basicActivity, R.attr.explanationIcon))
            basicActivity.titleView.setOnClickListener {
                Navigations.startOptionRankListHelpPage(it.context)
            }
        }
    }
}
