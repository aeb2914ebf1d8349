/*
 * Shows a flat list of bulk-order contracts in a RecyclerView, one BulkOrderHolder per row, all
 * bound against the shared headers list. Each position is tagged as first, last or middle so that
 * BulkOrderHolder can set the margins of its connecting line.
 */
package com.quaroza.option.ui.active

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.quaroza.market.R
import com.quaroza.quote.data.BulkOrderContract
import com.quaroza.quote.data.BulkOrderHeader
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

class BulkOrderAdapter(val context: Context) : RecyclerArrayAdapter<BulkOrderContract, BulkOrderHolder>() {
    var headers: List<BulkOrderHeader>? = null

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> TYPE_FIRST_ITEM
            // A one-item list returns TYPE_FIRST_ITEM, because position 0 is checked before the
            // last index.
            data.size - 1 -> TYPE_LAST_ITEM
            else -> TYPE_NORMAL_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BulkOrderHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_bulk_order, parent, false)
        return BulkOrderHolder(view, true)
    }

    override fun onBindViewHolder(holder: BulkOrderHolder, position: Int) {
        holder.bindData(get(position), headers)
    }
}
