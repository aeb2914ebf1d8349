/*
 * Lists IBContract rows. Each row is inflated from list_item_market_connect_stock into a
 * ConstituentViewHolder, whose bind fills it from the contract at that position. No row is ever a
 * pinned section.
 */
package com.quaroza.quote.ui.stockPackage.adapter

import android.view.ViewGroup

import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.market.R
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView

class ConstituentAdapter : RecyclerArrayAdapter<IBContract, ConstituentViewHolder>(), PinnedSectionRecyclerView.Adapter {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConstituentViewHolder {
        return ConstituentViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_market_connect_stock))
    }

    override fun onBindViewHolder(holder: ConstituentViewHolder, position: Int) {
        holder.bind(get(position))
    }

    override fun isPinnedSectionItem(position: Int): Boolean {
        return false
    }
}
