/*
 * Shows a refreshable list of stocks with 52-week high and low prices under a three-column header,
 * using the list, header view and action bar supplied by BaseStockPackageListActivity. A refresh
 * shows progress and asks MarketModel.loadMarketStockToday for data. The result arrives later as
 * an Event.MARKET_TODAY broadcast, which onLoadDataComplete parses into Week52New rows, hands to
 * Week52StockAdapter and then ends the progress, refresh and load-more states. Each row is drawn
 * by ViewHolder. Tapping a row opens stock detail and passes contracts for every row in the
 * adapter. onLoadMore does nothing, and each load replaces the list.
 */
package com.quaroza.quote.ui.stockPackage.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketTodayData
import com.quaroza.market.R
import com.quaroza.quote.model.MarketModel
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.utils.UIUtils

class PackageToday52WeekHighLowActivity : BaseStockPackageListActivity() {

    private lateinit var adapter: Week52StockAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is attached to the base class's list here; because the field is lateinit,
        // any use of it before this line throws.
        adapter = Week52StockAdapter()
        pinnedSectionRecyclerView.setAdapter(adapter)
    }

    override fun getHeaderResourceId(): Int {
        return R.layout.list_header_week52
    }

    override fun onLoadMore() {
        // no operation
    }

    override fun onRefresh() {
        showActionBarProgress()
        // No request is sent without a region, so in that case no broadcast follows to hide the
        // progress shown above.
        if (region != null) {
            MarketModel.loadMarketStockToday(region, id, 0, -1, 0, null)
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Every Event.MARKET_TODAY broadcast this screen receives goes to onLoadDataComplete; the
        // receiver does not check which request it answers.
        registerEvent(Event.MARKET_TODAY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadDataComplete(intent)
            }
        })
    }

    /**
     * On a failed intent, a null parse result or a parse exception, the current header and rows
     * stay as they were. The three closing calls sit outside both the if and the try, so they run
     * on every outcome.
     */
    private fun onLoadDataComplete(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            try {
                val data = MarketTodayData.Week52New.fromJson(IntentUtil.extractMsg(intent))
                if (data != null) {
                    if (!CollectionUtil.isEmpty(data.headers)) {
                        // An empty header list leaves the previous column titles in place.
                        renderHeaderView(header, data.headers)
                    }
                    if (!CollectionUtil.isEmpty(data.items)) {
                        // A response with no items replaces the list with an empty one, so rows
                        // from the previous load do not stay on screen.
                        adapter.addAll(data.items, true)
                    } else {
                        adapter.clear()
                    }
                }
            } catch (e: Exception) {
                // The exception is logged and not rethrown, so the closing calls below still run.
                Log.e("PackageToday52WeekHighLow", "Failed to load 52-week data", e)
            }
        }
        hideActionBarProgress()
        onRefreshCompleted()
        onLoadMoreFinish(false, false)
    }

    /**
     * Labels are written only when there are at least three. With two headers nothing changes, and
     * entries after the third are ignored.
     */
    private fun renderHeaderView(headerView: View?, headers: List<String>) {
        if (headerView != null) {
            val subtitle_1 = headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_1)
            val subtitle_2 = headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_2)
            val subtitle_3 = headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_3)
            if (CollectionUtil.moreOrEqualThan(headers, 3)) {
                subtitle_1.text = headers[0]
                subtitle_2.text = headers[1]
                subtitle_3.text = headers[2]
            }
        }
    }


    inner class Week52StockAdapter : RecyclerArrayAdapter<MarketTodayData.Week52New, ViewHolder>(), PinnedSectionRecyclerView.Adapter {

        /**
         * Returning false for every position means no row is ever pinned as a section header.
         */
        public override fun isPinnedSectionItem(position: Int): Boolean {
            return false
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_market_today_week52_real))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // bind returns early on a null item, leaving a recycled row's views unchanged.
            holder.bind(get(position))
        }
    }
    /**
     * Declared inner so the click handler can read the activity's adapter and context.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var region: ImageView = itemView.findViewById(R.id.image_stock_market_region)
        var name: TextView = itemView.findViewById(R.id.name)
        var symbol: TextView = itemView.findViewById(R.id.symbol)
        var maxPrice: TextView = itemView.findViewById(R.id.text_price_to)
        var minPrice: TextView = itemView.findViewById(R.id.text_price_from)
        var curPrice: TextView = itemView.findViewById(R.id.text_price_cur)
        var pPercent: TextView = itemView.findViewById(R.id.text_percent_p)
        var portfolio: ImageView = itemView.findViewById(R.id.image_in_portfolio)

        fun bind(item: MarketTodayData.Week52New?) {
            if (item == null) {
                return
            }
            // The size is reset before each autoFitText call, so a size changed by an earlier fit
            // on a recycled view does not carry over.
            name.setTextSize(16f)
            TextViewUtil.autoFitText(name, item.firstLineInfo, 21)
            symbol.text = item.secondLineInfo
            UIUtils.setRegionIcon(region, Region.convertRegion(item.market))
            ViewUtil.setVisibleOrInvisible(portfolio, KernelService.getQuoteService().isInPortfolio(item.symbol))
            maxPrice.text = item.week52High
            minPrice.text = item.week52Low
            curPrice.text = item.lastPrice
            pPercent.text = item.percent
            // The colour is set on every bind, so a recycled row never keeps the previous stock's
            // colour.
            pPercent.setTextColor(item.changeColor)

            itemView.setOnClickListener(View.OnClickListener {
                if (ViewUtil.isFastClick()) {
                    return@OnClickListener
                }
                // The region here comes from Region.fromString, while the row's icon uses
                // Region.convertRegion on the same market string.
                val contract = IBContract(item.symbol, item.name, Region.fromString(item.market))
                val list = ArrayList<IBContract>()
                // The list is built at click time from the adapter's current contents and skips
                // null entries. For example, three rows with one null give two contracts.
                val size = adapter.size()
                for (i in 0 until size) {
                    val wn = adapter.get(i)
                    if (wn != null) {
                        val iContract = wn.toContract()
                        list.add(iContract)
                    }
                }
                IQuoteNavigations.startStockDetail(context, contract, markets = list)
            })
        }
    }
}
