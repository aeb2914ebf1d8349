/*
 * Shows a list of drawable resource ids as image items. For each position, LabelHolder binds the
 * Int directly into the imv_label ImageView of a list_item_watchlist_labels row.
 * LabelExplanationActivity fills it with the small icon ids for its horizontal label strip.
 */
package com.quaroza.portfolio.ui.setting

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import base.stock.tools.view.ViewUtil
import base.stock.widget.SimpleViewHolder
import com.quaroza.portfolio.R
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

class LabelAdapter(val context: Context) : RecyclerArrayAdapter<Int, LabelAdapter.LabelHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelHolder {
        val view = ViewUtil.newInstance(context, parent, R.layout.list_item_watchlist_labels)
        return LabelHolder(view)
    }

    override fun onBindViewHolder(holder: LabelHolder, position: Int) {
        holder.bindData(get(position))
    }

    class LabelHolder(itemView: View) : SimpleViewHolder(itemView) {

        private val label: ImageView = itemView.findViewById(R.id.imv_label)
        /**
         * resId must be a drawable resource id, and it is passed to setImageResource unchanged.
         */
        fun bindData(resId: Int) {
            label.setImageResource(resId)
        }
    }
}
