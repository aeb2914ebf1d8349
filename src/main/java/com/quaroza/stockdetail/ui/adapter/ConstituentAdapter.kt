/*
 * Binds a nullable list of ETF holdings to a list view, one row per holding with its name, symbol,
 * market region icon and weight as a percentage. getView reuses or inflates the row layout, looks
 * up its child views and rewrites every field on each call, so a recycled row shows only the
 * current holding.
 */
package com.quaroza.stockdetail.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import base.stock.data.Region
import base.stock.tools.NumberUtil
import base.stock.tools.view.TextViewUtil

import com.quaroza.kernel.data.quote.fundamental.ETFConstituent
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R

class ConstituentAdapter(private val context: Context, var data: List<ETFConstituent.HoldingsBean>?) : BaseAdapter() {

    override fun getCount(): Int {
        // A null list counts as zero rows, so the list asks getItem for no position, and getItem
        // dereferences data without a null check.
        return data?.size ?: 0
    }

    override fun getItem(position: Int): ETFConstituent.HoldingsBean {
        return data!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_etf_constituent, parent, false)
        }
        // Primary text colours are applied on every bind, to new and recycled rows alike.
        TextViewUtil.setTextColorsPrimary(convertView!!)

        val stockName = convertView.findViewById(R.id.text_stock_name) as TextView
        val stockRegion = convertView.findViewById(R.id.image_stock_region) as ImageView
        val stockCode = convertView.findViewById(R.id.text_stock_code) as TextView
        val priceChangeRatio = convertView.findViewById(R.id.text_price_change_ratio) as TextView

        val info = getItem(position)
        stockName.text = info.name
        // Symbols are shown without the ".UK" market suffix
        stockCode.text = info.symbol.replace(".UK", "")
        stockRegion.setImageResource(UIUtils.getRegionImageRes(Region.fromString(info.market), 0))
        priceChangeRatio.text = NumberUtil.doubleToPercentageString(info.weight)
        return convertView
    }
}
