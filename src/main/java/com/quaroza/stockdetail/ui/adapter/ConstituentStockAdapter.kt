/*
 * Drives a RecyclerView of stock rows, binding each MarketDataset.StockItem to its name, symbol,
 * price, coloured change ratio, region icon and portfolio marker. The showContribution flag picks
 * the row layout in onCreateViewHolder and also decides, in each ViewHolder's init and bind,
 * whether a contribution column is looked up, shown and filled. Tapping a row opens stock detail
 * for that item's contract.
 */
package com.quaroza.stockdetail.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.data.contract.Contract
import base.stock.tools.NumberUtil
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R

class ConstituentStockAdapter : RecyclerArrayAdapter<MarketDataset.StockItem, ConstituentStockAdapter.ViewHolder>() {

    /**
     * Must be set through setShowContribution before holders are created: the layout and the
     * contribution lookup are fixed when a holder is built, so a later change leaves existing
     * holders on their old layout.
     */
    private var showContribution: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (showContribution) {
            return ViewHolder(ViewUtil.newInstance(parent, R.layout.item_index_constitunet_stock_layout))
        } else {
            return ViewHolder(ViewUtil.newInstance(parent, R.layout.item_constitunet_stock_layout))
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reads the item stored at this position; bind skips a null item and leaves the row as it
        // was.
        holder.bind(this[position])
    }

    fun  setShowContribution(showContribution: Boolean) {
        this.showContribution = showContribution
    }

    fun setContract(contract: Contract?) {
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById(R.id.text_item_name)
        var symbol: TextView = itemView.findViewById(R.id.text_item_symbol)
        var priceView: TextView = itemView.findViewById(R.id.text_item_price)
        var changeRatio: TextView = itemView.findViewById(R.id.text_item_change_ratio)
        var region: ImageView = itemView.findViewById(R.id.image_stock_market_region)
        var portfolio: ImageView = itemView.findViewById(R.id.image_in_portfolio)
        var contribution: TextView? = null

        init {
            // Only the index layout has a contribution column
            if (showContribution) {
                contribution = itemView.findViewById(R.id.text_item_contribution)
            }
        }

        fun bind(item: MarketDataset.StockItem?) {
            item?.let {
                name.text = it.firstLineInfo
                symbol.text = it.secondLineInfo
                portfolio.visibleOrGone(PortfolioModel.isInPortfolio(it.key))

                region.visibility = View.VISIBLE
                UIUtils.setRegionIcon(region, it.region)
                priceView.text = NumberUtil.formatPrice(it.latestPrice, it.region)
                changeRatio.text = it.changeRatioString
                changeRatio.setTextColor(it.changeColor)

                // Setting visibility on each bind keeps a recycled row in step with the flag; the
                // text is written only when the column is shown.
                ViewUtil.setVisibleOrGone(contribution, showContribution)
                if (showContribution) {
                    contribution?.text = it.contributionString
                }

                itemView.setOnClickListener {
                    // Taps that ViewUtil.isFastClick reports as too quick are ignored, so rapid
                    // repeated taps do not open the detail screen several times.
                    if (ViewUtil.isFastClick()) return@setOnClickListener
                    // The contract is built from the item captured by this bind, so the listener
                    // opens the stock last bound to the row.
                    val contract = IBContract(item.symbol, item.nameCN, item.region)
                    IQuoteNavigations.startStockDetail(itemView.getContext(), contract)
                }
            }
        }

    }
}
