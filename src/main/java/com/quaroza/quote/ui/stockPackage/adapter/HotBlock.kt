/*
 * Turns a list of MarketDataset.Block entries into rows of a pinned-section recycler view. Each
 * row shows a block's name and change percent, plus the name and change of that block's hot stock.
 * The adapter builds each ViewHolder from list_item_hot_block and hands it the region the adapter
 * holds at that moment. Later binds pass the item at each position to ViewHolder.bind, and a tap
 * on a row opens either a stock detail page or a package list page.
 */
package com.quaroza.quote.ui.stockPackage.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.Region
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.data.quote.PackageType
import com.quaroza.market.R
import com.quaroza.stock.navigation.IMarketUiNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.utils.UIUtils

class HotBlock {
    class HotBlockAdapter(var region: Region) : RecyclerArrayAdapter<MarketDataset.Block, ViewHolder>(), PinnedSectionRecyclerView.Adapter {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_hot_block), region)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(get(position))
        }

        /**
         * Returns false for every position, so no row is pinned as a section header.
         */
        override fun isPinnedSectionItem(position: Int): Boolean {
            return false
        }
    }

    /**
     * The region is copied in when the holder is created, so a later change to the adapter's
     * region does not reach holders that already exist.
     */
    class ViewHolder(itemView: View, var region: Region) : RecyclerView.ViewHolder(itemView) {
        var delay: ImageView = itemView.findViewById(R.id.image_delay)

        var blockName: TextView = itemView.findViewById(R.id.text_a_stock_block_name)
        var percent: TextView = itemView.findViewById(R.id.text_a_stock_block_ratio)

        var stockName: TextView = itemView.findViewById(R.id.text_a_stock_block_stock_name)
        var stockChange: TextView = itemView.findViewById(R.id.text_a_stock_block_stock_change)

        /**
         * A null item leaves the row's views and click listener as a previous binding set them.
         */
        fun bind(item: MarketDataset.Block?) {
            item?.let { it ->
                delay.visibleOrGone(it.delay > 0)
                blockName.text = it.name
                UIUtils.setChangePercentAndColor(percent, it.changePercent)

                stockName.text = it.hotStock.name
                UIUtils.setChangePercentAndColor(stockChange, it.hotStock.changePercent)

                // The listener is replaced on every bind, so a recycled row opens the item it
                // currently shows and not an earlier one.
                itemView.setOnClickListener {
                    if (ViewUtil.isFastClick()) return@setOnClickListener
                    // When item.isBK is true and the holder's region reports hasBKDetailRegion,
                    // the block opens as a contract built from its id and name. In any other case
                    // it opens the HOT_STOCK package list for that id.
                    if (item.isBK && region.hasBKDetailRegion()) {
                        IQuoteNavigations.startStockDetail(itemView.context, IBContract(item.id, item.name, region))
                    } else {
                        IMarketUiNavigations.startPackageListPage(itemView.context, PackageType.HOT_STOCK, item.id, item.name, region)
                    }
                }
            }
        }
    }
}
