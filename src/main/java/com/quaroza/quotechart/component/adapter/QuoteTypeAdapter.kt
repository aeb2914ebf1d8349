/*
 * Supplies spinner rows for choosing among QuoteType entries, showing each source's name and a
 * text_buy_quote label where permission is missing.
 */
package com.quaroza.quotechart.component.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SpinnerAdapter
import android.widget.TextView

import base.stock.tools.visibleOrInvisible

import com.quaroza.kernel.model.ConfigModel
import com.quaroza.quotechart.R
import com.quaroza.stock.ui.adapter.MyArrayAdapter

class QuoteTypeAdapter(context: Context) : MyArrayAdapter<QuoteType>(context, 0), SpinnerAdapter {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A new row is inflated on every call and convertView is not reused, so no state carries
        // over between positions.
        val infaView = inflater.inflate(R.layout.list_item_spinner_quote_type, parent, false)
        val textQuote = infaView.findViewById<TextView>(R.id.text_quote)
        val textBuyQuote = infaView.findViewById<TextView>(R.id.text_buy_quote)
        val item = getItem(position)
        textQuote.text = item.dataSource.name
        // The label shows only when the user lacks permission and the config flag is on; otherwise
        // it stays invisible and keeps its space.
        textBuyQuote.visibleOrInvisible(!item.hasPermission && ConfigModel.isShow("me_home_market_data_price"))

        return infaView
    }
}
