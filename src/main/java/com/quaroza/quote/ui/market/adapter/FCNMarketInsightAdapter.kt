/*
 * Supplies NewsInfo rows for the market insight list, inflating one layout per row and passing
 * each item together with the shared briefs map to FCNMarketInsightHolder.bindData.
 */
package com.quaroza.quote.ui.market.adapter

import android.view.ViewGroup

import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.community.NewsInfo
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.market.R
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

class FCNMarketInsightAdapter : RecyclerArrayAdapter<NewsInfo, FCNMarketInsightHolder>() {
    /**
     * Quote snapshots keyed by symbol. Assigning it triggers no notify, so rows already on screen
     * keep their old card until they are bound again.
     */
    var briefs: Map<String, StockMarket>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FCNMarketInsightHolder {
        val view = ViewUtil.newInstance(parent.context, parent, R.layout.list_item_fcn_market_insight)
        return FCNMarketInsightHolder(view)
    }

    override fun onBindViewHolder(holder: FCNMarketInsightHolder, position: Int) {
        val item = get(position)
        holder.bindData(item, briefs)
    }

}
