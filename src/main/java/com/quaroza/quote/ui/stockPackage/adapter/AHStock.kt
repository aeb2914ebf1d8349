/*
 * Renders rows of HK stocks that have an A-share counterpart in a four-column list. The adapter
 * inflates one layout per row and passes each StockItem to ViewHolder.bind. bind fills the region
 * and portfolio icons, the name lines, and the price and change columns for both sides. It also
 * wires a click that opens the stock detail page.
 */
package com.quaroza.quote.ui.stockPackage.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketDataset.StockItem
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.market.R
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.utils.UIUtils

class AHStock {
    class HKAHStockAdapter : RecyclerArrayAdapter<StockItem, ViewHolder>(),
        PinnedSectionRecyclerView.Adapter {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_market_4_columns))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(get(position))
        }

        /**
         * No row counts as a pinned section, so the pinned-section list never pins anything.
         */
        override fun isPinnedSectionItem(position: Int): Boolean {
            return false
        }
    }

    class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var region: ImageView = itemView.findViewById(R.id.image_stock_market_region)
        var portfolio: ImageView = itemView.findViewById(R.id.image_in_portfolio)
        var text1: TextView = itemView.findViewById(R.id.text_item_market_1)
        var text2: TextView = itemView.findViewById(R.id.text_item_market_2)
        var text3: TextView = itemView.findViewById(R.id.text_item_market_3)
        var text4: TextView = itemView.findViewById(R.id.text_item_market_4)
        var text5: TextView = itemView.findViewById(R.id.text_item_market_5)
        var text6: TextView = itemView.findViewById(R.id.text_item_market_6)
        var text7: TextView = itemView.findViewById(R.id.text_item_market_7)

        fun bind(item: StockItem?) {
            // A null item leaves the row untouched, so a recycled holder keeps the previous row's
            // content.
            item?.let {
                region.visibility = View.VISIBLE
                UIUtils.setRegionIcon(region, item.region)
                ViewUtil.setVisibleOrInvisible(
                    portfolio,
                    KernelService.getQuoteService().isInPortfolio(item.key)
                )

                text1.text = item.firstLineInfo
                text2.text = item.secondLineInfo
                // The item's own price and change columns are shown only for accounts with HK
                // Level 2 quotes. Their text is still set below in both cases, so toggling
                // visibility later shows current values.
                if (AccountKernelModel.isHkQuoteLv2()) {
                    ViewUtil.showViews(
                        text3,
                        text4,
                    )
                } else {
                    ViewUtil.hideViews(
                        text3,
                        text4,
                    )
                }
                text3.text = item.portfolioPriceText
                text4.text = item.changeRatioString
                text4.setTextColor(item.changeColor)
                // text5 and text6 take the linked aItem's price and change. When aItem is null
                // they are not written and keep whatever the recycled holder last showed.
                item.aItem?.also { aStockItem ->
                    text5.text = aStockItem.portfolioPriceText
                    text6.text = aStockItem.changeRatioString
                    text6.setTextColor(aStockItem.changeColor)
                }
                // text7 is written only when the premium ratio is non-empty. An empty ratio leaves
                // the old text in place.
                if (!TextUtils.isEmpty(item.premiumRatioString)) {
                    text7.text = item.premiumRatioString
                }
                itemView.setOnClickListener {
                    // A click that ViewUtil.isFastClick flags is dropped, so quick repeated taps
                    // do not open the detail page twice.
                    if (ViewUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    // The contract uses the item captured at bind time, and each bind replaces the
                    // listener, so the click follows the row's current item.
                    val contract = IBContract(item.symbol, item.nameCN, item.region)
                    IQuoteNavigations.startStockDetail(itemView.context, contract)
                }
            }
        }


    }
}
