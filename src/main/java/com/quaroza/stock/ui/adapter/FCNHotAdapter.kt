/*
 * Recycler adapter for the FCN hot list: it inflates list_item_fcn_hot for each row and lets an
 * FCNHotHolder bind that row's FCNItem, passing on the page and component labels and the arrow
 * flag.
 */
package com.quaroza.stock.ui.adapter

import android.view.ViewGroup

import base.stock.tools.view.ViewUtil

import com.quaroza.common.ui.R
import com.quaroza.kernel.data.quote.FCNItem

class FCNHotAdapter(val page: String, val component: String, private val withArrow: Boolean) : RecyclerArrayAdapter<FCNItem, FCNHotHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FCNHotHolder {
        val view = ViewUtil.newInstance(parent, R.layout.list_item_fcn_hot)
        return FCNHotHolder(view, page,component, withArrow)
    }

    override fun onBindViewHolder(holder: FCNHotHolder, position: Int) {
        holder.bindData(get(position))
    }
}
