/*
 * Shows market stock items as list rows and opens a stock's detail page when a row is tapped.
 * ConstituentListAdapter inflates list_item_market into a ViewHolder for each row and hands it the
 * adapter's id. onBindViewHolder passes the item at that position to ViewHolder.bind, which fills
 * the texts and icons and sets the click listener. The shared id decides whether the contribution
 * column is shown, and it tags the page position recorded before navigation.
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

/**
 * Holds only the nested holder and adapter classes; it has no state of its own.
 */
class Constituent {
    /**
     * id is copied from the adapter when the holder is created, so a holder built earlier keeps
     * the id it was given.
     */
    class ViewHolder(itemView: View, var id: String?) : RecyclerView.ViewHolder(itemView) {
        var text1: TextView
        var text2: TextView
        var text3: TextView
        var text4: TextView
        var text5: TextView
        var hot: ImageView
        var region: ImageView
        var portfolio: ImageView
        var delay: ImageView

        /**
         * A null item returns early, so the row keeps whatever a previous bind put there.
         */
        fun bind(item: MarketDataset.StockItem?) {
            if (item == null) return
            text1.text = item.firstLineInfo
            text2.text = item.secondLineInfo
            // The hot icon is always hidden and text1's right margin reset to 0, because recycled
            // rows may carry settings from other layouts.
            hot.visibility = View.GONE
            ViewUtil.setMarginRight(text1, 0)
            region.visibility = View.VISIBLE
            UIUtils.setRegionIcon(region, item.region)
            portfolio.visibleOrGone(KernelService.getQuoteService().isInPortfolio(item.key))
            text3.text = item.portfolioPriceText
            text4.text = item.changeRatioString
            text4.setTextColor(item.changeColor)
            // text5 shows only for HK items when id is not "QNETCN" in any letter case. A null id
            // never matches, so an HK item with a null id shows it; a non-HK item hides it
            // whatever the id.
            ViewUtil.setVisibleOrGone(text5, item.isHk && !"QNETCN".equals(id, ignoreCase = true))
            if (item.isHk) {
                text5.text = item.getContributionString()
            }
            // The listener captures this item, so each bind replaces the one set for the row's
            // earlier item; clicks that ViewUtil.isFastClick flags as too quick are dropped.
            itemView.setOnClickListener { v ->
                if (ViewUtil.isFastClick()) return@setOnClickListener
                // Walk the context wrappers to find the hosting activity
                var context: Context? = itemView.context.unwrapTigerContext()
                var baseActivity: Activity? = null
                // Stops at the first Activity, or when a context is not a ContextWrapper and so
                // has no base context to step down to.
                while (context != null) {
                    if (context is Activity) {
                        baseActivity = context
                        break
                    }
                    val baseContext = (context as? ContextWrapper)?.baseContext ?: break
                    context = baseContext.unwrapTigerContext()
                }
                // The page position is recorded only when an Activity was found; the lambda gives
                // "" if generatePagePosition returns null. Navigation below runs either way.
                if (baseActivity != null) {
                    TrackPageUtils.setPagePosition(baseActivity, { TrackPageUtils.generatePagePosition(TrackPageUtils.getPageName(baseActivity), id) ?: "" })
                }
                val ibContract = IBContract(item.symbol, item.nameCN, item.region)
                IQuoteNavigations.startStockDetail(itemView.getContext(), ibContract)
            }
        }

        /**
         * Views are looked up once per holder so bind does not search again; a missing id or wrong
         * view type makes the cast throw here.
         */
        init {
            text1 = itemView.findViewById<View>(R.id.text_item_market_1) as TextView
            text2 = itemView.findViewById<View>(R.id.text_item_market_2) as TextView
            text3 = itemView.findViewById<View>(R.id.text_item_market_3) as TextView
            text4 = itemView.findViewById<View>(R.id.text_item_market_4) as TextView
            text5 = itemView.findViewById<View>(R.id.text_item_market_5) as TextView
            hot = itemView.findViewById<View>(R.id.image_hot) as ImageView
            region = itemView.findViewById<View>(R.id.image_stock_market_region) as ImageView
            portfolio = itemView.findViewById<View>(R.id.image_in_portfolio) as ImageView
            delay = itemView.findViewById<View>(R.id.image_delay) as ImageView
        }
    }

    /**
     * The id given here reaches every holder this adapter creates.
     */
    class ConstituentListAdapter(var id: String?) : RecyclerArrayAdapter<MarketDataset.StockItem?, ViewHolder>(), PinnedSectionRecyclerView.Adapter {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_market), id)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(get(position))
        }

        /**
         * No row is a pinned section header.
         */
        override fun isPinnedSectionItem(position: Int): Boolean {
            return false
        }
    }
}
