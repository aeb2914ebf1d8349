/*
 * Shows the HK AH stock ranking in pages of 40, with a four-column header whose fourth column
 * toggles the sort order. Loading is split into a request and a broadcast: onRefresh and
 * onLoadMore call MarketModel.loadMarketAHRank with the current page and sortState, and results
 * arrive through the MARKET_HK_STOCK_RANK event that registerEvent subscribes to. Results reach
 * the list only once registerEvent has run. The received JSON is parsed into a topic whose headers
 * go to the activity and whose items go to the adapter.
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

import com.quaroza.market.R
import com.quaroza.quote.model.MarketModel
import com.quaroza.quote.ui.stockPackage.activity.BaseStockPackageListActivity
import com.quaroza.quote.ui.stockPackage.adapter.AHStock

import org.json.JSONObject

class HKAHStockPresenter(var id: String,
                         var region: Region,
                         var adapter: AHStock.HKAHStockAdapter,
                         var activity: BaseStockPackageListActivity) : BaseStockListPresenter() {

    override fun getHeaderResourceId(): Int = R.layout.list_header_market_4_columns

    override fun onLoadMore() {
        MarketModel.loadMarketAHRank(page, 40, sortState, null)
    }

    override fun onRefresh() {
        page = 0
        MarketModel.loadMarketAHRank(page, 40, sortState, null)
    }

    override fun registerEvent() {
        viewBroadCastHelper.registerEvent(Event.MARKET_HK_STOCK_RANK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadDataComplete(intent)
            }
        })
    }

    private fun onLoadDataComplete(intent: Intent) {
        var empty = true
        // On a failed intent, page stays unchanged and empty stays true, so the activity is told
        // there is no more data.
        if (IntentUtil.isSuccess(intent)) {
            empty = true
            // Any parse or rendering exception is swallowed, yet page still advances below, so the
            // next load asks for the following page.
            try {
                val data = IntentUtil.extractMsg(intent)
                val topic = MarketModel.parseHKStockTopicItem(JSONObject(data))
                // More data is reported only when the topic has items and says it has more; for
                // example, 40 items with hasMore false end paging.
                empty = CollectionUtil.isEmpty(topic.items) || !topic.hasMore()
                if (!CollectionUtil.isEmpty(topic.headers)) {
                    activity.renderHeaderView(topic.headers)
                }
                if (!CollectionUtil.isEmpty(topic.items)) {
                    // With page 0 the items replace the current rows; otherwise they are appended.
                    adapter.addAll(topic.items, page == 0)
                }
            } catch (e: Exception) {
            }
            page += 1
        }
        activity.hideActionBarProgress()
        activity.onRefreshCompleted()
        activity.onLoadMoreFinish(adapter.size() <= 0, !empty)
        activity.updateListFooterTips()
    }

    override fun renderHeaderView(headerView: View, headers: List<String>) {
        val tvHWhkHeader1 = headerView.findViewById<TextView>(R.id.text_item_market_subtitle_1)
        val tvHWhkHeader2 = headerView.findViewById<TextView>(R.id.text_item_market_subtitle_2)
        val tvHWhkHeader3 = headerView.findViewById<TextView>(R.id.text_item_market_subtitle_3)
        val tvHWhkHeader4 = headerView.findViewById<TextView>(R.id.text_item_market_subtitle_4)
        // With fewer than four headers, the titles, sort icon and click handler are all left
        // unset.
        if (CollectionUtil.moreOrEqualThan(headers, 4)) {
            tvHWhkHeader1.text = headers[0]
            tvHWhkHeader2.text = headers[1]
            tvHWhkHeader3.text = headers[2]
            tvHWhkHeader4.text = headers[3]

            // The icon points down for sortState 0 and up for any other value.
            ViewUtil.setTextViewDrawableByAttr(tvHWhkHeader4, if (sortState == 0) R.attr.sortDownIcon else R.attr.sortUpIcon, 2)
            // Toggles the sort order between 0 and 1 and reloads the list
            tvHWhkHeader4.setOnClickListener {
                sortState++
                sortState %= 2
                ViewUtil.setTextViewDrawableByAttr(tvHWhkHeader4, if (sortState == 0) R.attr.sortDownIcon else R.attr.sortUpIcon, 2)
                // onRefresh resets page to 0, so the reloaded first page replaces the rows in the
                // new order.
                onRefresh()
            }
        }
    }

}
