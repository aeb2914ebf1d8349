/*
 * Feeds OptionCourse items from the inherited array storage into list rows. It inflates the
 * invest-guide layout for every view type and hands each item at its position to
 * FCNInvestGuileHolder.bindData.
 */
package com.quaroza.quote.ui.market.adapter

import android.view.ViewGroup

import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.community.OptionCourse
import com.quaroza.market.R
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

class FCNInvestGuileAdapter : RecyclerArrayAdapter<OptionCourse, FCNInvestGuileHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FCNInvestGuileHolder {
        val view = ViewUtil.newInstance(parent.context, parent, R.layout.list_item_fcn_invest_guide)
        return FCNInvestGuileHolder(view)
    }

    override fun onBindViewHolder(holder: FCNInvestGuileHolder, position: Int) {
        val item = get(position)
        holder.bindData(item)
    }

}
