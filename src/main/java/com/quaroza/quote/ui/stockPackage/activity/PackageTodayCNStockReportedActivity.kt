/*
 * Shows a refreshable list of today's stocks for a package, with a three-column header whose third
 * column toggles the sort order. onRefresh starts a load, and the MARKET_TODAY receiver passes
 * each result to onLoadDataComplete, which fills the header and the adapter. sortState is shared
 * by the header click handler and the loader, so newly loaded rows keep the order the user picked.
 * ViewHolder binds each stock row and opens the stock detail screen on tap.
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
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.market.R
import com.quaroza.quote.model.MarketModel
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.utils.UIUtils

class PackageTodayCNStockReportedActivity : BaseStockPackageListActivity() {

    override fun getHeaderResourceId(): Int = R.layout.list_header_hot_block

    /**
     * The adapter can be attached here because property initializers run when the object is
     * constructed, before onCreate is called.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pinnedSectionRecyclerView.setAdapter(adapter)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Every MARKET_TODAY event, successful or not, goes through onLoadDataComplete, so the
        // refresh and progress state is always closed out.
        this.registerEvent(Event.MARKET_TODAY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadDataComplete(intent)
            }
        })
    }

    private val adapter = StockReportedAdapter()

    private fun onLoadDataComplete(intent: Intent) {

        if (IntentUtil.isSuccess(intent)) {
            try {
                // If parsing yields null, nothing is rendered, but the completion calls below
                // still run.
                MarketDataset.Topic.fromJson(IntentUtil.extractMsg(intent))?.apply {
                    if (!CollectionUtil.isEmpty(headers)) {
                        renderHeaderView(header, headers)
                    }
                    if (!CollectionUtil.isEmpty(items)) {
                        adapter.addAll(items, true)
                        // In state 1 the new rows are re-sorted so they match the header icon; in
                        // state 0 they stay in the order received.
                        if (sortState != 0) {
                            adapter.sortByChange(sortState)
                        }
                    } else {
                        // An empty or missing item list clears the old rows instead of leaving
                        // stale data on screen.
                        adapter.clear()
                    }
                }
            } catch (e: Exception) {
                Log.e("PackageTodayCNStockReported", "Failed to load reported stocks", e)
            }
        }
        // These calls sit outside the success check and the try block, so a failed or unparsable
        // response still stops the spinner and ends the refresh.
        hideActionBarProgress()
        onRefreshCompleted()
        onLoadMoreFinish(false, false)
    }

    private var sortState = 0  // 0=降序(默认),1=升序

    private fun renderHeaderView(headerView: View?, headers: List<String>) {
        headerView?.apply {
            val textItemMarketPackageSubtitle1: TextView = findViewById(R.id.text_item_market_package_subtitle_1)
            val textItemMarketPackageSubtitle2: TextView = findViewById(R.id.text_item_market_package_subtitle_2)
            val textItemMarketPackageSubtitle3: TextView = findViewById(R.id.text_item_market_package_subtitle_3)
            // With fewer than three headers, the labels, icon and click handler are left
            // untouched.
            if (CollectionUtil.moreOrEqualThan(headers, 3)) {
                textItemMarketPackageSubtitle1.text = headers[0]
                textItemMarketPackageSubtitle2.text = headers[1]
                textItemMarketPackageSubtitle3.text = headers[2]

                // The icon is set from the current sortState, so re-rendering after a refresh
                // keeps the chosen direction visible.
                ViewUtil.setTextViewDrawableByAttr(textItemMarketPackageSubtitle3, if (sortState == 0) R.attr.sortDownIcon else R.attr.sortUpIcon, 2)
                textItemMarketPackageSubtitle3.setOnClickListener {
                    // The increment happens before the modulo, so the value toggles: 0 becomes 1
                    // (1 % 2), and 1 becomes 0 (2 % 2).
                    sortState = ++sortState % 2

                    ViewUtil.setTextViewDrawableByAttr(textItemMarketPackageSubtitle3, if (sortState == 0) R.attr.sortDownIcon else R.attr.sortUpIcon, 2)
                    adapter.sortByChange(sortState)
                }
            }
        }
    }

    override fun onRefresh() {
        // The progress shown here is hidden again in onLoadDataComplete.
        showActionBarProgress()
        MarketModel.loadMarketStockToday(region, id, 0, -1, 0, null)
    }

    override fun onLoadMore() {
    }


    inner class StockReportedAdapter : RecyclerArrayAdapter<MarketDataset.StockItem, ViewHolder>(), PinnedSectionRecyclerView.Adapter {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_market))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(get(position))
        }

        /**
         * Sorts the adapter's rows with the comparator that the base class picks for the given
         * state.
         */
        fun sortByChange(sortState: Int) {
            sort(BaseStockPackageListActivity.getComparator(sortState))
        }

        /**
         * No row in this list is pinned as a section header.
         */
        override fun isPinnedSectionItem(position: Int): Boolean = false
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var text1: TextView = itemView.findViewById(R.id.text_item_market_1)
        var text2: TextView = itemView.findViewById(R.id.text_item_market_2)
        var text3: TextView = itemView.findViewById(R.id.text_item_market_3)
        var text4: TextView = itemView.findViewById(R.id.text_item_market_4)
        var text5: TextView = itemView.findViewById(R.id.text_item_market_5)
        var hot: ImageView = itemView.findViewById(R.id.image_hot)
        var region: ImageView = itemView.findViewById(R.id.image_stock_market_region)
        var portfolio: ImageView = itemView.findViewById(R.id.image_in_portfolio)

        /**
         * A null item leaves the row's views as they are.
         */
        fun bind(item: MarketDataset.MarketBaseItem?) {
            if (item != null) {
                text1.text = item.firstLineInfo
                text2.text = item.secondLineInfo
                hot.visibility = View.GONE
                ViewUtil.setMarginRight(text1, 0)
                region.visibility = View.VISIBLE
                UIUtils.setRegionIcon(region, item.region)
                // Invisible, rather than gone, keeps the portfolio icon's space, so rows stay
                // aligned whether or not the stock is held.
                ViewUtil.setVisibleOrInvisible(portfolio, KernelService.getQuoteService().isInPortfolio(item.key))
                text3.text = item.portfolioPriceText
                text4.text = item.changeRatioString
                text4.setTextColor(item.changeColor)
                ViewUtil.setVisibleOrGone(text5, false)
                itemView.setOnClickListener {
                    // Rapid repeated taps are ignored, so the detail screen is opened only once.
                    if (ViewUtil.isFastClick()) return@setOnClickListener
                    Navigations.startStockDetail(context, IBContract(item.symbol, item.nameCN, item.region))
                }
            }
        }
    }
}
