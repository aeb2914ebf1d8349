/*
 * Shows rows of a list in which each row is a `List<Any>`: index 0 holds the symbol, index 1 the
 * name, index 2 a number shown to three decimals, and index 3 a change value. `ETFMALLAdapter`
 * builds one `ViewHolder` per row and passes its own `region` to it, and `bind` fills the views
 * from those four indices. Tapping a row opens the stock detail screen for a contract built from
 * that row and then records a tracking event.
 */
package com.quaroza.quote.ui.stockPackage.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.utils.UIUtils

class ETFMALL {
    class ETFMALLAdapter(var region: Region) : RecyclerArrayAdapter<List<Any>, ViewHolder>(),
        PinnedSectionRecyclerView.Adapter {

        /**
         * The holder gets the region value at creation time, so changing the adapter's `region`
         * later does not change holders that already exist.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view: View = ViewUtil.newInstance(parent, R.layout.list_item_market)
            return ViewHolder(view, region)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // This is an unchecked cast, and `bind` reads indices 0 to 3, so any row shorter than
            // four entries throws at bind time.
            holder.bind(get(position) as List<Any>)
        }

        /**
         * Returns false for every position, so no row sticks as a pinned section header.
         */
        override fun isPinnedSectionItem(position: Int): Boolean {
            return false
        }
    }

    class ViewHolder(itemView: View, var region: Region) : RecyclerView.ViewHolder(itemView) {
        var text1: TextView = itemView.findViewById(R.id.text_item_market_1)
        var text2: TextView = itemView.findViewById(R.id.text_item_market_2)
        var text3: TextView = itemView.findViewById(R.id.text_item_market_3)
        var text4: TextView = itemView.findViewById(R.id.text_item_market_4)
        var text5: TextView = itemView.findViewById(R.id.text_item_market_5)
        var hot: ImageView = itemView.findViewById(R.id.image_hot)
        var regionView: ImageView = itemView.findViewById(R.id.image_stock_market_region)
        var portfolio: ImageView = itemView.findViewById(R.id.image_in_portfolio)
        /**
         * Holders are recycled, so every bind sets each view state again: the hot icon is hidden,
         * the region icon is shown, and `text5` is gone.
         */
        fun bind(item: List<Any>) {
            text1.setTextSize(16f)
            // The name at index 1 is auto-fitted into `text1`, with 21 passed to `autoFitText`.
            TextViewUtil.autoFitText(
                text1,
                item[1].toString(),
                21
            )
            text2.setText(item[0].toString())
            hot.visibility = View.GONE
            ViewUtil.setMarginRight(text1, 0)
            regionView.visibility = View.VISIBLE
            UIUtils.setRegionIcon(regionView, region)
            // Invisible rather than gone, so the portfolio icon keeps its space whether or not the
            // symbol at index 0 is in the portfolio.
            ViewUtil.setVisibleOrInvisible(
                portfolio,
                KernelService.getQuoteService()
                    .isInPortfolio(item[0].toString())
            )
            // Text that does not parse becomes NaN before it is formatted with three decimals.
            text3.setText(NumberUtil.formatNumber(NumberUtil.parseDouble(item[2].toString(), Double.NaN),3))
            // One parsed value drives both the signed percentage text and its colour, so the two
            // always match.
            val parseDouble = NumberUtil.parseDouble(item[3].toString())
            text4.setText(NumberUtil.doubleToSignPercentageString(parseDouble))
            text4.setTextColor(ColorConfigs.getColor(parseDouble))
            ViewUtil.setVisibleOrGone(text5,false)

            // Each bind replaces the listener, so a recycled row opens the item it shows now and
            // not an older one.
            itemView.setOnClickListener {
                if (ViewUtil.isFastClick()) {
                    return@setOnClickListener
                }
                // The contract is built from the symbol (index 0), the name (index 1) and the
                // holder's region.
                val contract = IBContract(item[0].toString(), item[1].toString(), region)
                IQuoteNavigations.startStockDetail(
                    itemView.context, contract,
                    false, false, null, arrayListOf(), false, null, null, null
                )
                // Runs only after navigation has started, and records the contract's name and
                // symbol.
                TrackUtils.onActionClick(
                    "HK首页", "ETF List内容点击", mapOf(
                        "SymbolName" to contract.name,
                        "SymbolType" to contract.symbol
                    )
                )
            }
        }
    }
}
