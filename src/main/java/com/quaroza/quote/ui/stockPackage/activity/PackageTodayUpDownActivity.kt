/*
 * Shows a paged list of a market's stocks for today, ranked by price change, with a sortable
 * header. Refresh and load-more both ask MarketModel for a page, and the result comes back as a
 * MARKET_TODAY broadcast, which is routed by region. For CN regions each response replaces the
 * whole list and header taps sort it locally. For other regions pages are appended and header taps
 * reload from page 0 in the new order. The sortState and page fields are shared between the
 * request methods, the broadcast handlers and the header click listener.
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
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.market.R
import com.quaroza.quote.model.MarketModel
import com.quaroza.stock.navigation.IMarketUiNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.utils.UIUtils

class PackageTodayUpDownActivity : BaseStockPackageListActivity() {

    /**
     * Index of the next page to request; it is reset to 0 by onRefresh and advanced by
     * onLoadStockDataComplete.
     */
    private var page = 0
    /**
     * 0 or 1, sent with each request and used to pick the header sort icon and the local
     * comparator.
     */
    private var sortState = 0
    private var adapter: UpDownStockAdapter? = null
    /**
     * Set before opening the filter page so that the list reloads once when this screen resumes.
     */
    private var isNeedRefresh = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = UpDownStockAdapter()
        pinnedSectionRecyclerView.setAdapter(adapter)
        // The id "top" starts with sort state 0 and "drop" with 1; any other id keeps the default
        // 0.
        if (ID_TOP == id) {
            sortState = 0
        } else if (ID_DROP == id) {
            sortState = 1
        }
    }

    override fun onClickIconRight2() {
        super.onClickIconRight2()
        isNeedRefresh = true
        IMarketUiNavigations.startMarketListFilterPage(this, id, name, region)
    }

    override fun onResume() {
        super.onResume()
        if (isNeedRefresh) {
            isNeedRefresh = false
            onRefresh()
        }
    }

    override fun getHeaderResourceId(): Int {
        return R.layout.list_header_hot_block
    }

    override fun onLoadMore() {
        // Requests the page held in page without resetting it, so it continues from the last
        // response.
        region?.let { MarketModel.loadMarketStockToday(it, id, page, DEFAULT_PAGE_SIZE, sortState, null) }
    }

    override fun onRefresh() {
        showActionBarProgress()
        page = 0
        region?.let { MarketModel.loadMarketStockToday(it, id, page, DEFAULT_PAGE_SIZE, sortState, null) }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.MARKET_TODAY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // CN responses always replace the list, while other regions add to it page by
                // page.
                if (region != null && region!!.isCn) {
                    onLoadCNDataComplete(intent)
                } else {
                    onLoadStockDataComplete(intent)
                }
            }
        })
    }

    /**
     * Parses the topic, fills the header and adds the items, then updates the paging state. An
     * unsuccessful intent skips parsing but still advances page, because failed stays false.
     */
    private fun onLoadStockDataComplete(intent: Intent?) {
        var hasMore = true
        var failed = false
        if (IntentUtil.isSuccess(intent)) {
            try {
                val topic = MarketDataset.Topic.fromJson(IntentUtil.extractMsg(intent))
                hasMore = topic?.hasMore() != true
                if (topic != null) {
                    try {
                        if (!CollectionUtil.isEmpty(topic.headers)) {
                            renderHeaderView(header, topic.headers)
                        }
                        if (!CollectionUtil.isEmpty(topic.items)) {
                            // The second argument is true only for the first page after a refresh.
                            adapter!!.addAll(topic.items, page == 0)
                        }
                    } catch (ignored: Exception) {
                        failed = true
                    }

                }
            } catch (ignored: Exception) {
                failed = true
            }

        }
        // The page counter advances after every MARKET_TODAY response, including empty ones, but
        // not when parsing or binding fails.
        if (!failed) page++
        hideActionBarProgress()
        onRefreshCompleted()
        // The first argument is true when the adapter holds no rows, for example after an empty
        // first page.
        onLoadMoreFinish(adapter == null || adapter!!.size() <= 0, !hasMore)

        updateListFooterTips()
    }

    /**
     * CN data is not paged: a non-empty item list replaces the adapter's contents, an empty one
     * clears them, and page is never touched.
     */
    private fun onLoadCNDataComplete(intent: Intent?) {
        if (IntentUtil.isSuccess(intent)) {
            try {
                val topic = MarketDataset.Topic.fromJson(IntentUtil.extractMsg(intent))
                if (topic != null) {
                    if (!CollectionUtil.isEmpty(topic.headers)) {
                        renderHeaderView(header, topic.headers)
                    }
                    if (!CollectionUtil.isEmpty(topic.items)) {
                        adapter!!.addAll(topic.items, true)
                    } else {
                        adapter!!.clear()
                    }
                }
            } catch (e: Exception) {
                Log.e("PackageTodayUpDown", "Failed to load CN up/down list", e)
            }

        }
        hideActionBarProgress()
        onRefreshCompleted()
        // Both arguments are passed as false here, whatever the response held.
        onLoadMoreFinish(false, false)
    }

    /**
     * Does nothing unless there are at least three header titles. The third title also acts as the
     * sort toggle.
     */
    private fun renderHeaderView(headerView: View?, headers: List<String>) {
        if (headerView == null) return

        val textViewItemMarket1 = headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_1)
        val textViewItemMarket2 = headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_2)
        val textViewItemMarket3 = headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_3)

        if (CollectionUtil.moreOrEqualThan(headers, 3)) {
            textViewItemMarket1.text = headers[0]
            textViewItemMarket2.text = headers[1]
            textViewItemMarket3.text = headers[2]
            ViewUtil.setTextViewDrawableByAttr(textViewItemMarket3, if (sortState == 0) R.attr.sortDownIcon else R.attr.sortUpIcon, 2)

            // A new listener replaces the old one each time a header is rendered, so it always
            // sees the current region.
            textViewItemMarket3.setOnClickListener {
                // Toggles between the two states: 0 becomes 1 and 1 becomes 0 (for example (0 + 1)
                // % 2 = 1).
                sortState = ++sortState % 2
                ViewUtil.setTextViewDrawableByAttr(textViewItemMarket3, if (sortState == 0) R.attr.sortDownIcon else R.attr.sortUpIcon, 2)
                // CN lists are sorted locally, other regions are reloaded in the new order
                if (!region!!.isCn) {
                    onRefresh()
                } else {
                    adapter!!.sortByChange(sortState)
                }
            }
        }
    }

    inner class UpDownStockAdapter : RecyclerArrayAdapter<MarketDataset.StockItem, ViewHolder>(), PinnedSectionRecyclerView.Adapter {

        override fun isPinnedSectionItem(position: Int): Boolean {
            return false
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_market))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(get(position))
        }

        /**
         * Reorders the rows already loaded, using the comparator that the base class gives for
         * this state.
         */
        fun sortByChange(sortState: Int) {
            this.sort(BaseStockPackageListActivity.getComparator(sortState))
        }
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

        fun bind(item: MarketDataset.MarketBaseItem?) {
            if (item == null) return

            // The size is set again on each bind because a recycled view may have been resized by
            // autoFitText.
            text1.textSize = 16f
            TextViewUtil.autoFitText(text1, item.firstLineInfo, 21)
            text2.text = item.secondLineInfo
            hot.visibility = View.GONE

            ViewUtil.setMarginRight(text1, 0)

            // Qualified so that it names the holder's region icon and not the activity's region
            // property.
            this@ViewHolder.region.visibility = View.VISIBLE
            UIUtils.setRegionIcon(this@ViewHolder.region, item.region)
            // Shown when the quote service has this key in the portfolio, and hidden otherwise.
            ViewUtil.setVisibleOrInvisible(portfolio, KernelService.quoteService.isInPortfolio(item.key))
            text3.text = item.portfolioPriceText
            text4.text = item.changeRatioString
            text4.setTextColor(item.changeColor)
            ViewUtil.setVisibleOrGone(text5, false)
            itemView.setOnClickListener {
                // Taps that isFastClick reports are dropped, so one tap does not open the detail
                // page twice.
                if (ViewUtil.isFastClick()) return@setOnClickListener

                IQuoteNavigations.startStockDetail(context, IBContract(item.symbol, item.nameCN, item.region),
                        markets = ArrayList<IBContract>().apply {
                    for (i in 0 until adapter!!.size()) {
                        val stockItem = adapter!!.get(i)!!
                        add(IBContract(stockItem.symbol, stockItem.nameCN, stockItem.region))
                    }
                })
            }
        }
    }

    companion object {

        /**
         * Number of items asked for in each request.
         */
        private val DEFAULT_PAGE_SIZE = 20

        private val ID_TOP = "top"
        private val ID_DROP = "drop"
    }
}
