/*
 * Shows market stock items as four-column rows in a PinnedSectionRecyclerView, where each row
 * pairs a stock's own price and change with those of its hkAdrItem and a premium text.
 * HKStockAdrAdapter inflates list_item_market_4_columns and hands each StockItem to
 * ViewHolder.bind, which fills the views and sets the row's click listener. A tap builds an
 * IBContract from the item, records a page position on the hosting activity when one can be found,
 * and then opens the stock detail screen.
 */
package com.quaroza.quote.ui.stockPackage.adapter

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.unwrapTigerContext
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.market.R
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.utils.UIUtils

/**
 * Holds no state of its own and only groups the adapter and its holder.
 */
class HKStockAdr {

    class HKStockAdrAdapter : RecyclerArrayAdapter<MarketDataset.StockItem, ViewHolder>(), PinnedSectionRecyclerView.Adapter {

        /**
         * No row is ever pinned, so the list scrolls as a plain list inside
         * PinnedSectionRecyclerView.
         */
        override fun isPinnedSectionItem(position: Int): Boolean {
            return false
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = ViewUtil.newInstance(parent, R.layout.list_item_market_4_columns)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(get(position))
        }
    }

    /**
     * All views are looked up once, when the holder is created, and are reused for every item
     * later bound to this holder.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var region: ImageView = itemView.findViewById(R.id.image_stock_market_region)
        var portfolio: ImageView = itemView.findViewById(R.id.image_in_portfolio)
        var text1: TextView = itemView.findViewById(R.id.text_item_market_1)
        var text2: TextView = itemView.findViewById(R.id.text_item_market_2)
        var text3: TextView = itemView.findViewById(R.id.text_item_market_3)
        var text4: TextView = itemView.findViewById(R.id.text_item_market_4)
        var text5: TextView = itemView.findViewById(R.id.text_item_market_5)
        var text6: TextView = itemView.findViewById(R.id.text_item_market_6)
        var text7: TextView = itemView.findViewById(R.id.text_item_market_7)
        var column3: View = itemView.findViewById(R.id.layout_column_3)

        fun bind(item: MarketDataset.StockItem?) {
            // A null item leaves the row exactly as it was.
            if (null == item) return
            region.visibility = View.VISIBLE
            UIUtils.setRegionIcon(region, item.region)
            // setVisibleOrInvisible lets the portfolio icon keep its space when hidden, so the
            // text beside it does not shift between rows.
            ViewUtil.setVisibleOrInvisible(portfolio, KernelService.getQuoteService()
                .isInPortfolio(item.key))
            text1.text = item.firstLineInfo
            text2.text = item.secondLineInfo

            // The third column depends on isHkQuoteLv2() and is checked again on every bind, so a
            // change in that flag shows up as rows rebind.
            if (AccountKernelModel.isHkQuoteLv2()) {
                ViewUtil.showViews(column3)
            } else {
                ViewUtil.hideViews(column3)
            }
            text3.text = item.portfolioPriceText
            text4.text = item.changeRatioString
            text4.setTextColor(item.changeColor)

            // The second price and change pair comes from hkAdrItem, and this block runs only when
            // it is non-null.
            item.hkAdrItem?.apply {
                text5.text = portfolioPriceText
                text6.text = changeRatioString
                text6.setTextColor(changeColor)
            }

            if (!TextUtils.isEmpty(item.premiumString)) {
                text7.text = item.premiumString
            }

            // The listener captures this item, and each bind replaces it so a recycled row opens
            // the stock it currently shows.
            itemView.setOnClickListener {
                // Taps that ViewUtil.isFastClick() reports as too quick are dropped without
                // navigating.
                if (ViewUtil.isFastClick()) {
                    return@setOnClickListener
                }
                val contract = IBContract(item.symbol, item.nameCN, item.region)
                // Walk up the context wrappers to find the hosting activity
                var context: Context? = itemView.context.unwrapTigerContext()
                var activity: Activity? = null
                // Each pass tests the current context and then steps to its baseContext. For
                // example, an Activity wrapped in one ContextWrapper is found on the second pass.
                // The loop stops at a context that is not a wrapper or has a null base, and
                // activity is then left null.
                while (context != null) {
                    if (Activity::class.java.isAssignableFrom(context.javaClass)) {
                        activity = context as Activity
                        break
                    }
                    val baseContext = (context as? ContextWrapper)?.baseContext ?: break
                    context = baseContext.unwrapTigerContext()
                }
                // Page tracking is skipped when no activity was found, but navigation below still
                // runs using the row's own context.
                if (activity != null) {
                    TrackPageUtils.setPagePosition(activity, { "package_adr" })
                }
                IQuoteNavigations.startStockDetail(itemView.context, contract)
            }
        }
    }

}
