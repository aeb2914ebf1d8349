/*
 * Feeds HoldingRatioItem entries to a PinnedSectionRecyclerView. It inflates
 * list_item_market_connect_holding_ratio for every row and leaves all filling and click handling
 * to HoldingRatioViewHolder.bind.
 */
package com.quaroza.quote.ui.stockPackage.adapter

import android.view.ViewGroup

import base.stock.tools.view.ViewUtil

import com.quaroza.market.R
import com.quaroza.quote.data.MarketConnectHoldingRatio
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView

class HoldingRatioAdapter : RecyclerArrayAdapter<MarketConnectHoldingRatio.ItemBean.HoldingRatioItem, HoldingRatioViewHolder>(), PinnedSectionRecyclerView.Adapter {

    /**
     * No position is pinned, whatever item it holds.
     */
    override fun isPinnedSectionItem(position: Int): Boolean {
        return false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HoldingRatioViewHolder {
        val view = ViewUtil.newInstance(parent, R.layout.list_item_market_connect_holding_ratio)
        return HoldingRatioViewHolder(view)
    }

    /**
     * bind accepts a null item and leaves the row untouched in that case.
     */
    override fun onBindViewHolder(holder: HoldingRatioViewHolder, position: Int) {
        holder.bind(get(position))
    }

}
