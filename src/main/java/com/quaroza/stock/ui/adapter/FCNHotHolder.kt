/*
 * Binds one FCNItem into a row: the region icon with the name, then the strike, tenor and coupon
 * texts and an optional arrow. A tap records a tracking event with the item's name and opens the
 * FCN detail screen for its symbol.
 */
package com.quaroza.stock.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import base.stock.data.Region
import base.stock.tools.visibleOrGone
import base.stock.widget.SimpleViewHolder

import com.quaroza.common.ui.R
import com.quaroza.kernel.data.quote.FCNItem
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.utils.UIUtils

class FCNHotHolder(itemView: View,val page: String,val component: String, private val withArrow: Boolean) : SimpleViewHolder(itemView) {

    private val symbol = itemView.findViewById<TextView>(R.id.txt_symbol)
    private val strike = itemView.findViewById<TextView>(R.id.txt_strike)
    private val tenor = itemView.findViewById<TextView>(R.id.txt_tenor)
    private val coupon = itemView.findViewById<TextView>(R.id.txt_coupon)
    private val arrow = itemView.findViewById<ImageView>(R.id.imv_arrow)

    fun bindData(item: FCNItem) {
        // The market string is turned into a Region for the icon, and the text shown is the name,
        // not the symbol.
        UIUtils.setRegionIconAndContent(this.symbol, Region.fromString(item.market), item.name)

        this.strike.text = item.getStrikePriceString()
        this.tenor.text = item.tenor.toString()
        this.coupon.text = item.getCouponPercentageString()

        arrow.visibleOrGone(withArrow)

        // The listener is replaced on every bind, so a recycled row always acts on its latest
        // item.
        itemView.setOnClickListener {
            TrackUtils.onActionClick(page,component, mapOf("symbol" to item.name))
            IQuoteNavigations.startFCNDetailActivity(itemView.context, item.symbol)
        }
    }
}
