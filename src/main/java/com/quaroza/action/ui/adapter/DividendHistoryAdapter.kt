/*
 * Fills a ListView-style adapter with dividend history entries, showing three dates and the
 * per-share amount with its currency. getView reuses a row's ViewHolder through the view tag, so
 * lookups by id run only when a row is first inflated.
 */
package com.quaroza.action.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.tools.NumberUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.quote.data.DividendHistoryData
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stockdetail.R

class DividendHistoryAdapter(context: Context) : MyArrayAdapter<DividendHistoryData.HistoryItem>(context, 0) {

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = ViewUtil.newInstance(parent, R.layout.item_list_company_action_dividend)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            // A reused row always carries the holder set when it was inflated, so this cast relies
            // on every row coming from the branch above.
            holder = convertView.tag as ViewHolder
        }
        holder.bind(getItem(position))
        return view
    }

    class ViewHolder(val itemView: View) {
        val vExecuteDate = itemView.findViewById<TextView>(R.id.execute_date)
        val vRecordDate = itemView.findViewById<TextView>(R.id.record_date)
        val vPayDate = itemView.findViewById<TextView>(R.id.pay_date)
        val vDividendPerShare = itemView.findViewById<TextView>(R.id.dividend_per_share)

        /**
         * Each hyphen in a date becomes a slash, and a null date shows as "--".
         */
        fun bind(data: DividendHistoryData.HistoryItem) {
            val format = "/"
            vExecuteDate.text = data.executeDate?.replace("-", format) ?: "--"
            vRecordDate.text = data.recordDate?.replace("-", format) ?: "--"
            vPayDate.text = data.paymentDate?.replace("-", format) ?: "--"
            // The amount is followed by its currency in parentheses, with no space between them.
            vDividendPerShare.text = NumberUtil.doubleToString(data.value) + "(" + data.currency + ")"
        }
    }
}
