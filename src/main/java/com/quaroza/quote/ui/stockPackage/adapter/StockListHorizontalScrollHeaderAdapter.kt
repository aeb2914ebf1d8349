/*
 * Binds IBContract items into a horizontally scrolling row of header cards, each showing a symbol
 * and a name in an order chosen by a preference, a region icon and a portfolio marker. A card
 * click records a page position on the hosting activity, keyed by the adapter's id, then opens
 * stock detail and passes the adapter's whole list as markets.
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
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.market.R
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.utils.UIUtils

/**
 * id is read only when a card is clicked, so changing it later affects later clicks; a null id is
 * recorded as an empty string.
 */
class StockListHorizontalScrollHeaderAdapter(var id: String?)
    : RecyclerArrayAdapter<IBContract, StockListHorizontalScrollHeaderAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = ViewUtil.newInstance(parent, R.layout.list_header_horizontal_scrollable_at_left)
        // The holder keeps the adapter so it can read id and data at click time rather than at
        // bind time.
        return ViewHolder(view, this)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(get(position))
    }


    class ViewHolder(itemView: View, var headerAdapter: StockListHorizontalScrollHeaderAdapter) : RecyclerView.ViewHolder(itemView) {
        var text1: TextView = itemView.findViewById(R.id.text_item_market_1)
        var text2: TextView = itemView.findViewById(R.id.text_item_market_2)
        var hot: ImageView = itemView.findViewById(R.id.image_hot)
        var region: ImageView = itemView.findViewById(R.id.image_stock_market_region)
        var portfolio: ImageView = itemView.findViewById(R.id.image_in_portfolio)

        fun bind(item: IBContract?) {
            if (item == null) return
            // With the preference on, line one shows the symbol and line two the name; with it
            // off, the order is reversed.
            if (KernelPrefs.isPortfolioSwitchNameCodeEnable()) {

                text1.text = item.pureSymbol
                text2.text = item.nameCN
            } else {
                text1.text = item.nameCN
                text2.text = item.pureSymbol
            }
            // These views are set on every bind because holders are recycled and may still carry
            // another row's state.
            hot.visibility = View.GONE
            ViewUtil.setMarginRight(text1, 0)
            region.visibility = View.VISIBLE
            UIUtils.setRegionIcon(region, item.region)
            // setVisibleOrInvisible keeps the marker's space when it is hidden, so the text stays
            // aligned across cards.
            ViewUtil.setVisibleOrInvisible(portfolio, KernelService.getQuoteService().isInPortfolio(item.symbol))


            this.itemView.setOnClickListener {
                if (ViewUtil.isFastClick()) return@setOnClickListener
                // Walk up the context wrappers to find the hosting activity
                var context: Context? = this.itemView.context.unwrapTigerContext()
                var activity: Activity? = null
                // The loop stops at the first Activity, or at a context that is not a
                // ContextWrapper.
                while (context != null) {
                    if (Activity::class.java.isAssignableFrom(context.javaClass)) {
                        activity = context as Activity
                        break
                    }
                    val baseContext = (context as? ContextWrapper)?.baseContext ?: break
                    context = baseContext.unwrapTigerContext()
                }
                // If no activity is found, tracking is skipped but navigation still happens.
                activity?.let {
                    TrackPageUtils.setPagePosition(it, { headerAdapter.id ?: "" })
                }
                // Navigation uses the view's own context, not the activity found above.
                IQuoteNavigations.startStockDetail(this.itemView.context, item, markets = headerAdapter.data)
            }
        }
    }


}
