/*
 * Shows a list of ETF holding changes, one row per entry with its date, symbol and change in
 * shares held formatted as a volume. Each getView call reuses or inflates the row layout, then
 * overwrites all three texts from the entry at that position.
 */
package com.quaroza.stockdetail.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import base.stock.tools.NumberUtil
import base.stock.tools.view.TextViewUtil

import com.quaroza.kernel.data.quote.fundamental.ETFConstituent
import com.quaroza.stockdetail.R

class ConstituentChangeAdapter(private val context: Context, var data: List<ETFConstituent.HoldChangesBean>) : BaseAdapter() {

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): ETFConstituent.HoldChangesBean {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_etf_constituent_change, parent, false)
            // Text colours are applied only when a row is first inflated; recycled rows keep the
            // colours they already have.
            TextViewUtil.setTextColorsPrimary(convertView)
        }

        val tvDate = convertView!!.findViewById(R.id.tv_date) as TextView
        val tvStock = convertView.findViewById(R.id.tv_symbol) as TextView
        val tvChangeNum = convertView.findViewById(R.id.tv_change) as TextView
        val data = getItem(position)
        // Every hyphen becomes a slash, so a date written as year-month-day shows as
        // year/month/day; a null date leaves the field empty.
        tvDate.text = data.date?.replace("-", "/")
        tvStock.text = data.symbol

        tvChangeNum.text = NumberUtil.formatVolume(data.changeSharesHold.toLong())
        return convertView
    }
}
