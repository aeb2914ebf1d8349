/*
 * Shows ranked stock items in a RecyclerView, one row per item, with names, a region icon, a price
 * text and two colored ranking columns; tapping a row opens that stock's detail on its option tab.
 * StockRankingAdapter inflates list_item_market for each holder and hands the item at the bound
 * position to bind. Each ViewHolder looks up its views once, and bind refills them and replaces
 * the click listener on every rebind. On click the holder finds the hosting Activity to record the
 * page position, navigates, and then logs a tracking event when the item's region maps to a tab
 * name.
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
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.quote.ui.utils.OptionRankingUtil
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.utils.UIUtils

/**
 * OptionRanking has no members of its own and only groups the adapter and its view holder.
 */
class OptionRanking {

    class StockRankingAdapter : RecyclerArrayAdapter<MarketDataset.StockItem, ViewHolder>(), PinnedSectionRecyclerView.Adapter {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder{
            return ViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_market))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(get(position))
        }

        /**
         * Always false, so the pinned-section list never pins any of these rows.
         */
        override fun isPinnedSectionItem(position: Int): Boolean {
            return false
        }
    }

    class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var portfolio: ImageView
        lateinit var hot: ImageView
        lateinit var region: ImageView
        lateinit var text1: TextView
        lateinit var text2: TextView
        lateinit var text3: TextView
        lateinit var text4: TextView
        lateinit var text5: TextView

        /**
         * Views are found once per holder; text5 is made visible here, but bind then shows or
         * hides it per item.
         */
        init {
            text1 = itemView.findViewById(R.id.text_item_market_1)
            text2 = itemView.findViewById(R.id.text_item_market_2)
            text3 = itemView.findViewById(R.id.text_item_market_3)
            text4 = itemView.findViewById(R.id.text_item_market_4)
            text5 = itemView.findViewById(R.id.text_item_market_5)

            hot = itemView.findViewById(R.id.image_hot)
            region = itemView.findViewById(R.id.image_stock_market_region)
            portfolio = itemView.findViewById(R.id.image_in_portfolio)

            text5.visible()
        }

        fun bind(item: MarketDataset.StockItem?) {
            // A null item skips the whole block, so a recycled row keeps its previous texts and
            // click listener.
            item?.run {
                text1.text = this.firstLineInfo
                text2.text = this.secondLineInfo
                hot.visibility = View.GONE
                ViewUtil.setMarginRight(text1, 0)
                // The qualifier is needed because inside run the bare name region is the item's
                // region, which is also the value the click handler uses.
                this@ViewHolder.region.visibility = View.VISIBLE
                UIUtils.setRegionIcon(this@ViewHolder.region, this.region)

                text5.visibleOrGone(item.has4thColumnText())
                // The portfolio icon depends on whether the quote service reports this item's key
                // as being in the portfolio.
                ViewUtil.setVisibleOrInvisible(portfolio, KernelService.quoteService.isInPortfolio(this.key))

                text3.text = portfolioPriceText
                text4.text = item.ranking3rdColumnText
                text4.setTextColor(item.getRankingColumnTextColor(text4.context))

                text5.text = item.ranking4thColumnText
                text5.setTextColor(item.getRankingColumn2TextColor(text5.context))

                // A new listener is set on each bind, so a click always acts on the item last
                // bound to this row; clicks that ViewUtil reports as too fast are dropped.
                itemView.setOnClickListener {
                    if (ViewUtil.isFastClick())
                        return@setOnClickListener
                    val contract = IBContract(symbol, this.nameCN, this.region)

                    // Walk up the wrapped contexts to find the hosting Activity
                    var current: Context? = itemView.context.unwrapTigerContext()
                    var activity: Activity? = null
                    // Each pass stops at the first Activity, or follows ContextWrapper.baseContext
                    // after unwrapping; a context that is not a wrapper, or has a null base, ends
                    // the loop with activity still null.
                    while (current != null) {
                        if (current is Activity) {
                            activity = current
                            break
                        }
                        val baseContext = (current as? ContextWrapper)?.baseContext ?: break
                        current = baseContext.unwrapTigerContext()
                    }
                    // The page position is recorded only if an Activity was found, while
                    // navigation below runs either way using the item view's own context.
                    if (activity != null) {
                        TrackPageUtils.setPagePosition(activity, { rankingKey })
                    }

                    // Opens the underlying's detail on its option tab.
                    IQuoteNavigations.startStockDetail(itemView.context, contract, tab = "OPTION")
                    // The event is logged only when OptionRankingUtil returns a non-null tab name
                    // for the item's region; that name and the item's code become its arguments.
                    OptionRankingUtil.getTabNameByRegion(region)?.run {
                        TrackUtils.onAppBehaviorWithParam12(this, "期权首页_点击跳转", code, "")
                    }

                }
            }
        }

    }

}
