/*
 * Loads one unpaged board of hot sectors for the given region and id and shows it in a single
 * pass. onRefresh requests the board, and the receiver from registerEvent passes the reply to
 * onLoadDataComplete. That method reads the header list and the board items from the same parsed
 * JSON. It then always closes the activity's refresh and load-more state.
 */
package com.quaroza.quote.ui.stockPackage.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil

import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.market.R
import com.quaroza.quote.model.MarketModel
import com.quaroza.quote.ui.stockPackage.activity.BaseStockPackageListActivity
import com.quaroza.quote.ui.stockPackage.adapter.HotBlock

import org.json.JSONObject

/**
 * 热门板块
 */
class HotBlockPresenter(var id: String
                        , var region: Region
                        , var adapter: HotBlock.HotBlockAdapter
                        , var activity: BaseStockPackageListActivity)
    : BaseStockListPresenter() {

    override fun getHeaderResourceId(): Int = R.layout.list_header_hot_block

    override fun onRefresh() {
        // page is reset here, but this request does not use it, because the board is fetched
        // whole.
        page = 0
        MarketModel.loadMarketStockBoard(region, id)
    }

    override fun registerEvent() {
        viewBroadCastHelper
                .registerEvent(Event.MARKET_STOCK_BOARD, object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        onLoadDataComplete(intent)
                    }
                })
    }

    private fun onLoadDataComplete(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            try {
                val json = IntentUtil.extractMsg(intent)
                val jsonObject = JSONObject(json)
                val board = MarketDataset.Board.fromJson(jsonObject)

                // Headers are optional, and without this key the header view is left unchanged.
                if (jsonObject.has("headers")) {
                    val headerArray = jsonObject.optJSONArray("headers")
                    val headerList = ArrayList<String>()
                    // If "headers" is not an array, optJSONArray returns null and length() throws.
                    // The catch below logs that, and the items are skipped too.
                    for (i in 0..headerArray.length() - 1) {
                        headerList.add(headerArray.getString(i))
                    }
                    activity.renderHeaderView(headerList)
                }
                // A parsed board with no items clears the list, so an empty result replaces old
                // rows. A null board leaves the adapter unchanged.
                if (board != null && !CollectionUtil.isEmpty(board.items)) {
                    adapter.addAll(board.items, true)
                } else if (board != null) {
                    adapter.clear()
                }
            } catch (e: Exception) {
                // A failure anywhere above skips the remaining header and item steps, but the
                // closing calls below still run.
                Log.e("HotBlockPresenter", "Failed to load hot blocks", e)
            }
        }
        activity.hideActionBarProgress()
        activity.onRefreshCompleted()
        // Both flags are false after every reply because this list never pages.
        activity.onLoadMoreFinish(false, false)
        activity.updateListFooterTips()
    }
}
