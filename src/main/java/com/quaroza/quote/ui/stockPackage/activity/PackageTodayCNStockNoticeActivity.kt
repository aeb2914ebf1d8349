/*
 * Shows one category of today's stock notices, with a two-column header and a title that opens an
 * explanation when tapped. The activity's id chooses the category: additional, bonus, resumed, or
 * either suspension id. A refresh shows progress and calls MarketModel.loadMarketStockToday. The
 * resulting Event.MARKET_TODAY broadcast reaches onLoadDataComplete, which picks a parser by id,
 * updates the title, header and rows, and ends every progress state. Each row's description
 * depends on the item's runtime type, and a tap opens detail for that stock only.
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
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketTodayData
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.market.R
import com.quaroza.quote.model.MarketModel
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.utils.UIUtils

class PackageTodayCNStockNoticeActivity : BaseStockPackageListActivity() {

    private lateinit var adapter: CNStockNoticeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = CNStockNoticeAdapter()
        pinnedSectionRecyclerView.setAdapter(adapter)
    }

    override fun getHeaderResourceId(): Int {
        return R.layout.list_header_market_today
    }

    override fun onLoadMore() {
        // no operation
    }

    override fun onRefresh() {
        showActionBarProgress()
        // The request is sent even when region is null, and the model receives it as it is.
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

    private fun onLoadDataComplete(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            try {
                val message = IntentUtil.extractMsg(intent)
                // The id selects the parser. For example, "bonus" uses Bonus.fromJson, and both
                // "temporary_suspension" and "suspension" use Suspension.fromJson. Any other id
                // gives null, so nothing on screen changes, but the closing calls still run.
                val data: MarketTodayData<*>? = when {
                    "additional" == id -> {
                        MarketTodayData.Additional.fromJson(message)
                    }
                    "bonus" == id -> {
                        MarketTodayData.Bonus.fromJson(message)
                    }
                    "resumed" == id -> {
                        MarketTodayData.Resumed.fromJson(message)
                    }
                    "temporary_suspension" == id || "suspension" == id -> {
                        MarketTodayData.Suspension.fromJson(message)
                    }
                    else -> null
                }
                if (data != null) {
                    if (!TextUtils.isEmpty(data.desc)) {
                        // The title is set only when a screen name is present; headers and rows
                        // are rendered either way.
                        name?.let { setTitle(it, data.desc) }
                    }

                    // An empty header list keeps the previous subtitles.
                    if (!CollectionUtil.isEmpty(data.headers)) {
                        renderHeaderView(header, data.headers)
                    }
                    if (!CollectionUtil.isEmpty(data.items)) {
                        // The items are copied into a new ArrayList before being handed to the
                        // adapter, so the adapter does not share the parsed object's own list.
                        val list = ArrayList(data.items)
                        adapter.addAll(list, true)
                    } else {
                        // An empty item list clears the rows, so rows from an earlier load are not
                        // left on screen.
                        adapter.clear()
                    }
                }
            } catch (e: Exception) {
                // Errors are only logged, so the progress and refresh states below are still
                // ended.
                Log.w("PackageTodayCNStockNotice", "Failed to render market today data", e)
            }

        }
        hideActionBarProgress()
        onRefreshCompleted()
        onLoadMoreFinish(false, false)
    }

    /**
     * Nothing happens when there is no action bar view. Otherwise the icon is resolved from the
     * theme attribute explanationIcon. Each call sets a new click listener on the title layout,
     * which replaces the old one, so the dialog always shows the description from the latest load.
     */
    private fun setTitle(title: String, description: String) {
        val actionBar = actionBarView
        if (actionBar != null) {
            actionBar.showNoticeIcon(ResourceUtil.getDrawableResId(context, R.attr.explanationIcon))
            actionBar.setTitle(title)
            actionBar.titleLayout.setOnClickListener {
                MessageDialogs.showMessage(activity as Context?, null, description, null, null, null, null)
            }
        }
    }

    private fun renderHeaderView(headerView: View?, headers: List<String>) {
        if (headerView != null) {
            val subtitle_1 = headerView.findViewById<TextView>(R.id.text_item_market_today_subtitle_1)
            val subtitle_2 = headerView.findViewById<TextView>(R.id.text_item_market_today_subtitle_2)
            // Both subtitles are set only when at least two headers exist, and extra entries are
            // ignored.
            if (CollectionUtil.moreOrEqualThan(headers, 2)) {
                subtitle_1.text = headers[0]
                subtitle_2.text = headers[1]
            }
        }
    }

    inner class CNStockNoticeAdapter : RecyclerArrayAdapter<MarketTodayData.Item, ViewHolder>(), PinnedSectionRecyclerView.Adapter {

        /**
         * No position is ever reported as pinned, so the list has no sticky section rows.
         */
        public override fun isPinnedSectionItem(position: Int): Boolean {
            return false
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_market_today_real))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(get(position))
        }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var region: ImageView = itemView.findViewById(R.id.image_stock_market_region)
        var name: TextView = itemView.findViewById(R.id.name)
        var symbol: TextView = itemView.findViewById(R.id.symbol)
        var description: TextView = itemView.findViewById(R.id.text_desc)

        /**
         * A null item returns before any view is touched, so a recycled row keeps its earlier
         * content.
         */
        fun bind(item: MarketTodayData.Item?) {
            if (item == null) return
            name.text = item.firstLineInfo
            symbol.text = item.secondLineInfo
            UIUtils.setRegionIcon(region, Region.convertRegion(item.market))

            // The description comes from the item's runtime type. An Item of none of these four
            // types leaves the field as a recycled view had it.
            if (item is MarketTodayData.Bonus) {
                description.text = item.detail
            } else if (item is MarketTodayData.Resumed) {
                description.text = item.reason
            } else if (item is MarketTodayData.Suspension) {
                description.text = item.reason
            } else if (item is MarketTodayData.Additional) {
                // setText replaces any earlier text first; the appends then build four lines:
                // result, price, volume and amount.
                description.setText(item.result)
                description.append("\n")
                description.append(item.price)
                description.append("\n")
                description.append(item.volume)
                description.append("\n")
                description.append(item.amount)
            }

            itemView.setOnClickListener {
                if (ViewUtil.isFastClick()) {
                    return@setOnClickListener
                }
                // Only the tapped stock's contract is passed, with no list of the other rows.
                val contract = IBContract(item.symbol, item.name, Region.fromString(item.market))
                Navigations.startStockDetail(context, contract)
            }
        }
    }
}
