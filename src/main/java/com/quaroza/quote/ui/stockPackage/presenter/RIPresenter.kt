/*
 * Requests a ranking list from MarketModel 20 rows per page and receives the result as a broadcast
 * registered in registerEvent. onLoadDataComplete parses the message into a MarketDataset.Topic.
 * It copies the topic's headers, keys, sort field and direction into this presenter, then fills
 * the adapter and has the activity re-render the header. renderHeaderView binds up to four header
 * TextViews and attaches sort clicks to columns 1 to 3. A click cycles that column's sort and
 * reloads from page 1, so the server's reply becomes the new source of sortField and sort.
 */
package com.quaroza.quote.ui.stockPackage.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.L
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.compoundDrawable
import base.stock.tools.visibleOrGone
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.market.R
import com.quaroza.quote.model.MarketModel
import com.quaroza.quote.ui.stockPackage.activity.BaseStockPackageListActivity
import com.quaroza.quote.ui.stockPackage.adapter.StockRankingAdapter

class RIPresenter(
    var id: String,
    var region: Region,
    var adapter: StockRankingAdapter,
    var activity: BaseStockPackageListActivity
) : BaseStockListPresenter() {

    private var headerViews: MutableList<TextView> = mutableListOf()

    private val headers = mutableListOf<String>()
    private val keys = mutableListOf<String>()
    private var sortField: String? = null
    private var sort: String? = null

    private val emptyIntent = Intent().apply {
        putExtra("is_success", true)
    }

    /**
     * Screen width minus 30dp is split 3:2:2:2 across the four columns with integer division. For
     * example, 990 px left gives 424 px for the name column and 282 px for each other column.
     */
    private val itemNameWidth =
        (DensityUtil.getScreenWidth() - DensityUtil.dp2px(15 + 15f)) * 3 / 7
    private val itemWidth =
        (DensityUtil.getScreenWidth() - DensityUtil.dp2px(15 + 15f)) * 2 / 7

    override fun getHeaderResourceId(): Int {
        return R.layout.list_header_market_ri_ranking
    }

    override fun onLoadMore() {
        // Uses the current page, which onLoadDataComplete has already advanced past the last
        // loaded page.
        MarketModel.loadMarketRIList(id, region.name, page, 20, sort, sortField)
    }

    override fun onRefresh() {
        // Pages here start at 1. onLoadDataComplete clears the adapter only when page == 1.
        page = 1
        MarketModel.loadMarketRIList(id, region.name, page, 20, sort, sortField)
    }


    override fun registerEvent() {
        viewBroadCastHelper.registerEvent(Event.MARKET_US_RI_LIST_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadDataComplete(intent)
            }
        })
    }

    private fun onLoadDataComplete(intent: Intent) {
        var isLastPage = true
        // On failure isLastPage stays true, so load-more is turned off, but page is still
        // incremented below.
        if (IntentUtil.isSuccess(intent)) {
            isLastPage = true
            try {
                if (page == 1) {
                    adapter.clear()
                }
                MarketDataset.Topic.fromJson(IntentUtil.extractMsg(intent)).apply {
                    this.setRIData()
                    headers?.let {
                        this@RIPresenter.headers.clear()
                        this@RIPresenter.headers.addAll(it)
                    }
                    keys?.let {
                        this@RIPresenter.keys.clear()
                        this@RIPresenter.keys.addAll(it)
                    }
                    this@RIPresenter.sortField = this.sortField
                    this@RIPresenter.sort = this.sort
                    // The last page is reached when page equals the server's totalPage. For
                    // example, page 3 of 3 stops load-more.
                    isLastPage = (page == totalPage)
                    // The second argument is true only when the first page arrives with no items.
                    activity.renderHeaderView(this@RIPresenter.headers, page == 1 && items.isEmpty())
                    // An empty adapter gets the rows together with its tableHeader. Later pages
                    // are appended.
                    if (adapter.data.isEmpty()) {
                        adapter.setData(adapter.tableHeader, items)
                    } else {
                        adapter.addAll(items)
                    }
                    activity.onLoadFinishSuccess()
                }

            } catch (e: Exception) {
                L.exception(e)
            }
        }
        // Runs even when parsing throws, so a failed page is skipped rather than retried with the
        // same number.
        page++
        activity.hideActionBarProgress()
        activity.onRefreshCompleted()
        activity.onLoadMoreFinish(adapter.size() <= 0, !isLastPage)
    }

    override fun renderHeaderView(headerView: View, headers: List<String>) {
        headerViews = arrayListOf(
            headerView.findViewById(R.id.text_item_market_package_subtitle_1),
            headerView.findViewById(R.id.text_item_market_package_subtitle_2),
            headerView.findViewById(R.id.text_item_market_package_subtitle_3),
            headerView.findViewById(R.id.text_item_market_package_subtitle_4)
        )
        headerViews.forEach {
            it.visibleOrGone(headers.isNotEmpty())
        }
        //确保排序向后台请求的字段和表头保持一致
        if (headers.size != keys.size) return
        // Past the size check, keys[i] is the sort key for header column i.
        headerViews[0].layoutParams.width = itemNameWidth
        headerViews[1].layoutParams.width = itemWidth
        headerViews[2].layoutParams.width = itemWidth
        headerViews[3].layoutParams.width = itemWidth

        if (headers.size > 0) {
            headerViews[0].text = headers[0]
        } else {
            gone(headerViews[0])
            headerViews.clear()
            return
        }

        if (headers.size > 1) {
            headerViews[1].text = headers[1]
            headerViews[1].setOnClickListener {
                onClickHeaderSort(keys[1])
            }
        } else {
            gone(headerViews[1])
            headerViews[1].setOnClickListener(null)
            // Removing the last entry keeps headerViews equal to the visible columns, which is all
            // setSortState iterates. For example, with 2 headers the list shrinks from 4 to 3 here
            // and then to 2.
            headerViews.removeLast()
        }

        if (headers.size > 2) {
            headerViews[2].text = headers[2]
            headerViews[2].setOnClickListener {
                onClickHeaderSort(keys[2])
            }
        } else {
            gone(headerViews[2])
            headerViews[2].setOnClickListener(null)
            headerViews.removeLast()
        }

        if (headers.size > 3) {
            headerViews[3].text = headers[3]
            headerViews[3].setOnClickListener {
                onClickHeaderSort(keys[3])
            }
        } else {
            // The fourth view is looked up again because after earlier removals headerViews may no
            // longer have an index 3.
            gone(headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_4))
            headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_4).setOnClickListener(null)
            headerViews.removeLast()
        }

        setSortState()
    }

    /**
     * Column 0 never gets an icon. keys[index] is valid because renderHeaderView only gets here
     * when headers and keys have equal size.
     */
    private fun setSortState() {
        headerViews.forEachIndexed { index, tv ->
            if (index != 0) {
                val sortIcon = if (sortField == keys[index]) {
                    when (sort) {
                        "asc" -> R.attr.sortUpIcon
                        "desc" -> R.attr.sortDownIcon
                        else -> R.attr.sortUpDownIcon
                    }
                } else {
                    R.attr.sortUpDownIcon
                }
                tv.compoundDrawable(null, null,
                    ResourceUtil.getDrawableFromTheme(tv.context, sortIcon),
                    null)
            }
        }
    }

    /**
     * Tapping a new column sets "desc". On the same column, "desc" becomes "asc", and "asc" clears
     * both sort and sortField, so the request is sent without a sort. The next tap starts again at
     * "desc".
     */
    private fun onClickHeaderSort(key: String) {
        if (sortField == key) {
            when (sort) {
                "asc" -> {
                    sort = null
                    sortField = null
                }
                "desc" -> sort = "asc"
                else -> sort = "desc"
            }
        } else {
            sortField = key
            sort = "desc"
        }
        setSortState()
        onRefresh()
    }
}
