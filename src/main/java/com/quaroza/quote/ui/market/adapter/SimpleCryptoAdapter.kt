/*
 * Lists CryptoBriefData items in rows built from one shared layout and binds each item through
 * SimpleCryptoViewHolder.bindData. It takes part in a pinned-section RecyclerView without ever
 * pinning a row.
 */
package com.quaroza.quote.ui.market.adapter

import android.view.ViewGroup

import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.quote.CryptoBriefData
import com.quaroza.market.R
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView

class SimpleCryptoAdapter : RecyclerArrayAdapter<CryptoBriefData, SimpleCryptoViewHolder>(), PinnedSectionRecyclerView.Adapter {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleCryptoViewHolder {
        val view = ViewUtil.newInstance(parent.context, parent, R.layout.list_item_stock_c42)
        return SimpleCryptoViewHolder(view)
    }

    override fun onBindViewHolder(holder: SimpleCryptoViewHolder, position: Int) {
        val data = get(position)
        holder.bindData(data)
    }

    /**
     * Returns false for every position, so no row becomes a pinned header.
     */
    override fun isPinnedSectionItem(position: Int): Boolean {
        return false
    }

}
