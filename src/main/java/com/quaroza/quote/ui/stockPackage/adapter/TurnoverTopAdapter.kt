/*
 * Lists the turnover top items from MarketConnectTurnOverTop10, inflating one row layout and
 * leaving all field binding to TurnoverTopViewHolder.
 */
package com.quaroza.quote.ui.stockPackage.adapter

import android.view.View
import android.view.ViewGroup
import base.stock.tools.view.ViewUtil
import com.quaroza.market.R
import com.quaroza.quote.data.MarketConnectTurnOverTop10
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView

class TurnoverTopAdapter : RecyclerArrayAdapter<MarketConnectTurnOverTop10.ItemBean.ItemsBean, TurnoverTopViewHolder>(),
        PinnedSectionRecyclerView.Adapter{

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TurnoverTopViewHolder {
        val view = ViewUtil.newInstance(parent, R.layout.list_item_market_connect_turnover)
        return TurnoverTopViewHolder(view)
    }

    override fun onBindViewHolder(holder: TurnoverTopViewHolder, position: Int) {
        holder.bind(get(position))
    }

    /**
     * Because this always returns false, PinnedSectionRecyclerView pins no row from this adapter,
     * even though the adapter implements the pinned-section contract.
     */
    override fun isPinnedSectionItem(position: Int): Boolean {
        return false
    }
}
