/*
 * Puts one label/value pair into a detail row's left and right text views, making the value bold
 * only when the app language is English and regular otherwise, so a reused row never keeps the
 * previous styling.
 */
package com.quaroza.stock.order.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.LanguageUtil
import base.stock.tools.view.TextViewUtil
import com.quaroza.stock.order.R

class FundOrderDetailItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val left: TextView = itemView.findViewById(R.id.text_left)
    private val right: TextView = itemView.findViewById(R.id.text_right)

    fun bindData(item: Pair<String, CharSequence>) {
        left.text = item.first
        right.text = item.second
        TextViewUtil.setTextBold(right, LanguageUtil.isEnglish())
    }
}
