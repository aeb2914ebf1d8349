/*
 * Shows the stocks of one package as a sortable list of market rows with name, second-line info,
 * region icon, portfolio marker, price and coloured change ratio. The adapter reorders its items
 * with a comparator that BaseStockPackageListActivity picks for a sort state. Each holder keeps a
 * reference to its adapter. On a tap, the holder builds contracts for every item in the adapter's
 * current order. It then walks the context chain to find an Activity and record the adapter's id
 * as page position, and opens the stock detail page with that whole list as markets.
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
import base.stock.data.Region
import base.stock.tools.unwrapTigerContext
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.market.R
import com.quaroza.quote.ui.stockPackage.activity.BaseStockPackageListActivity
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.utils.UIUtils

class HotStock {
    /**
     * The id given here is passed to every holder and later reported as the page position when a
     * row is tapped.
     */
    class HotStockAdapter(var region: Region, var id: String) : RecyclerSortArrayAdapter<MarketDataset.StockItem, ViewHolder>(), PinnedSectionRecyclerView.Adapter {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_market), region, this, id)
        }

        /**
         * Sorts in place with the comparator for sortState, so the click handler's contract list
         * follows the new order.
         */
        override fun sortByChange(sortState: Int) {
            sort(BaseStockPackageListActivity.getComparator(sortState))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder?.bind(get(position))
        }

        override fun isPinnedSectionItem(position: Int): Boolean {
            return false
        }
    }

    class ViewHolder(itemView: View, var region: Region, var adapter: HotStockAdapter, var id: String) : RecyclerView.ViewHolder(itemView) {

        var text1: TextView = itemView.findViewById(R.id.text_item_market_1)
        var text2: TextView = itemView.findViewById(R.id.text_item_market_2)
        var text3: TextView = itemView.findViewById(R.id.text_item_market_3)
        var text4: TextView = itemView.findViewById(R.id.text_item_market_4) // change
        var text5: TextView = itemView.findViewById(R.id.text_item_market_5)
        var hot: ImageView = itemView.findViewById(R.id.image_hot)
        var regionView: ImageView = itemView.findViewById(R.id.image_stock_market_region)
        var portfolio: ImageView = itemView.findViewById(R.id.image_in_portfolio)

        /**
         * A null item leaves the row as a previous binding left it.
         */
        fun bind(item: MarketDataset.StockItem?) {
            item?.let {
                // Text size is set back to 16 on each bind, so a recycled row does not carry over
                // the size left by an earlier binding.
                text1.textSize = 16f
                TextViewUtil.autoFitText(text1, item.firstLineInfo, 21)
                text2.text = item.secondLineInfo

                // This list never shows the hot icon, and text1 gets no right margin.
                hot.visibility = View.GONE
                ViewUtil.setMarginRight(text1, 0)
                regionView.visibility = View.VISIBLE
                UIUtils.setRegionIcon(regionView, item.region)
                // The portfolio icon is made invisible rather than gone when the stock is not in
                // the portfolio, so it keeps its space in the row.
                ViewUtil.setVisibleOrInvisible(portfolio, KernelService.quoteService.isInPortfolio(item.key))

                text3.text = item.portfolioPriceText
                text4.text = item.changeRatioString
                text4.setTextColor(item.changeColor)
                // The fifth column is always hidden in this list.
                ViewUtil.setVisibleOrGone(text5, false)

                itemView.setOnClickListener {
                    if (ViewUtil.isFastClick()) return@setOnClickListener
                    val contract = IBContract(item.symbol, item.nameCN, item.region)
                    val contracts = ArrayList<IBContract>()
                    // Contracts follow the adapter's present order, including any sort. The !!
                    // throws if any entry is null.
                    for (i in 0 until adapter.size()) {
                        val stock = adapter.get(i)!!
                        contracts.add(IBContract(stock.symbol, stock.nameCN, stock.region))
                    }

                    // walk the context wrappers until an Activity is found
                    var context: Context? = itemView.context.unwrapTigerContext()
                    var activity: Activity? = null
                    // The loop stops at the first Activity it finds. It also stops when a context
                    // is not a ContextWrapper, and then activity stays null.
                    while (context != null) {
                        if (Activity::class.java.isAssignableFrom(context.javaClass)) {
                            activity = context as Activity
                            break
                        }
                        val baseContext = (context as? ContextWrapper)?.baseContext ?: break
                        context = baseContext.unwrapTigerContext()
                    }
                    // Page position is recorded only when an Activity was found. Navigation below
                    // happens either way and uses the row's own context.
                    if (activity != null) {
                        TrackPageUtils.setPagePosition(activity, { id })
                    }

                    // The tapped stock is opened with the full list as markets.
                    IQuoteNavigations.startStockDetail(itemView.context, contract, markets = contracts)
                }
            }
        }
    }
}
