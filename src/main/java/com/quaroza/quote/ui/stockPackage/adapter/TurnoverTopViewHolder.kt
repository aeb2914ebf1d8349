/*
 * Shows one entry of a turnover ranking as a list row. The holder looks up its image and text
 * views once, when it is built, and bind later fills them from an item and sets a click that opens
 * stock detail for that item's symbol and name. A null item leaves the row as it was.
 */
package com.quaroza.quote.ui.stockPackage.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Region
import base.stock.tools.NumberUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.market.R
import com.quaroza.quote.data.MarketConnectTurnOverTop10
import com.quaroza.stock.utils.UIUtils

class TurnoverTopViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    var inPortfolio: ImageView = view.findViewById(R.id.image_in_portfolio)
    var region: ImageView = view.findViewById(R.id.image_stock_market_region)
    var name: TextView = view.findViewById(R.id.text_name)
    var code: TextView = view.findViewById(R.id.text_code)
    var buy: TextView = view.findViewById(R.id.text_buy)
    var sell: TextView = view.findViewById(R.id.text_sell)
    var total: TextView = view.findViewById(R.id.text_total)
    var rank: TextView = view.findViewById(R.id.text_rank)

    /**
     * When item is null nothing is reset, so a recycled row keeps the text, icons and click
     * listener from its last bind.
     */
    fun bind(item: MarketConnectTurnOverTop10.ItemBean.ItemsBean?) {
        if (item != null) {

            itemView.setOnClickListener {
                Navigations.startStockDetail(itemView.context, IBContract(item.symbol, item.name))
            }
            // The portfolio marker is shown only when the quote service reports the symbol as
            // held, and is set to gone otherwise, so the row's layout closes up.
            ViewUtil.setVisibleOrGone(
                inPortfolio,
                KernelService.getQuoteService().isInPortfolio(item.symbol)
            )
            // The region is worked out from the symbol alone, not from a field of the item.
            UIUtils.setRegionIcon(region, Region.getRegionBySymbol(item.symbol))

            name.text = item.name
            code.text = item.symbol
            buy.text = NumberUtil.doubleBigToStringWithUnit(item.buyTurnover, false)
            sell.text = NumberUtil.doubleBigToStringWithUnit(item.sellTurnover, false)
            total.text = NumberUtil.doubleBigToStringWithUnit(item.totalTurnover, false)
            // rankCount is converted to Double because formatInteger is called with a Double here.
            rank.text = NumberUtil.formatInteger(item.rankCount.toDouble(), false)
        }
    }
}
