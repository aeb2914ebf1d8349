/*
 * Binds one HoldingRatioItem into a RecyclerView row for HoldingRatioAdapter and wires a click on
 * the row that opens the stock detail screen.
 */
package com.quaroza.quote.ui.stockPackage.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.market.R
import com.quaroza.quote.data.MarketConnectHoldingRatio
import com.quaroza.stock.utils.UIUtils

class HoldingRatioViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val inPortfolio: ImageView = view.findViewById(R.id.image_in_portfolio)
    val region: ImageView = view.findViewById(R.id.image_stock_market_region)
    val name: TextView = view.findViewById(R.id.text_name)
    val code: TextView = view.findViewById(R.id.text_code)
    val ratio: TextView = view.findViewById(R.id.text_holding_ratio)
    val volume: TextView = view.findViewById(R.id.text_holding_volume)
    val compare: TextView = view.findViewById(R.id.text_compare)

    /**
     * A null item leaves the views and any earlier click listener untouched.
     */
    fun bind(item: MarketConnectHoldingRatio.ItemBean.HoldingRatioItem?) {
        if (item != null) {
            // The listener is set again on every bind, so a recycled row opens the item it
            // currently shows.
            itemView.setOnClickListener {
                Navigations.startStockDetail(itemView.context, IBContract(item.symbol, item.name))
            }
            ViewUtil.setVisibleOrGone(inPortfolio, KernelService.getQuoteService().isInPortfolio(item.symbol))
            UIUtils.setRegionIcon(region, Region.getRegionBySymbol(item.symbol))
            // Unlike HoldingRatioLayoutAdapter, these rows show the raw name and symbol instead of
            // IBContract's line info, and the rate without a percent sign.
            name.text = item.name
            code.text = item.symbol
            ratio.text = "${item.rate}"
            // The volume passes false as the second argument here, while HoldingRatioLayoutAdapter
            // passes true for the same field.
            volume.text = NumberUtil.doubleBigToStringWithUnit(item.volume, false)
            compare.text = NumberUtil.doubleBigToStringWithUnit(item.changeVolume, false)
            compare.setTextColor(ColorConfigs.getColor(item.changeVolume))
        }
    }
}
