/*
 * Binds a group header row in BulkOrderGroupAdapter, showing the trade-date string passed from the
 * group item.
 */
package com.quaroza.option.ui.active

import android.view.View
import android.widget.TextView
import base.stock.widget.SimpleViewHolder
import com.quaroza.market.R

class GroupHolder(itemView: View) : SimpleViewHolder(itemView) {
    private val txtTitle = itemView.findViewById<TextView>(R.id.txt_title)

    fun bindData(tradeDate: String) {
        txtTitle.text = tradeDate
    }
}
