/*
 * Shows one IBContract as a list row: a region icon, the Chinese name, the symbol, the latest
 * price, and the change as a signed percentage coloured by ColorConfigs from the same value.
 * Tapping the row opens the stock detail page. The init block finds the views once per holder, and
 * bind then fills them for each contract.
 */
package com.quaroza.quote.ui.stockPackage.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.market.R
import com.quaroza.stock.utils.UIUtils

class ConstituentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var text1: TextView
    var text2: TextView
    var text3: TextView
    var text4: TextView
    var region: ImageView
    var portfolio: ImageView
    /**
     * A null item returns early, so the row keeps the contents and click listener from its
     * previous bind.
     */
    fun bind(item: IBContract?) {
        if (item == null) return
        UIUtils.setRegionIcon(region, item.region)
        text1.text = item.nameCN
        text2.text = item.symbol
        text3.text = NumberUtil.priceToString(item.latestPrice)
        text4.text = NumberUtil.doubleToSignedPercentageString(item.changeField)
        text4.setTextColor(ColorConfigs.getColor(item.changeField))
        // The listener captures this contract, and rebinding replaces it; clicks that
        // ViewUtil.isFastClick flags are ignored.
        itemView.setOnClickListener { v -> if (!ViewUtil.isFastClick()) Navigations.startStockDetail(v.context, item) }
    }

    init {
        text1 = view.findViewById<View>(R.id.text_item_market_1) as TextView
        text2 = view.findViewById<View>(R.id.text_item_market_2) as TextView
        text3 = view.findViewById<View>(R.id.text_item_market_3) as TextView
        text4 = view.findViewById<View>(R.id.text_item_market_4) as TextView
        region = view.findViewById<View>(R.id.image_stock_market_region) as ImageView
        portfolio = view.findViewById<View>(R.id.image_in_portfolio) as ImageView
    }
}
