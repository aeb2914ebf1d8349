/*
 * Lists ETF sector weights two per row: each item is a pair whose first sector fills the left name
 * and weight, and whose optional second sector fills the right ones. A recycled row is reused when
 * one is passed in; otherwise the pair layout is inflated.
 */
package com.quaroza.stockdetail.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.util.Pair

import com.quaroza.kernel.data.quote.fundamental.ETFConstituent
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stockdetail.R

class SectorsAdapter(context: Context) : MyArrayAdapter<Pair<ETFConstituent.SectorsBean, ETFConstituent.SectorsBean>>(context, 0) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        val view: View = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_item_etf_brief_pair, parent, false)
        val keyLeftTextView = view.findViewById<TextView>(R.id.text_key_left)
        val valueLeftTextView = view.findViewById<TextView>(R.id.text_value_left)
        val mKeyRightTextView = view.findViewById<TextView>(R.id.text_key_right)
        val mValueRightTextView = view.findViewById<TextView>(R.id.text_value_right)
        keyLeftTextView.text = item.first!!.name
        valueLeftTextView.text = item.first!!.weightString
        // A missing second sector hides the right cells as INVISIBLE, so they still take up their
        // space.
        if (item.second == null) {
            mKeyRightTextView.visibility = View.INVISIBLE
            mValueRightTextView.visibility = View.INVISIBLE
        } else {
            // Visibility is set again because a recycled row may have been hidden by an earlier
            // item without a second sector.
            mKeyRightTextView.visibility = View.VISIBLE
            mValueRightTextView.visibility = View.VISIBLE
            mKeyRightTextView.text = item.second!!.name
            mValueRightTextView.text = item.second!!.weightString
        }
        return view
    }
}
