/*
 * Shows the formatted number of orders found and hides the text entirely when the count is zero.
 */
package com.quaroza.stock.order.adapter

import android.view.View
import android.widget.TextView
import base.stock.tools.ResourceUtil
import base.stock.tools.visibleOrGone
import com.quaroza.stock.order.R

class FundQueryViewHolder(var view: View) {

    private val textNum: TextView = view.findViewById(R.id.text_query_result_num)

    fun bindData(count: Int) {
        textNum.text = ResourceUtil.getString(base.stock.R.string.common_d_orders_found, count)
        textNum.visibleOrGone(count != 0)
    }
}
