/*
 * Shows a ranked list of hot stocks whose paging depends on region and package id. registerEvent
 * installs one receiver for rank replies and triggers the first refresh. Replies go to one of
 * three handlers. HK ETF and other HK packages page 20 rows at a time and roll page back on
 * failure. Other regions take a single page, and China lists are also sorted locally. Header
 * clicks set compareField and sortState, which every request sends, and then refresh from page 0.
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
import com.quaroza.kernel.data.quote.PackageType
import com.quaroza.market.R
import com.quaroza.quote.model.MarketModel
import com.quaroza.quote.ui.stockPackage.activity.BaseStockPackageListActivity
import com.quaroza.quote.ui.stockPackage.adapter.HotStock

/**
 * 热门个股
 */
class HotStockPresenter(var id: String
                        , var region: Region
                        , var adapter: HotStock.HotStockAdapter
                        , var activity: BaseStockPackageListActivity)
    : BaseStockListPresenter() {

    /**
     * Until registerEvent has run, onRefresh does nothing. registerEvent triggers the initial
     * refresh only on its first call.
     */
    var isRegisterEvent = false

    override fun getHeaderResourceId(): Int = R.layout.list_header_hot_stock

    override fun onLoadMore() {
        // page advances before the request, and the HK handlers undo this on failure. For example,
        // page goes 0 to 1, and a failed reply returns it to 0, so the next load-more asks for
        // page 1 again.
        if (region.isHk) {//港股才加载更多
            page++
            MarketModel.loadMarketStockRank(region, page, 20, id, sortState, compareField)
        }
    }

    override fun onRefresh() {
        if (!isRegisterEvent) {
            return
        }
        // Starts again from the first page.
        page = 0
        MarketModel.loadMarketStockRank(region, page, 20, id, sortState, compareField)
    }

    override fun registerEvent() {
        viewBroadCastHelper
                .registerEvent(Event.MARKET_STOCK_RANK, object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        // The choice of handler depends on region and id when the reply arrives,
                        // not on which call sent the request.
                        if (region.isHk) {
                            if (PackageType.STOCK_HK_ETF.contains(id)) {
                                onLoadHkEtfDataComplete(intent)   //港股ETF
                            } else {
                                onLoadHkRankDataComplete(intent)  //港股
                            }
                        } else {
                            onLoadDataComplete(intent)
                        }
                    }
                })
        if (!isRegisterEvent) {//仅首次注册时加载
            isRegisterEvent = true
            onRefresh()
        }
    }

    //个股包列表 获取数据后回调
    private fun onLoadDataComplete(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            try {
                val topic = MarketDataset.Topic.fromJson(IntentUtil.extractMsg(intent))

                if (topic != null) {
                    if (!CollectionUtil.isEmpty(topic.headers)) {
                        activity.renderHeaderView(topic.headers)//头部字段
                    }
                    if (!CollectionUtil.isEmpty(topic.items)) {
                        // This is always true here because non-HK lists are a single page.
                        adapter.addAll(topic.items, true)
                        if (region.isCn) {//沪深排序
                            // Only China rows are sorted locally, by the header's sortState. Other
                            // regions just send sortState and compareField with the request.
                            adapter.sortByChange(sortState)//根据头部选中
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
        activity.hideActionBarProgress()
        activity.onRefreshCompleted()//停止上下刷新
        // Non-HK lists never page, so load-more is closed with both flags false.
        activity.onLoadMoreFinish(false, false)//加载更多
        activity.updateListFooterTips()
    }

    //港股ETF
    private fun onLoadHkEtfDataComplete(intent: Intent) {
        var isTopicEnd: Boolean = true
        // The page > 0 check keeps a failed first-page reply from making the counter negative.
        if (!IntentUtil.isSuccess(intent) && page > 0) page--//请求失败则回退页码
        if (IntentUtil.isSuccess(intent)) {
            var topic: MarketDataset.Topic? = null
            try {
                topic = MarketDataset.Topic.fromJson(IntentUtil.extractMsg(intent))
            } catch (e: Exception) {
            }

            if (topic != null) {
                isTopicEnd = !(!CollectionUtil.isEmpty(topic.items) && topic.hasMore())
                try {
                    if (!CollectionUtil.isEmpty(topic.headers)) {
                        activity.renderHeaderView(topic.headers)
                    }
                    if (!CollectionUtil.isEmpty(topic.items)) {
                        // The second argument is true only for page 0, so a refresh's reply is
                        // passed differently from later load-more pages.
                        adapter.addAll(topic.items, page == 0)//第一页则更新
                    }
                } catch (e: Exception) {
                }
            }
        }
        activity.hideActionBarProgress()
        activity.onRefreshCompleted()
        // The first flag is true when the adapter holds no rows after this reply, for example
        // after a failed first load.
        activity.onLoadMoreFinish(adapter.size() <= 0, !isTopicEnd)//没有数据
        activity.updateListFooterTips()
    }

    //港股
    private fun onLoadHkRankDataComplete(intent: Intent) {
        var isTopicEnd: Boolean = true
        if (!IntentUtil.isSuccess(intent) && page > 0) page--//请求失败则回退页码
        if (IntentUtil.isSuccess(intent)) {
            var topic: MarketDataset.Topic? = null
            try {
                topic = MarketDataset.Topic.fromJson(IntentUtil.extractMsg(intent))
            } catch (e: Exception) {
            }

            if (topic != null) {
                isTopicEnd = !(!CollectionUtil.isEmpty(topic.items) && topic.hasMore())//取反  最后一页 没有数据则结束
                try {
                    if (!CollectionUtil.isEmpty(topic.headers)) {
                        activity.renderHeaderView(topic.headers)//头部fields
                    }
                    if (!CollectionUtil.isEmpty(topic.items)) {
                        adapter.addAll(topic.items, page == 0)
                    }
                } catch (e: Exception) {
                }
            }
        }
        activity.hideActionBarProgress()
        activity.onRefreshCompleted()//停止上下刷新
        activity.onLoadMoreFinish(adapter.size() <= 0, !isTopicEnd)//没有数据
        activity.updateListFooterTips()
    }

    //加载头部
    override fun renderHeaderView(headerView: View, headers: List<String>) {
        val vName = headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_1)
        val vCol1 = headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_2)//最新价
        val vCol2 = headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_3)//涨跌幅

        if (CollectionUtil.moreOrEqualThan(headers, 3)) {//3个以上字段：名称 最新价（点击）涨跌幅（点击）
            vName.text = headers[0]
            vCol1.text = headers[1]
            vCol2.text = headers[2]
            // Only the column named by compareField shows the current sortState, and the other
            // column gets state 2.
            if (compareField == "latestPrice") {//点击了哪个字段
                setSortIcon(vCol1, sortState)
                setSortIcon(vCol2, 2)
            } else {
                setSortIcon(vCol2, sortState)
                setSortIcon(vCol1, 2)
            }
            vCol1.setOnClickListener {
                compareField = "latestPrice"
                // The toggle continues from the previous column's state. For example, a sortState
                // of 0 on change rate becomes 1 on the first price click.
                sortState++
                sortState %= 2
                setSortIcon(vCol1, sortState)
                setSortIcon(vCol2, 2)
                onRefresh()//重新加载
            }
            // For China the price column loses its icon and is made non-clickable after its
            // listener is set, because setOnClickListener makes a view clickable again.
            if (region.isCn) {//沪深不可点击 则无箭头
                ViewUtil.setTextViewDrawableByAttr(vCol1,0, 2)
                vCol1.isClickable = false
            }
            vCol2.setOnClickListener {//点击涨跌幅
                compareField = "changeRate"
                sortState++
                sortState %= 2
                setSortIcon(vCol2, sortState)
                // The China price column has no icon, so only other regions reset it.
                if (!region.isCn) {
                    setSortIcon(vCol1, 2)
                }
                onRefresh()//重新加载
            }
        }
    }
}
