/*
 * Drives a paged stock ranking list for one package id and region. Refresh and load-more requests
 * go out through MarketModel, and each result comes back as a MARKET_STOCK_PACKAGE_RANK broadcast
 * that is handled by onLoadDataComplete. That handler parses the payload, passes headers to the
 * activity and items to the adapter, then advances page. The page counter inherited from the base
 * presenter therefore always holds the next page to request. Responses reach this presenter only
 * through the receiver set up in registerEvent.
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
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.market.R
import com.quaroza.quote.model.MarketModel
import com.quaroza.quote.ui.stockPackage.activity.BaseStockPackageListActivity
import com.quaroza.quote.ui.stockPackage.adapter.Ranking

class RankingPresenter(var id: String, var region: Region, var adapter: Ranking.StockRankingAdapter,
                       var activity: BaseStockPackageListActivity) : BaseStockListPresenter() {

    override fun getHeaderResourceId(): Int {
        return R.layout.list_header_stock_ranking
    }

    /**
     * Requests the page that onLoadDataComplete last advanced to, 20 rows at a time, in the
     * current sortState order.
     */
    override fun onLoadMore() {
        MarketModel.loadStockPackageRank(id, page, 20, sortState, region)
    }

    /**
     * Resets to the first page; CN regions ask for 50 rows here, others 20, while onLoadMore
     * always asks for 20.
     */
    override fun onRefresh() {
        page = 0
        if (region.isCn()) {
            MarketModel.loadStockPackageRank(id, page, 50, sortState, region)
        } else {
            MarketModel.loadStockPackageRank(id, page, 20, sortState, region)
        }
    }

    override fun registerEvent() {
        // Every rank broadcast, success or failure, goes to onLoadDataComplete, which also ends
        // the refresh and load-more indicators.
        viewBroadCastHelper.registerEvent(Event.MARKET_STOCK_PACKAGE_RANK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadDataComplete(intent)
            }
        })
    }


    override fun renderHeaderView(headerView: View, headers: List<String>) {
        val textViewSubTitle1 = headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_1)
        val textViewSubTitle2 = headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_2)
        val textViewSubTitle3 = headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_3)

        // Needs at least three header labels; with fewer, the header keeps its layout text and no
        // sort control is set up.
        if (CollectionUtil.moreOrEqualThan(headers, 3)) {
            textViewSubTitle1.text = headers[0]
            textViewSubTitle2.text = headers[1]
            textViewSubTitle3.text = headers[2]
            // Only non-CN regions get a tappable arrow on the third column; it shows sortDownIcon
            // when sortState is 0 and sortUpIcon when it is 1.
            if (!region.isCn()) {
                ViewUtil.setTextViewDrawableByAttr(textViewSubTitle3,
                        if (0 == sortState) R.attr.sortDownIcon else R.attr.sortUpIcon,
                        2)
                textViewSubTitle3.setOnClickListener {
                    // Toggles sortState between 0 and 1 (0 → 1, 1 → 0) and redraws the arrow
                    // before the list is reordered or reloaded.
                    sortState += 1
                    sortState %= 2
                    ViewUtil.setTextViewDrawableByAttr(textViewSubTitle3, if (0 == sortState) R.attr.sortDownIcon else R.attr.sortUpIcon,
                            2)
                    if (region.isCn()) {
                        val comparator: Comparator<MarketDataset.MarketBaseItem> = Comparator { p1, p2 ->
                            if (0 == sortState) {
                                java.lang.Double.compare(p2.rankingValue, p1.rankingValue)
                            } else {
                                java.lang.Double.compare(p1.rankingValue, p2.rankingValue)
                            }
                        }
                        adapter.sort(comparator)
                    } else {
                        onRefresh()
                    }
                }
            }

        }
    }

    private fun onLoadDataComplete(intent: Intent) {
        // Defaults to no more data, so a failed or unparsable response stops further load-more.
        var bHasNoMoreData = true
        if (IntentUtil.isSuccess(intent)) {
            try {
                val marketData = MarketDataset.fromJson(IntentUtil.extractMsg(intent))
                // A null parse, or topics that report no further data, both mark the list as
                // finished.
                bHasNoMoreData = marketData == null || !marketData.topicsDataHasMoreData()
                try {
                    if (marketData != null && !CollectionUtil.isEmpty(marketData.topics)) {
                        val topic = marketData.topics[0]
                        if (topic != null) {
                            if (!CollectionUtil.isEmpty(topic.headers)) {
                                val header = topic.headers
                                activity.renderHeaderView(header)
                            }
                            // Each item is stamped with the dataset's delay before adding; page ==
                            // 0 is passed as the first-page flag.
                            if (!CollectionUtil.isEmpty(topic.items)) {
                                for (item in marketData.topics[0].items) {
                                    item.delay = marketData.getDelay()
                                }
                                adapter.addAll(marketData.topics[0].items, page == 0)
                            }
                        }
                    }
                } catch (e: Exception) {

                }
            } catch (e: Exception) {

            }
        }
        // Advances even when the response failed; after a refresh the first response moves page
        // from 0 to 1, so the next onLoadMore asks for page 1.
        ++page
        activity.hideActionBarProgress()
        activity.onRefreshCompleted()
        // The first argument says whether the list is empty, the second whether more pages remain.
        activity.onLoadMoreFinish(adapter.size() <= 0, !bHasNoMoreData)
    }

}
