/*
 * Pages through a sortable list of US depositary receipts, 20 rows per request, and passes each
 * reply to the adapter and the hosting activity. onRefresh and onLoadMore ask MarketModel for a
 * page. The receiver from registerEvent hands the reply intent to onLoadDataComplete, which
 * renders the headers, adds the rows, advances page and clears the loading flag.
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
import com.quaroza.quote.ui.stockPackage.activity.ChinaAndStarStockListActivity
import com.quaroza.quote.ui.stockPackage.adapter.HKStockAdr

/**
 * 美股美国存托凭证
 */
class HKStockAdrPresenter(var id: String
                          , var region: Region
                          , var adapter: HKStockAdr.HKStockAdrAdapter
                          , var activity: ChinaAndStarStockListActivity)
    : BaseStockListPresenter() {

    /**
     * Only onLoadMore sets this, and every reply clears it, so a second scroll to the end before
     * the reply arrives sends no duplicate request. onRefresh neither checks nor sets it.
     */
    private var loading: Boolean = false

    override fun getHeaderResourceId(): Int = R.layout.list_header_market_4_columns

    override fun onLoadMore() {
        if (loading) {
            return
        }
        loading = true
        MarketModel.loadMarketUSStockAdrData(page, 20, sortState)
    }

    override fun onRefresh() {
        // The reply handler increments page, so a refresh requests page 0 and the next onLoadMore
        // requests page 1.
        page = 0
        MarketModel.loadMarketUSStockAdrData(page, 20, sortState)
    }

    override fun registerEvent() {
        viewBroadCastHelper
                .registerEvent(Event.MARKET_US_STOCK_ADR, object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        onLoadDataComplete(intent)
                    }
                })
    }

    private fun onLoadDataComplete(intent: Intent) {
        var isTopicEnd: Boolean = true
        if (IntentUtil.isSuccess(intent)) {
            var topic: MarketDataset.Topic? = null
            try {
                topic = MarketDataset.Topic.fromJson(IntentUtil.extractMsg(intent))
            } catch (e: Exception) {
            }

            if (topic != null) {
                // More rows are offered only when this page had items and the topic reports more.
                // For example, 20 items with hasMore true gives false, so load-more stays on,
                // while an empty page ends paging.
                isTopicEnd = !(!CollectionUtil.isEmpty(topic.items) && topic.hasMore())
                try {
                    if (!CollectionUtil.isEmpty(topic.headers)) {
                        activity.renderHeaderView(topic.headers)
                    }
                    if (!CollectionUtil.isEmpty(topic.items)) {
                        adapter.addAll(topic.items, page == 0)
                    }
                } catch (e: Exception) {
                }
            }
        }
        // This also runs for failed or unparsable replies, so the counter advances after an error
        // too.
        page++
        loading = false
        activity.hideActionBarProgress()
        activity.onLoadMoreFinish(adapter.size() <= 0, !isTopicEnd)
    }

    override fun renderHeaderView(headerView: View, headers: List<String>) {
        val vLivePrice = headerView.findViewById<TextView>(R.id.text_item_market_subtitle_1)
        val vChange = headerView.findViewById<TextView>(R.id.text_item_market_subtitle_2)
        val vChangePercent = headerView.findViewById<TextView>(R.id.text_item_market_subtitle_3)
        val vSort = headerView.findViewById<TextView>(R.id.text_item_market_subtitle_4)
        val vSortLayout = headerView.findViewById<View>(R.id.layout_item_market_subtitle_3)

        // With three headers the middle sort layout is hidden and the third header goes to the
        // sort column. The change-percent view keeps its text. With fewer than three headers no
        // text is set, but the icon and click handler below are still applied.
        if (CollectionUtil.moreOrEqualThan(headers, 4)) {
            vSortLayout.visibility = View.VISIBLE
            vLivePrice.text = headers[0]
            vChange.text = headers[1]
            vChangePercent.text = headers[2]
            vSort.text = headers[3]
        } else if (CollectionUtil.moreOrEqualThan(headers, 3)) {
            vSortLayout.visibility = View.GONE
            vLivePrice.text = headers[0]
            vChange.text = headers[1]
            vSort.text = headers[2]
        }
        ViewUtil.setTextViewDrawableByAttr(vSort,if (sortState == 0) R.attr.sortDownIcon else R.attr.sortUpIcon, 2)
        vSort.setOnClickListener({
            // This cycles 0, 1, 0. The icon is redrawn before onRefresh is called.
            sortState++
            sortState %= 2
            ViewUtil.setTextViewDrawableByAttr(vSort,if (sortState == 0) R.attr.sortDownIcon else R.attr.sortUpIcon, 2)
            onRefresh()
        })
    }
}
