/*
 * Groups a market-ranking adapter and its row ViewHolder. The adapter inflates list_item_market
 * rows and delegates binding to the holder. It takes part in the pinned-section list interface but
 * pins no rows. The holder fills five text columns and four icons from each item, asking the item
 * for column colours against the view's context. On a tap it records the item's ranking key as the
 * page position on the hosting activity, then opens stock detail for that single contract.
 */
package com.quaroza.quote.ui.stockPackage.adapter

import android.app.Activity
import android.content.Context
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
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.market.R
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.utils.UIUtils

class Ranking {

    class StockRankingAdapter :
        RecyclerArrayAdapter<MarketDataset.StockItem, ViewHolder>(),
        PinnedSectionRecyclerView.Adapter {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_market))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(get(position))
        }

        /**
         * Always false, so a PinnedSectionRecyclerView never pins any row of this adapter.
         */
        override fun isPinnedSectionItem(position: Int): Boolean {
            return false
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var text1 = itemView.findViewById<TextView>(R.id.text_item_market_1)
        var text2 = itemView.findViewById<TextView>(R.id.text_item_market_2)
        var text3 = itemView.findViewById<TextView>(R.id.text_item_market_3)
        var text4 = itemView.findViewById<TextView>(R.id.text_item_market_4)
        var text5 = itemView.findViewById<TextView>(R.id.text_item_market_5)
        var hot = itemView.findViewById<ImageView>(R.id.image_hot)
        var region = itemView.findViewById<ImageView>(R.id.image_stock_market_region)
        var portfolio = itemView.findViewById<ImageView>(R.id.image_in_portfolio)
        var delay = itemView.findViewById<ImageView>(R.id.image_delay)

        /**
         * A null item leaves the recycled row showing its previous contents and click listener.
         */
        fun bind(item: MarketDataset.StockItem?) {
            if (item != null) {
                text1.text = item.firstLineInfo
                text2.text = item.secondLineInfo
                // Portfolio membership is looked up live from the quote service on every bind,
                // keyed by item.key.
                portfolio.visibleOrGone(KernelService.quoteService.isInPortfolio(item.key))
                delay.visibleOrGone(item.isDelayed)
                // The hot icon is always hidden and the right margin of the first column is reset
                // to 0. Both are set on every bind, so a recycled row never keeps earlier values.
                hot.visibility = View.GONE

                ViewUtil.setMarginRight(text1,0)

                region.visibility = View.VISIBLE
                UIUtils.setRegionIcon(region, item.region)

                text3.text = item.portfolioPriceText
                // The third and fourth ranking columns each get their text and a colour computed
                // by the item, and each pair is reapplied together on every bind.
                text4.text = item.ranking3rdColumnText
                text4.setTextColor(item.getRankingColumnTextColor(text4.context))
                text5.text = item.ranking4thColumnText
                text5.setTextColor(item.getRankingColumn2TextColor(text5.context))

                itemView.setOnClickListener {
                    if (ViewUtil.isFastClick()) return@setOnClickListener
                    // Walk the context chain up to the hosting activity
                    var context: Context? = itemView.context.unwrapTigerContext()
                    var activity: Activity? = null
                    // Same walk as in the plate list adapter. If no Activity is reached through
                    // ContextWrapper bases, activity stays null.
                    while (context != null) {
                        if (Activity::class.java.isAssignableFrom(context.javaClass)) {
                            activity = context as Activity
                            break
                        }
                        context = (context as? ContextWrapper)?.baseContext?.unwrapTigerContext()
                    }
                    activity?.let {
                        // The ranking key is passed as a lambda and read from the bound item.
                        TrackPageUtils.setPagePosition(it,{item.rankingKey})
                    }
                    // Opens detail with only the tapped contract; unlike the plate list, no
                    // sibling list is passed.
                    IQuoteNavigations.startStockDetail(itemView.context, IBContract(item.symbol, item.nameCN, item.region))
                }
            }
        }
    }
}
