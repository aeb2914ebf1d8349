/*
 * Wraps the delete target of a FloatWindowView: the text view is looked up once, and each bindData
 * call resets its label from string resources.
 */
package com.quaroza.stockdetail.ui.widget.floatwindow

import android.widget.TextView
import base.stock.tools.ResourceUtil
import com.quaroza.stockdetail.R

class DeleteViewHolder(val floatView: FloatWindowView) {
    val vDel: TextView = floatView.findViewById(R.id.del)

    fun bindData() {
        vDel.text = ResourceUtil.getString(R.string.common_delete_floater)
    }
}
