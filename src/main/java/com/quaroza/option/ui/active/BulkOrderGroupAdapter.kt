/*
 * Shows bulk-order rows split into date groups. Items flagged isGroupItem become GroupHolder
 * headers showing their tradeDate. Rows between headers become BulkOrderHolder items, and each
 * row's view type marks where it sits inside its group. In BulkOrderHolder these types only change
 * the connecting line's margins.
 */
package com.quaroza.option.ui.active

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import base.stock.widget.SimpleViewHolder
import com.quaroza.market.R
import com.quaroza.quote.data.BulkOrderContract
import com.quaroza.quote.data.BulkOrderHeader
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

class BulkOrderGroupAdapter(val context: Context) : RecyclerArrayAdapter<BulkOrderContract, SimpleViewHolder>() {
    var headers: List<BulkOrderHeader>? = null

    override fun getItemViewType(position: Int): Int {
        return when {
            get(position).isGroupItem -> TYPE_GROUP
            // For data [group, row, group], position 1 follows a group and precedes one, so it is
            // both first and last in its group. A single row at the very end of the list, right
            // after a group, also gets this type.
            position != 0 && get(position - 1).isGroupItem && (position == data.size - 1 || position < data.size - 1 && get(position + 1).isGroupItem) -> TYPE_FIRST_AND_LAST_ITEM
            position != 0 && get(position - 1).isGroupItem -> TYPE_FIRST_ITEM
            // A row that is followed by another row is normal. A row at the list's end, or one
            // followed by a group, falls through to TYPE_LAST_ITEM.
            position != data.size - 1 && (position >= data.size - 1 || !get(position + 1).isGroupItem) -> TYPE_NORMAL_ITEM
            else -> TYPE_LAST_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        return if (viewType == TYPE_GROUP) {
            val view = LayoutInflater.from(context).inflate(R.layout.list_item_bulk_order_group, parent, false)
            GroupHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.list_item_bulk_order, parent, false)
            BulkOrderHolder(view, false)
        }
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        if (holder is BulkOrderHolder) {
            holder.bindData(get(position), headers)
        } else if (holder is GroupHolder) {
            holder.bindData(get(position).tradeDate)
        }
    }
}
