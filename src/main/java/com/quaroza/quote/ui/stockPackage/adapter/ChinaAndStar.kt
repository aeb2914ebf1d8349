/*
 * Shows a flat list of market stock rows and opens a stock's detail page when a row is tapped. The
 * adapter creates one ViewHolder per row from the market list-item layout and passes itself into
 * each holder. The holder fills the row from a MarketDataset item. On a tap, it reads the
 * adapter's current contents to build a contract for every row, so the click depends on the
 * adapter still holding the list it displays.
 */
package com.quaroza.quote.ui.stockPackage.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Region
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.market.R
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.utils.UIUtils

class ChinaAndStar {
    /**
     * Reports no pinned sections, so PinnedSectionRecyclerView never pins a row of this list.
     */
    class ChinaAndStarAdapter : RecyclerArrayAdapter<MarketDataset.StockItem,ViewHolder>(), PinnedSectionRecyclerView.Adapter{
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = ViewUtil.newInstance(parent, R.layout.list_item_market)
            return ViewHolder(view, this)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val index = position
            // The adapter position maps directly to the item index because there are no header or
            // section rows.
            val model = this[index]
            holder.bind(model)
        }

        override fun isPinnedSectionItem(position: Int): Boolean {
            return false
        }
    }

    /**
     * Keeps the adapter so that a click can read every row's item, not just the bound one.
     */
    class ViewHolder(itemView : View, var hotStockAdapter: ChinaAndStarAdapter):RecyclerView.ViewHolder(itemView){
        var text1: TextView = itemView.findViewById(R.id.text_item_market_1)
        var text2: TextView = itemView.findViewById(R.id.text_item_market_2)
        var text3: TextView = itemView.findViewById(R.id.text_item_market_3)
        var text4: TextView = itemView.findViewById(R.id.text_item_market_4)
        var text5: TextView = itemView.findViewById(R.id.text_item_market_5)
        var hot: ImageView = itemView.findViewById(R.id.image_hot)
        var region: ImageView = itemView.findViewById(R.id.image_stock_market_region)
        var portfolio: ImageView = itemView.findViewById(R.id.image_in_portfolio)

        /**
         * Does nothing for a null item, so such a row keeps whatever its views showed before.
         */
        fun bind(item : MarketDataset.MarketBaseItem?){
            if (item != null) {
                text1.text = item.firstLineInfo
                text2.text = item.secondLineInfo
                // The hot badge is always hidden, and the right margin of the first line is reset
                // to 0 in its place.
                hot.visibility = View.GONE
                ViewUtil.setMarginRight(text1, 0)
                region.visibility = View.VISIBLE
                UIUtils.setRegionIcon(region, item.region)
                // Uses invisible rather than gone, so the row keeps space for the portfolio icon
                // whether or not the stock is held.
                ViewUtil.setVisibleOrInvisible(portfolio, KernelService.getQuoteService().isInPortfolio(item.key))
                text3.text = item.portfolioPriceText
                text4.text = item.changeRatioString
                text4.setTextColor(item.changeColor)

                ViewUtil.setVisibleOrGone(text5, false)

                // Opens the stock detail page, passing every stock of the adapter for paging
                itemView.setOnClickListener(View.OnClickListener {
                    // Ignores a tap that follows another too quickly, so one gesture does not open
                    // two detail pages.
                    if (ViewUtil.isFastClick()) {
                        return@OnClickListener
                    }
                    val contract = IBContract(item.symbol, item.nameCN, item.region)
                    val list = ArrayList<IBContract>()
                    var i = 0
                    val size = hotStockAdapter.size()
                    // Copies each adapter item, including the tapped one, into a contract in list
                    // order.
                    while (i < size) {
                        val stockItem = hotStockAdapter[i]!!
                        val symbol: String = stockItem.symbol
                        val nameCN: String = stockItem.nameCN
                        val stockRegion: Region = stockItem.region
                        list.add(IBContract(symbol, nameCN, stockRegion))
                        i++
                    }
                    IQuoteNavigations.startStockDetail(itemView.context, contract, false, false, null, list, false, null, null,null)
                })
            }
        }
    }

}
