/*
 * Fills three header columns by index from a list of strings: missing entries blank their column
 * and extra entries are ignored.
 */
package com.quaroza.stock.order.adapter

import android.view.View
import android.widget.TextView
import com.quaroza.stock.order.R

class FundPinnedViewHolder(view: View) {

    private val column1: TextView = view.findViewById(R.id.text_order_list_header_column1)
    private val column2: TextView = view.findViewById(R.id.text_order_list_header_column2)
    private val column3: TextView = view.findViewById(R.id.text_order_list_header_column3)

    /**
     * Writing "" instead of skipping clears text left from an earlier bind; for example, a
     * two-item list sets column3 to "" and an empty list blanks all three columns.
     */
    fun bindData(headers: List<String>) {
        column1.text = if (headers.lastIndex >= 0) headers[0] else ""
        column2.text = if (1 <= headers.lastIndex) headers[1] else ""
        column3.text = if (2 <= headers.lastIndex) headers[2] else ""
    }
}
