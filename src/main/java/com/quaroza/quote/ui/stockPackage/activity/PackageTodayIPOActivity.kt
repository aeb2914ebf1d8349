/*
 * Shows today's IPO stocks for one region as a list under a header with two navigation links. The
 * activity lays out the list and its header. A pull to refresh asks MarketModel for the data and
 * shows the action bar spinner. The answer comes back as a MARKET_TODAY broadcast, which
 * onLoadDataComplete parses, using it to fill the header and to replace the adapter's rows.
 * IPOStockAdapter and ViewHolder turn each IPO item into a row that opens stock detail when
 * tapped.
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
import base.stock.tools.NumberUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketTodayData
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.services.IAccountService
import com.quaroza.market.R
import com.quaroza.quote.model.MarketModel
import com.quaroza.stock.model.CommonPrefs
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.utils.UIUtils

class PackageTodayIPOActivity : BaseStockPackageListActivity() {
    /**
     * Created in onCreate, which runs before any refresh or broadcast can use it.
     */
    private lateinit var adapter: IPOStockAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = IPOStockAdapter()
        pinnedSectionRecyclerView.setAdapter(adapter)
    }

    override fun getHeaderResourceId(): Int = R.layout.list_header_today_ipo

    override fun onRefresh() {
        showActionBarProgress()
        // Returns without the data; the result comes back through the MARKET_TODAY receiver
        // registered below.
        MarketModel.loadMarketStockToday(region, id, 0, -1, 0, null)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.MARKET_TODAY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadDataComplete(intent)
            }
        })
    }

    /**
     * When the intent reports failure, nothing is parsed, but the spinner, refresh and load-more
     * states are still finished below.
     */
    private fun onLoadDataComplete(`in`: Intent) {
        if (IntentUtil.isSuccess(`in`)) {
            try {
                // A null result leaves both the header and the list unchanged.
                val today = MarketTodayData.Ipo.fromJson(IntentUtil.extractMsg(`in`))
                if (today != null) {
                    val account = KernelService.getTradeService().currentAccountType()
                    // With no headers, the header keeps whatever it showed before, while the
                    // purchase and to-be-listed texts are not updated.
                    if (!CollectionUtil.isEmpty(today.headers)) {
                        renderHeaderView(header, today.headers, today.getPurchaseString(account), today.getToBeListedString(account))
                    }
                    // A missing tab2 or an empty item list clears the rows, so stale IPOs do not
                    // stay on screen.
                    if (!(today.tab2 == null || CollectionUtil.isEmpty(today.tab2.items))) {
                        adapter.addAll(today.tab2.items, true)
                    } else {
                        adapter.clear()
                    }
                }
            } catch (e: Exception) {
                // A parse error is only logged, and the list keeps its previous rows.
                Log.e("PackageTodayIPOActivity", "Failed to load IPO list", e)
            }
        }
        // These three calls run on every outcome, so the spinner and the refresh states never stay
        // active.
        hideActionBarProgress()
        onRefreshCompleted()
        onLoadMoreFinish(false, false)
    }

    /**
     * Left empty because the whole IPO list comes from a single request.
     */
    override fun onLoadMore() {
    }

    private fun renderHeaderView(headerView: View?, headers: List<String>, purchase: String, toList: String) {
        if (headerView != null) {
            val title1 = headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_1)
            val title2 = headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_2)
            val title3 = headerView.findViewById<TextView>(R.id.text_item_market_package_subtitle_3)
            // With fewer than three headers, the subtitles keep their previous text.
            if (CollectionUtil.moreOrEqualThan(headers, 3)) {
                title1.text = headers[0]
                title2.text = headers[1]
                title3.text = headers[2]
            }

            // These two views are looked up in the activity's view hierarchy, not under
            // headerView.
            val purchaseView = findViewById<TextView>(R.id.text_purchase)
            val toListView = findViewById<TextView>(R.id.text_to_list)

            purchaseView.text = purchase
            toListView.text = toList
            purchaseView.setOnClickListener {
                val accountService: IAccountService = KernelService.getAccountService()
                // Users whose account permissions are limited stay on this screen, and the tap
                // does nothing.
                if (accountService.isAccountPermissionLimited(context)) return@setOnClickListener
                // Requires region to be set, since the !! throws if it is null.
                Navigations.startIpoListing(context, region!!.name.lowercase())
            }
            toListView.setOnClickListener {
                val accountService: IAccountService = KernelService.getAccountService()
                if (accountService.isAccountPermissionLimited(context)) return@setOnClickListener
                Navigations.startIpoUnlisted(context, region!!.name.lowercase())
            }
        }
    }

    /**
     * Items are nullable, and no row is ever a pinned section.
     */
    inner class IPOStockAdapter : RecyclerArrayAdapter<MarketTodayData.Ipo?, ViewHolder>(), PinnedSectionRecyclerView.Adapter {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_market_today_ipo))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(get(position))
        }

        override fun isPinnedSectionItem(position: Int): Boolean = false
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Inside this holder, region is the icon view and hides the activity's region property.
         */
        var region: ImageView = itemView.findViewById(R.id.image_stock_market_region)
        var name: TextView = itemView.findViewById(R.id.name)
        var symbol: TextView = itemView.findViewById(R.id.symbol)
        var latestPrice: TextView = itemView.findViewById(R.id.text_latest_price)
        var listedPrice: TextView = itemView.findViewById(R.id.text_listed_price)
        var ratio: TextView = itemView.findViewById(R.id.text_ratio)
        var portfolio: ImageView = itemView.findViewById(R.id.image_in_portfolio)

        fun bind(item: MarketTodayData.Ipo?) {
            // A null item leaves the recycled row's views untouched.
            if(item==null) return
            // Resets the size to 16sp on each bind, so autoFitText starts from the same size on
            // reused rows.
            name.textSize = 16f
            TextViewUtil.autoFitText(name, item.name, 21)
            symbol.text = item.symbol
            UIUtils.setRegionIcon(region, Region.convertRegion(item.market))
            // Uses invisible rather than gone, so the row keeps its layout width either way.
            ViewUtil.setVisibleOrInvisible(portfolio, KernelService.getQuoteService().isInPortfolio(item.symbol))

            latestPrice.text = NumberUtil.formatPrice(item.latestPrice)
            listedPrice.text = NumberUtil.formatPrice(item.listedPrice)
            ratio.text = item.totalChangeRateText
            // The text colour follows the sign of totalChangeRate, using the colour set in
            // CommonPrefs.
            ratio.setTextColor(CommonPrefs.getDisplayColor(item.totalChangeRate))

            itemView.setOnClickListener {
                // Ignores rapid repeat taps so stock detail is not opened twice.
                if (ViewUtil.isFastClick()) return@setOnClickListener
                // The market string is mapped with Region.fromString here but with
                // Region.convertRegion for the icon.
                val stock = IBContract(item.symbol, item.name, Region.fromString(item.market))
                Navigations.startStockDetail(context, stock)
            }
        }
    }
}
