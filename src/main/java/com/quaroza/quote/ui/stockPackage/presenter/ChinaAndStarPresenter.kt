/*
 * Loads a paged market package list for one id and region, and feeds it to a ChinaAndStar adapter
 * and its host activity. onRefresh and onLoadMore request DEFAULT_PAGE_SIZE rows from MarketModel
 * using the current sort. The reply arrives as a MARKET_PACKAGE_DATA broadcast and is parsed into
 * a MarketDataset. The first topic's headers go to the activity and its items go to the adapter.
 * Tapping the price or change-rate header re-sorts the list and reloads it from page 0.
 */
package com.quaroza.quote.ui.stockPackage.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.market.R
import com.quaroza.quote.model.MarketModel
import com.quaroza.quote.ui.stockPackage.activity.BaseStockPackageListActivity
import com.quaroza.quote.ui.stockPackage.adapter.ChinaAndStar

class ChinaAndStarPresenter(
        var id: String,
        var region: Region,
        var adapter: ChinaAndStar.ChinaAndStarAdapter,
        var activity: BaseStockPackageListActivity
) : BaseStockListPresenter() {

    override fun onRefresh() {
        page = 0
        // The request only starts the load. Results come back through the broadcast handled in
        // onLoadDataComplete.
        MarketModel.loadMarketPackageData(id, page, DEFAULT_PAGE_SIZE, sortState, compareField, null, region)
    }

    override fun onLoadMore() {
        // Uses the current page, which onLoadDataComplete advanced after the previous reply.
        MarketModel.loadMarketPackageData(id, page, DEFAULT_PAGE_SIZE, sortState, compareField, null, region)
    }

    override fun registerEvent() {
        viewBroadCastHelper.registerEvent(Event.MARKET_PACKAGE_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadDataComplete(intent)
            }
        })
    }

    private fun onLoadDataComplete(intent: Intent) {
        // Stays false when the request failed or parsing threw, so the activity is told there are
        // no more pages.
        var hasMore = false
        if (IntentUtil.isSuccess(intent)) {
            // Set to false when parsing throws. Rendering is then skipped, but the bookkeeping
            // below still runs.
            var paginationSuc = true
            var data: MarketDataset? = null
            try {
                data = MarketDataset.fromJson(IntentUtil.extractMsg(intent))
                hasMore = data != null && data.topicsDataHasMoreData()
            } catch (ignore: Exception) {
                paginationSuc = false
            }

            if (paginationSuc) {
                try {
                    if (data != null && !CollectionUtil.isEmpty(data.topics)) {
                        // Only the first topic is shown, and any further topics in the reply are
                        // ignored.
                        val topic: MarketDataset.Topic? = data.topics[0]

                        if (topic != null) {
                            if (!CollectionUtil.isEmpty(topic.headers)) {
                                activity.renderHeaderView(topic.headers)
                            }
                            if (!CollectionUtil.isEmpty(topic.items)) {
                                // The second argument is true only for the page-0 reply of a
                                // refresh.
                                adapter.addAll((data.topics[0] as MarketDataset.Topic).items, page == 0)
                            }
                        }
                    }
                } catch (ignore: Exception) {
                }
            }
        }

        // page advances after every reply, failed or not. For example, after the page-0 reply of a
        // refresh it becomes 1, so the next onLoadMore asks for page 1.
        page++

        activity.hideActionBarProgress()
        activity.onRefreshCompleted()
        // The first argument is true when the adapter holds no rows.
        activity.onLoadMoreFinish(adapter.size() <= 0, hasMore)
    }

    override fun getHeaderResourceId(): Int = R.layout.list_header_hot_stock

    override fun renderHeaderView(headerView: View, headers: List<String>) {
        val headerView1 = headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_1)
        val headerView2 = headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_2)
        val headerView3 = headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_3)
        if (CollectionUtil.moreOrEqualThan(headers, 3)) {
            headerView1.text = headers[0]
            headerView2.text = headers[1]
            headerView3.text = headers[2]
            // Only the column matching compareField shows the current direction. The other column
            // gets the neutral icon 2.
            if (compareField == LATESTPRICE) {
                setSortIcon(headerView2, sortState)
                setSortIcon(headerView3, 2)
            } else {
                setSortIcon(headerView3, sortState)
                setSortIcon(headerView2, 2)
            }
            headerView2.setOnClickListener {
                //1,按照最新价排序
                compareField = LATESTPRICE
                // If changeRate was active, the setter resets sortState to 1, so this starts price
                // sorting at 0 (desc), and a repeat tap toggles. Only this header's icon is
                // redrawn here.
                sortState++
                sortState %= 2
                setSortIcon(headerView2, sortState)
                onRefresh()
            }
            headerView3.setOnClickListener {
                //2,按照涨跌幅排序
                compareField = CHANGERATE
                // This mirrors the price header. Switching from latestPrice starts at 0 (desc),
                // and a repeat tap toggles the direction.
                sortState++
                sortState %= 2
                setSortIcon(headerView3, sortState)
                // onRefresh resets page to 0, so the re-sorted list replaces the existing rows.
                onRefresh()
            }
        }
    }

}
