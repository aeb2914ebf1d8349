/*
 * Binds StockChinaAndStarItem rows into a RecyclerView list header. Each row shows two text lines,
 * a region icon, and delay and portfolio badges. A tap opens the stock detail screen for that row
 * and passes contracts built from every adapter item, so the detail screen receives the whole
 * list. Before navigating, the tap walks the context chain to the hosting Activity and records the
 * adapter's id as the page position for tracking.
 */
package com.quaroza.quote.ui.stockPackage.adapter

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.unwrapTigerContext
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.market.R
import com.quaroza.quote.data.StockChinaAndStarItem
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.utils.UIUtils

/**
 * id is read at click time rather than at construction, so reassigning it changes the page
 * position recorded by later taps.
 */
class USChinaAndStarHeaderAdapter(var id: String?)
    : RecyclerArrayAdapter<StockChinaAndStarItem, USChinaAndStarHeaderAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = ViewUtil.newInstance(parent, R.layout.list_header_item_china_and_star)
        // Each holder gets the adapter itself, so a click can read all rows and the current id.
        return ViewHolder(view, this)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // When get(position) yields null, bind does nothing and the row's views keep whatever they
        // showed before.
        holder.bind(get(position))
    }

    class ViewHolder(itemView: View, var hotStockAdapter: USChinaAndStarHeaderAdapter)
        : RecyclerView.ViewHolder(itemView) {
        var text1: TextView = itemView.findViewById(R.id.text_item_market_1)
        var text2: TextView = itemView.findViewById(R.id.text_item_market_2)
        var hot: ImageView = itemView.findViewById(R.id.image_hot)
        var region: ImageView = itemView.findViewById(R.id.image_stock_market_region)
        var portfolio: ImageView = itemView.findViewById<ImageView>(R.id.image_in_portfolio)
        var delay: ImageView = itemView.findViewById<ImageView>(R.id.image_delay)

        fun bind(item: StockChinaAndStarItem?) {
            item?.run {
                text1.text = firstLineInfo
                text2.text = secondLineInfo
                hot.visibility = View.GONE
                ViewUtil.setMarginRight(text1, 0)
                // Inside run, the bare names delay and region refer to the item's properties, so
                // the view fields are qualified with this@ViewHolder. The delay badge appears only
                // for a positive item delay.
                this@ViewHolder.delay.visibleOrGone(delay > 0)
                portfolio.visibleOrGone(KernelService.getQuoteService().isInPortfolio(symbol))
                this@ViewHolder.region.visibility = View.VISIBLE
                // The icon is chosen from the item's region, written as this.region to tell it
                // apart from the ImageView.
                UIUtils.setRegionIcon(this@ViewHolder.region, this.region)

                itemView.setOnClickListener {
                    // Taps inside ViewUtil's fast-click window are dropped, so the detail screen
                    // is not opened twice.
                    if (ViewUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    val contract = IBContract(symbol, nameCN, this.region)
                    val list = mutableListOf<IBContract>()
                    // add every item of the adapter to the contract list
                    val size = hotStockAdapter.size()
                    // Null rows are skipped, so the list can be shorter than size(). The tapped
                    // contract is built separately, not looked up in this list.
                    for (i in 0 until size) {
                        val stockItem = hotStockAdapter.get(i)
                        stockItem?.run {
                            val tigerContract = IBContract(symbol, nameCN, this.region)
                            list.add(tigerContract)
                        }
                    }
                    // Starting from the unwrapped view context, each step moves to the
                    // ContextWrapper base until an Activity is found. A non-wrapper or a missing
                    // base ends the loop, and the final cast then gives null.
                    val activity = itemView.context.unwrapTigerContext().let {
                        var context = it
                        while (context != null) {
                            if (Activity::class.java.isAssignableFrom(context.javaClass)) {
                                break
                            }
                            context = (context as? ContextWrapper)?.baseContext?.unwrapTigerContext() ?: break
                        }
                        context as? Activity
                    }
                    activity?.apply {
                        // The position is passed as a lambda, so the id is read when tracking asks
                        // for it. A null id becomes an empty string.
                        TrackPageUtils.setPagePosition(this, {
                            hotStockAdapter.id ?: ""
                        })
                    }
                    // Navigation uses the view context, not the found Activity, so it still runs
                    // when activity is null.
                    IQuoteNavigations.startStockDetail(itemView.context, contract, markets = list)
                }
            }
        }
    }
}
