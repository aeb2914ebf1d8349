/*
 * Shows a ranked list of ETFs for a market region, with a sortable third header column and paging.
 * A refresh resets page to 0 and asks MarketModel for a ranking. The result arrives later as a
 * MARKET_ETF_RANK broadcast, and onLoadDataComplete uses the first topic in it to fill the header,
 * the title, the paging fields and the adapter. sortState is shared by the header's sort toggle
 * and every load request, where 0 is sent as "desc" and 1 as "asc". UK and SI refreshes request by
 * region and page, while other regions refresh by id with no page number.
 */
package com.quaroza.quote.ui.stockPackage.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.market.R
import com.quaroza.quote.model.MarketModel
import com.quaroza.stock.navigation.IMarketUiNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.utils.UIUtils

class PackageUSStockETFActivity : BaseStockPackageListActivity() {
    private var adapter: HotStockAdapter? = null
    /**
     * 0 means descending and 1 ascending. It is flipped by tapping the third header column and
     * read by every load call.
     */
    private var sortState: Int = 0
    /**
     * Last page number reported by a response, so onLoadMore asks for the one after it. For
     * example, after a response with page 2 the next load requests page 3.
     */
    var page = 0
    var totalPage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIconRight2(ResourceUtil.getDrawableResId(this, R.attr.abSettingIcon))
        adapter = HotStockAdapter()
        pinnedSectionRecyclerView.setAdapter(adapter)
        // For UK the second right icon set above is hidden, so the leverage filter cannot be
        // opened there.
        if (Region.UK === region) {
            setIconRight2Gone()
        }
    }

    override fun onClickIconRight2() {
        IMarketUiNavigations.startETFLeverageFilterActivity(getActivity())
    }

    override fun getHeaderResourceId(): Int {
        return R.layout.list_header_hot_block
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        onRefresh()
    }

    override fun onLoadMore() {
        // Load-more always requests by region and page, even for regions whose refresh goes by id.
        MarketModel.loadETFRanking(region, if (sortState == 0) "desc" else "asc", page + 1)
    }

    override fun onRefresh() {
        showActionBarProgress()
        page = 0
        if (Region.UK === region || Region.SI === region) {
            MarketModel.loadETFRanking(region, if (sortState == 0) "desc" else "asc", page)
        } else {
            // No page is passed here, but page is still overwritten from whatever page the
            // response reports.
            MarketModel.loadETFRanking(id, if (sortState == 0) "desc" else "asc")
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // One handler serves both refresh and load-more results, since both requests end in this
        // same event.
        registerEvent(Event.MARKET_ETF_RANK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadDataComplete(intent)
            }
        })
    }

    private fun onLoadDataComplete(intent: Intent) {
        var dataset: MarketDataset.Topic? = null
        var hasMore = false
        if (IntentUtil.isSuccess(intent)) {
            try {
                val data = MarketDataset.fromJson(IntentUtil.extractMsg(intent))
                // Only the first topic is used. Null data or an empty topic list leaves dataset
                // null, so nothing is rendered, but the indicators below still finish.
                dataset = if (data == null || CollectionUtil.isEmpty(data.topics)) null else data.topics[0]
                if (dataset != null) {
                    if (!CollectionUtil.isEmpty(dataset.headers)) {
                        renderHeaderView(header, dataset.headers)
                    }
                    if (!TextUtils.isEmpty(dataset.name)) {
                        updateTitle(dataset.name)
                    }
                    hasMore = dataset.hasMore()

                    // A failure while reading paging or adding items is swallowed here, so any
                    // header and title already updated above stay as shown.
                    try {
                        totalPage = dataset.totalPage
                        page = dataset.page
                        if (!CollectionUtil.isEmpty(dataset.items)) {
                            // The flag is true only when the response reports page 0, which is the
                            // page a UK or SI refresh requests.
                            adapter!!.addAll(dataset.items, page == 0)
                        }
                    } catch (ignore: Exception) {
                    }
                }

            } catch (e: Exception) {
                Log.e("PackageUSStockETFActivity", "Failed to load ETF ranking", e)
            }

        }
        // These calls run whether or not the broadcast reported success, so progress and the
        // refresh and load-more states always end. On failure hasMore stays false, which stops
        // further paging.
        hideActionBarProgress()
        onRefreshCompleted()
        onLoadMoreFinish(false, hasMore)
    }

    private fun renderHeaderView(headerView: View?, headers: List<String>) {
        if (headerView != null) {
            val item_market_package_subtitle_1 = headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_1)
            val item_market_package_subtitle_2 = headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_2)
            val item_market_package_subtitle_3 = headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_3)
            val text_tips = headerView.findViewById<TextView>(R.id.text_tips)
            // The VIX tip is shown only for this list id, matched ignoring case, and it is never
            // hidden again by this method.
            if (ETF_ID.equals(id, ignoreCase = true)) {
                text_tips.setText(R.string.common_the_vix_index_is_the)
                ViewUtil.setVisibleOrGone(text_tips, true)
            }
            // With fewer than three headers, the labels and the sort toggle are left untouched.
            if (CollectionUtil.moreOrEqualThan(headers, 3)) {
                item_market_package_subtitle_1.text = headers[0]
                item_market_package_subtitle_2.text = headers[1]
                item_market_package_subtitle_3.text = headers[2]
                // The icon follows the current sortState, so re-rendering after each response
                // keeps it matching the order that was requested.
                ViewUtil.setTextViewDrawableByAttr(item_market_package_subtitle_3, if (sortState == 0) R.attr.sortDownIcon else R.attr.sortUpIcon, 2)
                item_market_package_subtitle_3.setOnClickListener {
                    // Flips the state 0 → 1 → 0, then reloads from the first page in the new
                    // order.
                    sortState = (sortState + 1) % 2
                    ViewUtil.setTextViewDrawableByAttr(item_market_package_subtitle_3, if (sortState == 0) R.attr.sortDownIcon else R.attr.sortUpIcon, 2)
                    onRefresh()
                }
            }
        }
    }

    inner class HotStockAdapter : RecyclerArrayAdapter<MarketDataset.StockItem, ViewHolder>(), PinnedSectionRecyclerView.Adapter {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_market))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(get(position))
        }

        /**
         * No row is pinned as a section header.
         */
        override fun isPinnedSectionItem(position: Int): Boolean {
            return false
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

        /**
         * Every view touched here is set on each bind, so a recycled holder carries over no
         * earlier state. A null item leaves the holder as it was last bound.
         */
        fun bind(item: MarketDataset.MarketBaseItem?) {
            if (item != null) {
                text1.textSize = 16f
                TextViewUtil.autoFitText(text1, item.nameCN, 21)
                text2.text = item.code
                hot.visibility = View.GONE
                ViewUtil.setMarginRight(text1, 0)
                region.visibility = View.VISIBLE
                UIUtils.setRegionIcon(region, item.region)
                ViewUtil.setVisibleOrInvisible(portfolio, KernelService.getQuoteService().isInPortfolio(item.key))
                text3.text = item.portfolioPriceText
                text4.text = item.changeRatioString
                text4.setTextColor(item.changeColor)
                ViewUtil.setVisibleOrGone(text5, false)
                itemView.setOnClickListener {
                    // Repeated taps in quick succession are ignored so the detail screen is not
                    // opened twice.
                    if (ViewUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    // The detail screen is opened with a contract built from the item's symbol,
                    // Chinese name and region.
                    val stock = IBContract(item.symbol, item.nameCN, item.region)
                    Navigations.startStockDetail(context, stock)
                }
            }
        }
    }


    companion object {
        private const val ETF_ID = "package_us_etf_vix"
    }
}
